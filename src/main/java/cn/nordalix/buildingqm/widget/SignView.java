/*
 * A drawing surface built on DIYPictureView, with a white background and black strokes. While no
 * path has been drawn and no picture is set, it shows a centered hint string.
 */
package cn.nordalix.buildingqm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import cn.nordalix.buildingqm.R;
import cn.nordalix.framework.util.DisplayUtil;
import cn.nordalix.inspectionframework.widget.DIYPictureView;

public class SignView extends DIYPictureView {
    private Paint textPaint = new Paint();
    private Paint.FontMetrics metrics = new Paint.FontMetrics();
    private Context context;

    public SignView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Called from every constructor, so all three set the same colors and the 16dp text size.
     */
    private void init() {
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setPaintColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.plan_sub_area_name_bg));
        textPaint.setTextSize(DisplayUtil.dpToPx(getContext(), 16));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hint shows only while the surface is empty; once a path exists or a picture is set,
        // the base drawing stands alone.
        if (getDrawPathSize() == 0 && !hasPicture()) {
            float x = getWidth() / 2;
            float y = getHeight() / 2;
            textPaint.getFontMetrics(metrics);
            String txt = context.getString(R.string.sign_whole_name);
            // Centered: the text starts half its measured width left of center, and its baseline
            // sits half the font height below center.
            canvas.drawText(txt,
                    x - textPaint.measureText(txt) / 2,
                    y + (metrics.bottom - metrics.top) / 2,
                    textPaint);
        }
    }
}
