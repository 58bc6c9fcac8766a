/*
 * Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting): only what the app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a chart shows: its x values (the labels, looked up by an entry's x-index), its data sets,
 * and how values are written.
 */
public abstract class ChartData<T> {
    private final List<String> xVals;
    private final List<T> dataSets;
    private ValueFormatter valueFormatter;
    private float valueTextSize = 10f;
    private List<Integer> valueTextColors = Collections.singletonList(Color.BLACK);
    private boolean drawValues = true;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        // No check is made here, unlike MPAndroidChart, which throws an IllegalArgumentException
        // when a data set has more entries than there are x values.
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getXValCount() {
        return xVals.size();
    }

    /**
     * The label at that x-index, or null if there is none.
     */
    public String getXVal(int xIndex) {
        return xIndex >= 0 && xIndex < xVals.size() ? xVals.get(xIndex) : null;
    }

    /**
     * Null leaves the values in the chart's own plain format.
     */
    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * Size of the value texts, in dp.
     */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        this.valueTextColors = Collections.singletonList(color);
    }

    /**
     * The value of entry i is written in color i, the colors repeating when there are fewer.
     */
    public void setValueTextColors(List<Integer> colors) {
        if (colors != null && !colors.isEmpty()) {
            this.valueTextColors = colors;
        }
    }

    public int getValueTextColor(int index) {
        return valueTextColors.get(index % valueTextColors.size());
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
