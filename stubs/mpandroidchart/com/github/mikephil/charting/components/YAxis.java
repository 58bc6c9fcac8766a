/*
 * Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting): only what the app calls.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * A value axis. Its range covers the data from zero (or from the data's minimum if that is
 * below zero) to the maximum, with extra space at either end as a percentage of that span,
 * unless a fixed minimum is set. Labels are about six, at a round interval that is never below the
 * granularity when that is enabled.
 */
public class YAxis extends AxisBase {
    private static final int LABEL_COUNT = 6;

    private final AxisDependency dependency;
    private float customMinimum = Float.NaN;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private float granularity = 1f;
    private boolean granularityEnabled = false;
    private YAxisValueFormatter valueFormatter;

    private float axisMinimum = 0f;
    private float axisMaximum = 1f;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    public void setAxisMinValue(float min) {
        this.customMinimum = min;
    }

    /**
     * Space below the data, in percent of the data's span; not used with a fixed minimum.
     */
    public void setSpaceBottom(float percent) {
        this.spaceBottom = percent;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /**
     * Sets the axis range for data between dataMin and dataMax.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = Math.min(0f, dataMin);
        float max = Math.max(0f, dataMax);
        float span = max - min;
        if (span == 0f) {
            span = 1f;
        }
        axisMinimum = Float.isNaN(customMinimum) ? min - span * spaceBottom / 100f : customMinimum;
        axisMaximum = max + span * spaceTop / 100f;
        if (axisMaximum <= axisMinimum) {
            axisMaximum = axisMinimum + 1f;
        }
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /**
     * Distance between labels: the span split into intervals, rounded up to 1, 2 or 5 times a
     * power of ten.
     */
    public float getLabelInterval() {
        double raw = (axisMaximum - axisMinimum) / (LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude <= 1 ? magnitude : raw / magnitude <= 2 ? 2 * magnitude
                : raw / magnitude <= 5 ? 5 * magnitude : 10 * magnitude;
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        return (float) step;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return new DecimalFormat(getLabelInterval() >= 1f ? "0" : "0.##").format(value);
    }

    public enum AxisDependency {
        LEFT,
        RIGHT
    }
}
