/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): only what the app calls.
 */
package com.chad.library.adapter.base.entity;

/**
 * A list item that says which of several row types shows it.
 */
public interface MultiItemEntity {

    int getItemType();
}
