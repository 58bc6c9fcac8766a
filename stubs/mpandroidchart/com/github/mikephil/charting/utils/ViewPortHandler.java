/*
 * Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting): only what the app calls.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The area of a chart where its data is drawn: the view without its padding, extra offsets and
 * axis labels. Formatters get it to see how much room there is.
 */
public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }

    public void setContentRect(RectF rect) {
        contentRect.set(rect);
    }
}
