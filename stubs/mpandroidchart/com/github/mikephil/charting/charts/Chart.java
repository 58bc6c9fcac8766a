/*
 * Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting): only what the app calls.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Base of the charts: a view that keeps the data it is given and draws it, inside its padding
 * and extra offsets, with an optional description in the bottom right corner. animateXY lets
 * the drawing grow in from nothing; how each chart uses the two phases is up to it.
 */
public abstract class Chart<D extends ChartData<?>> extends FrameLayout {
    protected D mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * How far the X and Y animations have got, from 0 to 1.
     */
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    private final Legend legend = new Legend();
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so nothing is drawn until a text is set; MPAndroidChart 2.x starts with the
     * text "Description".
     */
    private String description = "";
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        descriptionPaint.setColor(Color.BLACK);
        descriptionPaint.setTextSize(dp(9f));
        descriptionPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setData(D data) {
        mData = data;
        onDataChanged();
        invalidate();
    }

    /**
     * Drops the data; the chart is drawn empty until it gets new data.
     */
    public void clear() {
        mData = null;
        onDataChanged();
        invalidate();
    }

    /**
     * Called when the data has been set or cleared.
     */
    protected void onDataChanged() {
    }

    /**
     * Text in the bottom right corner; an empty text shows nothing.
     */
    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    /**
     * The legend is only kept here, never drawn; MPAndroidChart draws it, and it is enabled by
     * default.
     */
    public Legend getLegend() {
        return legend;
    }

    /**
     * Room left free around the chart, in dp, on top of the padding.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    /**
     * Lets the chart grow in: phase X goes from 0 to 1 over durationX ms, phase Y over durationY.
     */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f);
        animatorX.setDuration(durationX);
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
        animatorY.setDuration(durationY);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseX = 0f;
        mPhaseY = 0f;
        animatorX.start();
        animatorY.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF content = new RectF(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight), getHeight() - getPaddingBottom() - dp(extraBottom));
        mViewPortHandler.setContentRect(content);
        // Without data nothing is drawn here; MPAndroidChart draws its no-data text instead.
        if (mData != null && content.width() > 0 && content.height() > 0) {
            drawData(canvas, content);
        }
        if (!description.isEmpty()) {
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(4f),
                    getHeight() - getPaddingBottom() - dp(4f), descriptionPaint);
        }
    }

    /**
     * Draws the data within the content area; called only while there is data.
     */
    protected abstract void drawData(Canvas canvas, RectF content);

    /**
     * The text of a drawn value: the data's formatter if it has one, else a plain number.
     */
    protected String formatValue(float value, Entry entry, int dataSetIndex) {
        ValueFormatter formatter = mData.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
        }
        // MPAndroidChart sets up a default formatter in setData whose decimals follow the data's
        // range; this fallback gives at most one decimal.
        return new DecimalFormat("###,###,##0.#").format(value);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
