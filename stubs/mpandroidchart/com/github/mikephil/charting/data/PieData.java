/*
 * Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting): only what the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

/**
 * A pie: one data set of slices, labelled by the x values.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, dataSet == null ? Collections.<PieDataSet>emptyList() : Collections.singletonList(dataSet));
    }

    /**
     * Null when the pie was given no data set.
     */
    public PieDataSet getDataSet() {
        return getDataSetCount() > 0 ? getDataSets().get(0) : null;
    }
}
