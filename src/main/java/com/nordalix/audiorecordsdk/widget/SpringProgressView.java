/*
 * Draws a rounded, gradient-filled bar covering currentCount / maxCount of the view's width, plus
 * a label of the seconds left. start() launches a TickThread that posts a message at least a
 * millisecond apart while running. The handler turns each message into one count, a redraw and a
 * fresh label. At maxCount it clears running, resets the count and calls the ProgressCallback. The
 * size used for drawing comes from a pre-draw listener.
 */
package com.nordalix.audiorecordsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nordalix.audiorecordsdk.control.CountControl;
import com.nordalix.audiorecordsdk.manager.ProgressCallback;

public class SpringProgressView extends View implements CountControl {
    private Context context;
    private Paint textPaint;
    private Paint fillPaint;
    //边框画笔
    private Paint strokePaint;

    //进度条渐变颜色
    private static final int[] gradientColors = new int[]{Color.parseColor("#8CB3E5FC"), Color.parseColor("#52DAF4FE")};
    //文本内容
    private String label;
    //控件的高宽
    private int viewWidth;
    /**
     * Both stay 0 until the pre-draw listener sees a laid-out size, so earlier draws show no bar.
     */
    private int viewHeight;

    //渐变
    private LinearGradient gradient;
    // 圆角半径
    private int cornerRadius = 9;
    private boolean running = false;
    //线程操作完毕标记
    private boolean finished = false;
    private long currentCount;
    /**
     * Starts at 1, and setMaxCount accepts only positive values, so the division in onDraw never
     * divides by zero.
     */
    private long maxCount = 1L;
    private float strokeWidth = 3;
    //控制文本尺寸
    private float textScale = 0.25f;
    //疑似左右边距
    private float textMargin = 1f / 6;

    private TickThread ticker;

    private ProgressCallback callback;

    /**
     * Handler() binds to the looper of the thread that builds the view, so invalidate and the
     * callback run there. Every message counts as one tick, whatever its what.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With maxCount 3000, the first tick leaves 2999 and shows "3"; at count 2001 it shows
            // "1", and at 3000 it shows "0".
            if (currentCount < maxCount) {
                invalidate();
                currentCount++;
                long leftTime = maxCount - currentCount;
                label = String.valueOf((int) Math.ceil(leftTime / 1000.0));
            } else {
                label = String.valueOf((int) Math
                        .ceil(maxCount / 1000.0));
                running = false;
                finished = true;
                currentCount = 0;
                if (callback != null) {
                    callback.onComplete();
                }
            }

        }

    };

    public SpringProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // 初始化进度渐变
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // 初始化边框画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#E1E1E1"));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Style.STROKE);
        textPaint = new Paint();
        textPaint.setColor(Color.GRAY);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制进度
        float rate = (float) currentCount / maxCount;
        float currentWidth = rate * viewWidth;
        // The gradient spans only the filled width, so the full color range shows at any progress.
        gradient = new LinearGradient(0, 0, currentWidth, 0, gradientColors, null, Shader.TileMode.CLAMP);
        fillPaint.setShader(gradient);
        canvas.drawRoundRect(new RectF(0, 0, currentWidth, viewHeight), cornerRadius, cornerRadius, fillPaint);
        // 显示文本
        if (!TextUtils.isEmpty(label)) {
            textPaint.setTextSize((int) (viewHeight * textScale));
            FontMetrics fm = textPaint.getFontMetrics();
            float y = viewHeight / 2;
            // Centers the text vertically: with ascent -20, descent 5 and height 100, the baseline
            // is 50 + (20 - 5) / 2 = 57.5.
            float baseLine = y + (Math.abs(fm.ascent) - fm.descent) / 2;
            // Places the label's right edge at five sixths of the width. The label is measured
            // without the appended quote marks, which extend past that point.
            float x = viewWidth * (1 - textMargin) - textPaint.measureText(label);
            canvas.drawText(label + "''", x, baseLine, textPaint);
        }
    }

    @Override
    public void start() {
        // Clears running and spins on the caller's thread until the old ticker exits, so only one
        // ticker runs. currentCount is not reset, so a restart continues from it.
        if (ticker != null && ticker.isAlive()) {
            running = false;
            while (ticker.isAlive()) {
            }
        }
        if (maxCount > 0) {
            running = true;
            finished = false;
            ticker = new TickThread();
            ticker.start();
        }
    }

    @Override
    public void stop() {
        // Resets the bar to zero and the label to the full time; the ticker notices running at its
        // next check.
        running = false;
        currentCount = 0;
        updateLabel();
        invalidate();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public long getCurrentPosition() {
        return currentCount;
    }

    @Override
    public void setMaxCount(long maxCount) {
        if (maxCount > 0) {
            this.maxCount = maxCount;
        }
        updateLabel();
    }

    /**
     * Caps the label at "60" for 60000 and up, so 90000 shows "60". Otherwise it shows whole
     * seconds rounded up, so 1500 shows "2".
     */
    private void updateLabel() {
        if (maxCount >= 60 * 1000) {
            label = "60";
        } else if (maxCount > 0) {
            label = String.valueOf((int) Math
                    .ceil(maxCount / 1000.0));
        }
    }

    public void setCurrentCount(long current) {
        currentCount = current > maxCount ? maxCount : current;
        invalidate();
    }

    public void setManageEvent(ProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass adds a listener, and each one removes itself once the view has a
        // nonzero size.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (getWidth() > 0 && getHeight() > 0) {
                            viewWidth = getWidth();
                            viewHeight = getHeight();
                            getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
    }

    /**
     * Sleeps 1 ms between messages; an interrupt is printed and the loop goes on.
     */
    class TickThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    Thread.sleep(1);
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
