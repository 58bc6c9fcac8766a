/*
 * Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting): only what the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Pie (or ring, with the hole on) of one data set: each entry a slice in proportion to its value,
 * in the set's colors, going clockwise from the rotation angle (degrees, 0 pointing right). Each
 * slice can carry its value and its label, inside the slice or outside on a line. A tap on a
 * slice selects it (drawn pulled out) and tells the listener; a tap on the selected slice or
 * beside the pie clears the selection. Dragging turns the pie while rotation is enabled. When
 * animated, phase X sweeps the slices in.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean drawSliceText = true;
    private boolean usePercentValues = false;
    private OnChartValueSelectedListener selectedListener;
    /**
     * Index of the selected slice in the data set, or -1.
     */
    private int highlighted = -1;

    /**
     * How far the selected slice is pulled out.
     */
    private float selectionShift;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Where the last drawing put the pie, and its slices' angles from the rotation angle; taps are
     * matched against these.
     */
    private float centerX;
    private float centerY;
    private float radius;
    private float holeRadius;
    private float[] sliceStarts = new float[0];
    private float[] sliceSweeps = new float[0];

    private float touchStartX;
    private float touchStartY;
    private float lastTouchAngle;
    private boolean rotating;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This stub fixes the shift at 8 dp, unlike MPAndroidChart, where it is a data set setting
        // (PieDataSet.setSelectionShift) of 18 dp by default.
        selectionShift = dp(8f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    /**
     * Radius of the hole, in percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
        invalidate();
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    /**
     * Whether slices carry their labels (the x values).
     */
    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
        invalidate();
    }

    /**
     * With true, each slice's value is drawn as its percentage of the total.
     */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Selects the slices of these highlights (only the first counts); null or none clears the
     * selection. The listener is not told.
     */
    public void highlightValues(Highlight[] highlights) {
        highlighted = -1;
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (highlights != null && highlights.length > 0 && set != null) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getXIndex() == highlights[0].getXIndex()) {
                    highlighted = i;
                    break;
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDataChanged() {
        highlighted = -1;
        sliceStarts = new float[0];
        sliceSweeps = new float[0];
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        if (set == null) {
            return;
        }
        int count = set.getEntryCount();
        float total = 0f;
        for (int i = 0; i < count; i++) {
            total += Math.abs(set.getEntryForIndex(i).getVal());
        }
        sliceStarts = new float[count];
        sliceSweeps = new float[count];
        if (total <= 0f) {
            return;
        }

        mValuePaint.setTextSize(dp(mData.getValueTextSize()));
        String[] values = new String[count];
        String[] labels = new String[count];
        float widestOutside = 0f;
        for (int i = 0; i < count; i++) {
            Entry entry = set.getEntryForIndex(i);
            float shown = usePercentValues ? Math.abs(entry.getVal()) / total * 100f : entry.getVal();
            values[i] = mData.isDrawValuesEnabled() ? formatValue(shown, entry, 0) : null;
            labels[i] = drawSliceText ? mData.getXVal(entry.getXIndex()) : null;
            if (values[i] != null && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                widestOutside = Math.max(widestOutside, mValuePaint.measureText(values[i]));
            }
            if (labels[i] != null && set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                widestOutside = Math.max(widestOutside, mValuePaint.measureText(labels[i]));
            }
        }

        // The pie shrinks to leave room for texts hanging outside it and for a pulled-out slice.
        float textHeight = mValuePaint.getFontSpacing();
        centerX = content.centerX();
        centerY = content.centerY();
        radius = Math.min(content.width(), content.height()) / 2f - selectionShift;
        if (widestOutside > 0f) {
            float reach = 1f + set.getValueLinePart1Length();
            float byWidth = (content.width() / 2f - widestOutside - dp(4f)) / (reach + set.getValueLinePart2Length());
            float byHeight = (content.height() / 2f - 2f * textHeight) / reach;
            radius = Math.max(Math.min(content.width(), content.height()) / 6f, Math.min(radius, Math.min(byWidth, byHeight)));
        }
        // In this stub the hole is plain, unlike MPAndroidChart, which by default also draws a
        // translucent ring around the hole and can write a center text in it.
        holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;

        float start = 0f;
        for (int i = 0; i < count; i++) {
            sliceStarts[i] = start;
            sliceSweeps[i] = Math.abs(set.getEntryForIndex(i).getVal()) / total * 360f * mPhaseX;
            slicePaint.setColor(set.getColor(i));
            canvas.drawPath(slicePath(i, set.getSliceSpace()), slicePaint);
            start += sliceSweeps[i];
        }
        for (int i = 0; i < count; i++) {
            if (sliceSweeps[i] > 0f) {
                drawSliceTexts(canvas, set, i, values[i], labels[i], textHeight);
            }
        }
    }

    private Path slicePath(int index, float sliceSpace) {
        float r = index == highlighted ? radius + selectionShift : radius;
        Path path = new Path();
        if (sliceSweeps[index] >= 359.99f) {
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addCircle(centerX, centerY, r, Path.Direction.CW);
            if (holeRadius > 0f) {
                path.addCircle(centerX, centerY, holeRadius, Path.Direction.CCW);
            }
            return path;
        }
        // The gap is a width in dp; as an angle it is measured at the outer edge.
        float gap = sliceSweeps.length > 1 ? (float) Math.toDegrees(dp(sliceSpace) / r) : 0f;
        float from = rotationAngle + sliceStarts[index] + gap / 2f;
        float sweep = Math.max(0f, sliceSweeps[index] - gap);
        RectF outer = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
        path.arcTo(outer, from, sweep, true);
        if (holeRadius > 0f) {
            RectF inner = new RectF(centerX - holeRadius, centerY - holeRadius, centerX + holeRadius, centerY + holeRadius);
            path.arcTo(inner, from + sweep, -sweep);
        } else {
            path.lineTo(centerX, centerY);
        }
        path.close();
        return path;
    }

    private void drawSliceTexts(Canvas canvas, PieDataSet set, int index, String value, String label, float textHeight) {
        boolean valueOutside = value != null && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean labelOutside = label != null && set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        String valueInside = valueOutside ? null : value;
        String labelInside = labelOutside ? null : label;
        double middle = Math.toRadians(rotationAngle + sliceStarts[index] + sliceSweeps[index] / 2f);
        float cos = (float) Math.cos(middle);
        float sin = (float) Math.sin(middle);
        float r = index == highlighted ? radius + selectionShift : radius;
        mValuePaint.setColor(mData.getValueTextColor(index));

        if (valueOutside || labelOutside) {
            float startRadius = r * set.getValueLinePart1OffsetPercentage() / 100f;
            float bendRadius = r * (1f + set.getValueLinePart1Length());
            float bendX = centerX + bendRadius * cos;
            float bendY = centerY + bendRadius * sin;
            float endX = bendX + Math.signum(cos == 0f ? 1f : cos) * r * set.getValueLinePart2Length();
            linePaint.setColor(set.getValueLineColor());
            Path line = new Path();
            line.moveTo(centerX + startRadius * cos, centerY + startRadius * sin);
            line.lineTo(bendX, bendY);
            line.lineTo(endX, bendY);
            canvas.drawPath(line, linePaint);
            boolean right = cos >= 0f;
            mValuePaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float textX = endX + (right ? dp(2f) : -dp(2f));
            if (valueOutside && labelOutside) {
                canvas.drawText(value, textX, bendY - dp(2f), mValuePaint);
                canvas.drawText(label, textX, bendY + textHeight - dp(2f), mValuePaint);
            } else {
                canvas.drawText(valueOutside ? value : label, textX, bendY + textHeight / 3f, mValuePaint);
            }
        }

        if (valueInside != null || labelInside != null) {
            float textRadius = holeRadius > 0f ? (holeRadius + r) / 2f : r * 0.6f;
            float x = centerX + textRadius * cos;
            float y = centerY + textRadius * sin;
            mValuePaint.setTextAlign(Paint.Align.CENTER);
            if (valueInside != null && labelInside != null) {
                canvas.drawText(valueInside, x, y - dp(2f), mValuePaint);
                canvas.drawText(labelInside, x, y + textHeight - dp(2f), mValuePaint);
            } else {
                canvas.drawText(valueInside != null ? valueInside : labelInside, x, y + textHeight / 3f, mValuePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                lastTouchAngle = angleAt(event.getX(), event.getY());
                rotating = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // In this stub the pie stops turning as soon as the finger lifts, unlike
                // MPAndroidChart, which lets a flung pie keep spinning and slow down by default.
                if (rotationEnabled && (rotating || Math.hypot(event.getX() - touchStartX, event.getY() - touchStartY) > slop)) {
                    rotating = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    float angle = angleAt(event.getX(), event.getY());
                    rotationAngle = (rotationAngle + angle - lastTouchAngle) % 360f;
                    lastTouchAngle = angle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!rotating) {
                    onTap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        PieDataSet set = mData.getDataSet();
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        int tapped = -1;
        if (set != null && distance >= holeRadius && distance <= radius + selectionShift) {
            float angle = ((angleAt(x, y) - rotationAngle) % 360f + 360f) % 360f;
            for (int i = 0; i < sliceStarts.length; i++) {
                if (angle >= sliceStarts[i] && angle < sliceStarts[i] + sliceSweeps[i]) {
                    tapped = i;
                    break;
                }
            }
        }
        if (tapped == -1 || tapped == highlighted) {
            boolean hadSelection = highlighted != -1;
            highlighted = -1;
            invalidate();
            if (hadSelection && selectedListener != null) {
                selectedListener.onNothingSelected();
            }
            return;
        }
        highlighted = tapped;
        invalidate();
        if (selectedListener != null) {
            Entry entry = set.getEntryForIndex(tapped);
            selectedListener.onValueSelected(entry, 0, new Highlight(entry.getXIndex(), 0));
        }
    }

    /**
     * Angle of the point seen from the pie's center, in degrees clockwise from pointing right.
     */
    private float angleAt(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }
}
