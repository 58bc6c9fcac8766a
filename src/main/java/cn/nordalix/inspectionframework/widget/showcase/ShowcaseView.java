/*
 * Builds a full-window guide that is attached to the activity's decor view. The Builder sets
 * fields on a private instance. Builder.show checks ShowcaseManager for the id, then, after the
 * target has been laid out, places the text block and adds the view. onDraw fills the dim color
 * and clears a circle around the target's center in window coordinates. onTouchEvent consumes
 * every touch and may dismiss, which records the id and detaches the view, after a fade if
 * enabled. show reads the id and target when it is called, so those setters must come first.
 */
package cn.nordalix.inspectionframework.widget.showcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * First-run guide: a dim layer over the whole window with a round hole around the target view,
 * a line of text and a dismiss button. It is laid over the activity's window and removes itself
 * when dismissed.
 */
public class ShowcaseView extends RelativeLayout {
    /**
     * An ARGB color: black at alpha 0xCC, about 80 percent opaque.
     */
    private static final int DIM_COLOR = 0xCC000000;
    private static final long FADE_MILLIS = 300L;

    private final Activity activity;
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused buffers for getLocationInWindow, so drawing and touch handling allocate nothing.
     */
    private final int[] targetLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private final LinearLayout textBlock;
    private final TextView contentText;
    private final TextView dismissText;

    private View target;
    /**
     * Added to half the target's larger side to get the hole radius; it is 0 unless set.
     */
    private float shapePadding;
    private String showcaseId;
    /**
     * Both dismiss flags start false, so by default only the dismiss text closes the guide.
     */
    private boolean dismissOnTouch;
    private boolean dismissOnTargetTouch;
    private boolean fadeEnabled;

    private ShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        // ViewGroups skip onDraw by default; this turns it on so the dim layer and the hole are
        // drawn.
        setWillNotDraw(false);
        // The hole is cleared from an offscreen layer, so the window below shows through it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // With CLEAR, drawCircle erases the layer's pixels to transparent instead of painting over
        // them.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // 24 dp, turned into pixels, pads the text block on every side and, halved, pads the
        // dismiss text top and bottom.
        int padding = dp(activity, 24);
        textBlock = new LinearLayout(activity);
        textBlock.setOrientation(LinearLayout.VERTICAL);
        textBlock.setGravity(Gravity.CENTER_HORIZONTAL);
        textBlock.setPadding(padding, padding, padding, padding);
        contentText = new TextView(activity);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentText.setGravity(Gravity.CENTER);
        textBlock.addView(contentText);
        dismissText = new TextView(activity);
        dismissText.setTextColor(Color.WHITE);
        dismissText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dismissText.setPadding(padding, padding / 2, padding, padding / 2);
        dismissText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textBlock.addView(dismissText);
    }

    /**
     * Rounds dp times density; for example 24 dp at density 3 gives 72 px.
     */
    private static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Lays the view over the window once the target has its place, unless the guide with this id
     * was already dismissed.
     */
    private void show() {
        // An id already dismissed returns before anything is attached, and the built instance is
        // left unused.
        if (showcaseId != null && ShowcaseManager.isShown(activity, showcaseId)) {
            return;
        }
        Runnable attach = new Runnable() {
            @Override
            public void run() {
                placeText();
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.addView(ShowcaseView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (fadeEnabled) {
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(FADE_MILLIS);
                }
            }
        };
        // Posting to the target waits until its current layout pass has run, so its size and
        // window position are known for placing the text and the hole; with no target the view
        // attaches at once.
        if (target != null) {
            target.post(attach);
        } else {
            attach.run();
        }
    }

    /**
     * Puts the text below a target in the upper half of the window and above one in the lower half.
     */
    private void placeText() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The decor view's height stands for the window, since the hole and text are placed in
        // window coordinates.
        int windowHeight = activity.getWindow().getDecorView().getHeight();
        // Example: in a window 2000 px high, a target centered at y 400 with radius 60 puts the
        // text at the top with margin 460. A center at 1500 puts it at the bottom with margin 2000
        // - 1500 + 60 = 560.
        if (target != null && targetCenterY() < windowHeight / 2f) {
            params.addRule(ALIGN_PARENT_TOP);
            params.topMargin = (int) (targetCenterY() + holeRadius());
        } else {
            params.addRule(ALIGN_PARENT_BOTTOM);
            // With no target the block sits at the bottom edge with no margin.
            if (target != null) {
                params.bottomMargin = (int) (windowHeight - targetCenterY() + holeRadius());
            }
        }
        addView(textBlock, params);
    }

    /**
     * The center helpers and holeRadius assume a non-null target; every caller checks for one
     * first.
     */
    private float targetCenterX() {
        target.getLocationInWindow(targetLocation);
        return targetLocation[0] + target.getWidth() / 2f;
    }

    private float targetCenterY() {
        target.getLocationInWindow(targetLocation);
        return targetLocation[1] + target.getHeight() / 2f;
    }

    /**
     * Example: a target 100 by 40 px with padding 10 gives a radius of 50 + 10 = 60.
     */
    private float holeRadius() {
        return Math.max(target.getWidth(), target.getHeight()) / 2f + shapePadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(DIM_COLOR);
        if (target != null) {
            // Subtracting this view's own window offset turns the target's window position into
            // canvas coordinates.
            getLocationInWindow(ownLocation);
            canvas.drawCircle(targetCenterX() - ownLocation[0], targetCenterY() - ownLocation[1],
                    holeRadius(), holePaint);
        }
        // Children are drawn after onDraw, so the text block stays on top of the dim layer.
        super.onDraw(canvas);
    }

    /**
     * Holds every touch, so the screen below does not react while the guide shows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is tested, and true is returned for every action so the whole gesture
        // keeps arriving here. Taps on the dismiss text are handled by that child.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dismissOnTouch || (dismissOnTargetTouch && isOnTarget(event))) {
                dismiss();
            }
        }
        return true;
    }

    private boolean isOnTarget(MotionEvent event) {
        if (target == null) {
            return false;
        }
        getLocationInWindow(ownLocation);
        // Touch coordinates are relative to this view; adding its window offset compares them with
        // the target center in window coordinates, and the touch counts if it lies within the hole
        // radius.
        float dx = event.getX() + ownLocation[0] - targetCenterX();
        float dy = event.getY() + ownLocation[1] - targetCenterY();
        return dx * dx + dy * dy <= holeRadius() * holeRadius();
    }

    /**
     * The id is recorded at once, before any fade, so a show during the fade already skips.
     */
    private void dismiss() {
        if (showcaseId != null) {
            ShowcaseManager.setShown(activity, showcaseId);
        }
        if (fadeEnabled) {
            // During the fade the view stays attached and still consumes touches.
            animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    removeFromWindow();
                }
            });
        } else {
            removeFromWindow();
        }
    }

    private void removeFromWindow() {
        // A second dismiss during the fade schedules another removal, and this parent check makes
        // that one do nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * The view is created in the constructor, so each Builder makes exactly one ShowcaseView and
     * its setters all act on that one.
     */
    public static class Builder {
        private final ShowcaseView view;

        public Builder(Activity activity) {
            view = new ShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        /**
         * The round hole, the only shape there is.
         */
        public Builder setDefaultShape() {
            return this;
        }

        /**
         * Pixels added to the hole's radius; a negative value shrinks it.
         */
        public Builder setShapePadding(float padding) {
            view.shapePadding = padding;
            return this;
        }

        public Builder setContentText(String text) {
            view.contentText.setText(text);
            return this;
        }

        public Builder setDismissText(String text) {
            view.dismissText.setText(text);
            return this;
        }

        /**
         * Once dismissed, a guide with this id is not shown again until ShowcaseManager.removeShowcase.
         */
        public Builder setShowcaseId(String showcaseId) {
            view.showcaseId = showcaseId;
            return this;
        }

        /**
         * Another name for setShowcaseId.
         */
        public Builder setShowOnceId(String showcaseId) {
            return setShowcaseId(showcaseId);
        }

        /**
         * A touch anywhere dismisses the guide.
         */
        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        /**
         * A touch inside the hole dismisses the guide.
         */
        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            view.dismissOnTargetTouch = dismissOnTargetTouch;
            return this;
        }

        /**
         * The flag is read for the fade-in when the view attaches and for the fade-out on dismiss.
         */
        public Builder setFadeEnabled(boolean fadeEnabled) {
            view.fadeEnabled = fadeEnabled;
            return this;
        }

        /**
         * Returns the view even when the id was already dismissed and nothing was attached.
         */
        public ShowcaseView show() {
            view.show();
            return view;
        }
    }
}
