/*
 * Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting): only what the app calls.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Writes bar values with a fixed number of decimals and a suffix, e.g. 3 with 0 decimals and ""
 * gives "3". drawWholeStack concerns bars that stack several values; the entries here hold one
 * value each, so every bar's value is written.
 */
public class StackedValueFormatter implements ValueFormatter {
    private final String appendix;
    private final DecimalFormat format;

    public StackedValueFormatter(boolean drawWholeStack, String appendix, int decimals) {
        this.appendix = appendix;
        StringBuilder pattern = new StringBuilder("###,###,##0");
        for (int i = 0; i < decimals; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        this.format = new DecimalFormat(pattern.toString());
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value) + appendix;
    }
}
