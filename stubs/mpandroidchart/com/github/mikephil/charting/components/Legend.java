/*
 * Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting): only what the app calls.
 */
package com.github.mikephil.charting.components;

/**
 * Legend settings of a chart. The charts here label their slices and bars directly and draw no
 * legend, so these settings change nothing; every chart of the app turns its legend off anyway.
 */
public class Legend {

    /**
     * This setter and every one below do nothing in this stub, unlike MPAndroidChart, whose Legend
     * keeps them and draws the legend.
     */
    public void setEnabled(boolean enabled) {
    }

    public void setPosition(LegendPosition position) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }
}
