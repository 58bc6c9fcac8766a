/*
 * Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting): only what the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bar chart with the bars lying down: one row per x value from the top, the x labels beside the
 * rows (see XAxis), the bars growing to the right against the value axis of their data set. The
 * left value axis is labelled along the top, the right one along the bottom. The rows can be
 * shown larger than the chart (setScaleMinima, second factor), and the value axis stretched (first
 * factor); dragging then moves the view. When animated, phase Y grows the bars.
 */
public class HorizontalBarChart extends Chart<BarData> {
    /**
     * Part of a row the bars fill; the rest is the gap between rows.
     */
    private static final float BAR_FILL = 0.85f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private boolean drawValueAboveBar = true;
    private float valueZoom = 1f;
    private float rowZoom = 1f;
    private float visibleRowsMinimum = 0f;

    /**
     * The view's position: how far the rows are scrolled, in px, and how far along the value axis
     * the view starts, as a part of the whole axis.
     */
    private float rowScroll;
    private float valueScroll;

    private float lastTouchX;
    private float lastTouchY;
    private boolean dragging;

    public HorizontalBarChart(Context context) {
        super(context);
        init();
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        axisPaint.setColor(Color.DKGRAY);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(dp(0.5f));
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * With true a bar's value is written past its end, with false just inside it.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
        invalidate();
    }

    /**
     * This chart has no pinch or other zoom gestures (it is zoomed only by setScaleMinima), so
     * there is nothing to turn on or off.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * As setPinchZoom: no gesture ever zooms this chart.
     */
    public void setScaleXEnabled(boolean enabled) {
    }

    /**
     * Zooms the chart in at least this far: scaleX stretches the value axis, scaleY the rows (so
     * scaleY 2 shows half the rows at a time). Factors below 1 count as 1.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        valueZoom = Math.max(1f, scaleX);
        rowZoom = Math.max(1f, scaleY);
        invalidate();
    }

    /**
     * Fewest rows the chart shows at a time, however far setScaleMinima zooms in.
     */
    public void setVisibleXRangeMinimum(float minimum) {
        visibleRowsMinimum = minimum;
        invalidate();
    }

    /**
     * Moves the view along the value axis so that this value of that axis is in the middle, as far
     * as the stretched axis allows. An unstretched axis is wholly in view and does not move.
     */
    public void moveViewToY(float yValue, YAxis.AxisDependency axis) {
        YAxis yAxis = axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        float span = yAxis.getAxisMaximum() - yAxis.getAxisMinimum();
        valueScroll = (yValue - yAxis.getAxisMinimum()) / span - 0.5f / valueZoom;
        invalidate();
    }

    @Override
    protected void onDataChanged() {
        calculateAxes();
    }

    private void calculateAxes() {
        calculateAxis(axisLeft);
        calculateAxis(axisRight);
    }

    /**
     * An axis spans the bars that depend on it, or all bars if none do.
     */
    private void calculateAxis(YAxis axis) {
        float[] range = valueRange(axis.getAxisDependency());
        if (range == null) {
            range = valueRange(null);
        }
        axis.calculate(range == null ? 0f : range[0], range == null ? 0f : range[1]);
    }

    /**
     * Smallest and largest value of the bars that depend on that axis (on any axis for null), or
     * null if there are none.
     */
    private float[] valueRange(YAxis.AxisDependency dependency) {
        if (mData == null) {
            return null;
        }
        float[] range = null;
        for (IBarDataSet set : mData.getDataSets()) {
            if (dependency != null && set.getAxisDependency() != dependency) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                float value = set.getEntryForIndex(i).getVal();
                if (range == null) {
                    range = new float[]{value, value};
                } else {
                    range[0] = Math.min(range[0], value);
                    range[1] = Math.max(range[1], value);
                }
            }
        }
        return range;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        calculateAxes();
        int rows = mData.getXValCount();
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                rows = Math.max(rows, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        if (rows == 0) {
            return;
        }

        // The plot is what is left once the labels have their room.
        axisPaint.setTextSize(dp(xAxis.getTextSize()));
        float labelWidth = 0f;
        if (xAxis.isEnabled()) {
            for (int row = 0; row < rows; row++) {
                String label = mData.getXVal(row);
                if (label != null) {
                    labelWidth = Math.max(labelWidth, axisPaint.measureText(label));
                }
            }
            labelWidth += labelWidth > 0f ? dp(4f) : 0f;
        }
        boolean labelsLeft = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        RectF plot = new RectF(content);
        if (labelsLeft) {
            plot.left += labelWidth;
        } else {
            plot.right -= labelWidth;
        }
        if (axisLeft.isEnabled()) {
            plot.top += textHeight(axisLeft) + dp(4f);
        }
        if (axisRight.isEnabled()) {
            plot.bottom -= textHeight(axisRight) + dp(4f);
        }
        if (plot.width() <= 0f || plot.height() <= 0f) {
            return;
        }

        float visibleRows = rows / rowZoom;
        if (visibleRows < Math.min(visibleRowsMinimum, rows)) {
            visibleRows = Math.min(visibleRowsMinimum, rows);
        }
        float rowHeight = plot.height() / visibleRows;
        rowScroll = Math.max(0f, Math.min(rowScroll, rows * rowHeight - plot.height()));
        valueScroll = Math.max(0f, Math.min(valueScroll, 1f - 1f / valueZoom));

        drawValueAxis(canvas, plot, axisLeft, plot.top - dp(4f));
        drawValueAxis(canvas, plot, axisRight, plot.bottom + textHeight(axisRight));
        if (xAxis.isEnabled()) {
            drawRowLabels(canvas, plot, rows, rowHeight, labelsLeft);
        }

        canvas.save();
        canvas.clipRect(plot);
        drawBars(canvas, plot, rowHeight);
        canvas.restore();
    }

    private void drawBars(Canvas canvas, RectF plot, float rowHeight) {
        int setCount = mData.getDataSetCount();
        float barHeight = rowHeight * BAR_FILL / setCount;
        mValuePaint.setTextSize(dp(mData.getValueTextSize()));
        for (int s = 0; s < setCount; s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
            float base = Math.max(axis.getAxisMinimum(), Math.min(0f, axis.getAxisMaximum()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float top = plot.top - rowScroll + entry.getXIndex() * rowHeight
                        + rowHeight * (1f - BAR_FILL) / 2f + s * barHeight;
                if (top > plot.bottom || top + barHeight < plot.top) {
                    continue;
                }
                float startX = toX(plot, axis, base);
                float endX = toX(plot, axis, base + (entry.getVal() - base) * mPhaseY);
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(Math.min(startX, endX), top, Math.max(startX, endX), top + barHeight, barPaint);
                if (mData.isDrawValuesEnabled()) {
                    String text = formatValue(entry.getVal(), entry, s);
                    float end = Math.max(startX, endX);
                    mValuePaint.setColor(mData.getValueTextColor(i));
                    mValuePaint.setTextAlign(drawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(text, drawValueAboveBar ? end + dp(4f) : end - dp(4f),
                            top + barHeight / 2f + mValuePaint.getTextSize() / 3f, mValuePaint);
                }
            }
        }
    }

    /**
     * Labels (and grid lines) of a value axis at its label interval; baseline is where the label
     * text sits.
     */
    private void drawValueAxis(Canvas canvas, RectF plot, YAxis axis, float baseline) {
        if (!axis.isEnabled()) {
            return;
        }
        // Only labels and grid lines are drawn here, no axis line along the plot's edge, unlike
        // MPAndroidChart, where every axis draws its line by default.
        axisPaint.setTextSize(dp(axis.getTextSize()));
        axisPaint.setTextAlign(Paint.Align.CENTER);
        float interval = axis.getLabelInterval();
        float first = (float) Math.ceil(axis.getAxisMinimum() / interval) * interval;
        for (float value = first; value <= axis.getAxisMaximum(); value += interval) {
            float x = toX(plot, axis, value);
            if (x < plot.left - 0.5f || x > plot.right + 0.5f) {
                continue;
            }
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, plot.top, x, plot.bottom, gridPaint);
            }
            canvas.drawText(axis.getFormattedLabel(value), x, baseline, axisPaint);
        }
    }

    private void drawRowLabels(Canvas canvas, RectF plot, int rows, float rowHeight, boolean labelsLeft) {
        axisPaint.setTextSize(dp(xAxis.getTextSize()));
        axisPaint.setTextAlign(labelsLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float halfText = axisPaint.getTextSize() / 2f;
        for (int row = 0; row < rows; row++) {
            float center = plot.top - rowScroll + (row + 0.5f) * rowHeight;
            if (center < plot.top || center > plot.bottom) {
                continue;
            }
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(plot.left, center, plot.right, center, gridPaint);
            }
            String label = mData.getXVal(row);
            if (label == null || label.isEmpty()) {
                continue;
            }
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                center = Math.max(plot.top + halfText, Math.min(center, plot.bottom - halfText));
            }
            float x = labelsLeft ? plot.left - dp(4f) : plot.right + dp(4f);
            canvas.drawText(label, x, center + halfText * 2f / 3f, axisPaint);
        }
    }

    private float toX(RectF plot, YAxis axis, float value) {
        float part = (value - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum());
        return plot.left + (part - valueScroll) * valueZoom * plot.width();
    }

    private float textHeight(YAxis axis) {
        return dp(axis.getTextSize()) * 1.2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return super.onTouchEvent(event);
        }
        // This stub handles only dragging: a tap highlights no bar, a drag stops dead when the
        // finger lifts, and double tap does nothing, unlike MPAndroidChart, where tap
        // highlighting, drag deceleration and double-tap zoom are all on by default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                float dy = event.getY() - lastTouchY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    rowScroll -= dy;
                    valueScroll -= dx / (getWidth() * valueZoom);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
