/*
 * Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting): only what the app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entries drawn together, with their colors: entry i gets color i, the colors repeating when
 * there are fewer colors than entries. The label names the set in a legend; the charts here draw
 * none.
 */
public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private List<Integer> colors = Collections.singletonList(Color.LTGRAY);

    public DataSet(List<T> entries, String label) {
        // The label is dropped here, unlike MPAndroidChart, which keeps it for its legend and
        // getLabel.
        this.entries = entries == null ? new ArrayList<T>() : entries;
    }

    public void setColors(List<Integer> colors) {
        if (colors != null && !colors.isEmpty()) {
            this.colors = colors;
        }
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }
}
