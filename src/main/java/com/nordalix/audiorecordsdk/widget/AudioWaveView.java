/*
 * Custom View that draws a centre line and, from a shared list of amplitudes, one bar per entry
 * for the newest sampleCount entries, right-aligned so that fewer entries leave the left side
 * empty. setAmplitudes keeps the list reference and asks for a redraw; entries appended to that
 * list later appear on the next draw.
 */
package com.nordalix.audiorecordsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Draws the most recent amplitudes of a recording as vertical bars around the middle line, the
 * newest at the right. The list is filled by the recorder and read here on each draw.
 */
public class AudioWaveView extends View {
    private final Paint paint = new Paint();
    private List<Short> amplitudes;
    private int sampleCount;

    public AudioWaveView(Context context) {
        super(context);
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#52B3E5"));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The view shows the last sampleCount entries of amplitudes, one bar each.
     */
    public void setAmplitudes(List<Short> amplitudes, int sampleCount) {
        this.amplitudes = amplitudes;
        this.sampleCount = sampleCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float middle = height / 2f;
        canvas.drawLine(0, middle, width, middle, paint);
        // The centre line is drawn even with no data; a null list or a sampleCount of 0 stops
        // here, which also keeps the bar width below from dividing by zero.
        if (amplitudes == null || sampleCount <= 0) {
            return;
        }
        // The recorder appends from its own thread: the size is read once, and an entry not yet
        // visible here is skipped.
        int size = amplitudes.size();
        // With width 300, sampleCount 100 and 40 entries: from is 0, barWidth 3 and x starts at
        // 180, so the bars fill the right 120 px; with 250 entries from is 150 and x starts at 0.
        int from = Math.max(0, size - sampleCount);
        float barWidth = (float) width / sampleCount;
        float x = width - (size - from) * barWidth;
        for (int i = from; i < size; i++) {
            Short amplitude = amplitudes.get(i);
            if (amplitude != null) {
                // A full-scale peak (32767) reaches the top and bottom edges.
                float half = Math.abs(amplitude) * middle / Short.MAX_VALUE;
                // Each bar covers the middle 60% of its slot, leaving gaps between neighbours, and
                // grows equally up and down from the centre; with middle 100, an amplitude of
                // 16384 gives half of about 50.
                canvas.drawRect(x + barWidth * 0.2f, middle - half, x + barWidth * 0.8f,
                        middle + half, paint);
            }
            x += barWidth;
        }
    }
}
