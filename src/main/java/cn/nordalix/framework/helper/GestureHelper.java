/*
 * Feed it every touch event of a view from that view's onTouchEvent. A down keeps a copy of the
 * event and starts a long-press timer on a main-thread Handler. Movement past the slop, a second
 * finger, cancel or up stop the timer. The timer's runnable and the event path share tracking,
 * longPressed and downEvent: a long press that has fired sets longPressed, so the up that follows
 * is not also reported as a tap. Each down recycles the previous copy before it takes a new one.
 */
package cn.nordalix.framework.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells single taps and long presses apart from the touch events of a view. A tap is a single
 * finger that goes up within tapTimeout milliseconds without moving past the touch slop; a long
 * press is a single finger held still for the system's long-press timeout. A second finger cancels
 * both.
 */
public class GestureHelper {

    public interface GestureListener {
        /**
         * Its return value is what onTouchEvent returns for the ACTION_UP of the tap.
         */
        boolean onSingleTap(MotionEvent e);

        void onLongPress(MotionEvent e);
    }

    private final GestureListener listener;
    private final int tapTimeout;
    private final int touchSlop;
    private final int longPressTimeout;
    /**
     * Bound to the main looper, so the long-press runnable runs on the thread that delivers touch
     * events.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A copy from MotionEvent.obtain, because the view reuses the event it passes in; recycled at
     * the next down.
     */
    private MotionEvent downEvent;
    /**
     * True from a down until cancel; a tap or long press is only possible while it holds.
     */
    private boolean tracking;
    /**
     * Cleared only at the next down, so it still blocks the tap on the up that ends a long press.
     */
    private boolean longPressed;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against the runnable firing after the gesture ended.
            if (tracking && downEvent != null) {
                longPressed = true;
                listener.onLongPress(downEvent);
            }
        }
    };

    public GestureHelper(Context context, GestureListener listener, int tapTimeout) {
        this.listener = listener;
        this.tapTimeout = tapTimeout;
        // touchSlop is in pixels, scaled for the screen density; tapTimeout and longPressTimeout
        // are in milliseconds.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    /**
     * Returns true only for the ACTION_UP of a tap whose listener returned true; every other event
     * is left to the view.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recycles the previous copy and clears the flags before the new gesture starts.
                reset();
                downEvent = MotionEvent.obtain(event);
                tracking = true;
                handler.postDelayed(longPressRunnable, longPressTimeout);
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                return false;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 24 px, a move of 30 px along x stops tracking; later moves find
                // tracking false and change nothing.
                if (tracking && (Math.abs(event.getX() - downEvent.getX()) > touchSlop
                        || Math.abs(event.getY() - downEvent.getY()) > touchSlop)) {
                    cancel();
                }
                return false;
            case MotionEvent.ACTION_UP:
                // With tapTimeout 300, a down at 1000 ms and an up at 1250 ms is a tap; an up at
                // 1350 ms is not.
                boolean isTap = tracking && !longPressed
                        && event.getEventTime() - downEvent.getEventTime() <= tapTimeout;
                // The timer is removed before the listener runs, so a long press cannot fire after
                // the up.
                cancel();
                // Short-circuit: onSingleTap is called only for a tap.
                return isTap && listener.onSingleTap(event);
            default:
                return false;
        }
    }

    private void cancel() {
        tracking = false;
        handler.removeCallbacks(longPressRunnable);
    }

    private void reset() {
        cancel();
        longPressed = false;
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
    }
}
