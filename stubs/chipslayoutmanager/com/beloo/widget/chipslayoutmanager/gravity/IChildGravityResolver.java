/*
 * Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager): only what the app calls.
 */
package com.beloo.widget.chipslayoutmanager.gravity;

/**
 * Tells where an item sits vertically within its row (a Gravity value: TOP, BOTTOM or
 * CENTER/CENTER_VERTICAL).
 */
public interface IChildGravityResolver {

    int getItemGravity(int position);
}
