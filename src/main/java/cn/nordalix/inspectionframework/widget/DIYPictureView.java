/*
 * Custom view for drawing freehand strokes over a bitmap and rotating the bitmap together with the
 * strokes. A touch down starts a reusable live path, each move adds a smoothed segment once it
 * clears the 4 px tolerance, and a touch up stores a copy of the path and paint as a PathAction.
 * rotateRight turns the bitmap and every stored stroke and records a RotateAction. undo pops the
 * newest action: a stroke simply vanishes, and a rotation is reversed with rotateLeft. onDraw
 * paints the bitmap, then the finished strokes, then the live path while a stroke is in progress.
 * setEditBitmap must be called before any rotation, because rotation reads the bitmap's size.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.nordalix.framework.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class DIYPictureView extends View {

    private Path path;
    private Paint paint;
    private float lastX;
    private float lastY;
    /**
     * Moves shorter than 4 px on both axes are skipped, which keeps tiny jitter out of the path.
     */
    private final float touchTolerance = 4;

    /**
     * True from touch down to touch up; onDraw shows the live path only during that time.
     */
    private boolean drawing;

    private Bitmap bitmap;

    /**
     * Ordered history of strokes and rotations; undo and clear read it from its end and its start.
     */
    private ArrayList<DrawAction> actions;

    public DIYPictureView(Context context) {
        super(context);
        initPaint();
    }

    public DIYPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DIYPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Every constructor calls this, so path, actions and paint are never null.
     */
    private void initPaint() {
        path = new Path();

        actions = new ArrayList<>();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // These settings are copied into each finished stroke, so later changes do not alter
        // strokes already drawn.
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.BLACK);
    }

    public void setEditBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean hasPicture() {
        return bitmap != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                startPath(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                movePath(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                finishPath();
                invalidate();
                drawing = false;
                break;
        }
        // Returning true for every event keeps MOVE and UP coming to this view after DOWN.
        return true;
    }

    private void startPath(float x, float y) {
        // One path object is reused for every stroke; finishPath stores a copy before the next
        // reset.
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void movePath(float x, float y) {
        float xDiff = Math.abs(x - lastX);
        float yDiff = Math.abs(lastY - y);
        if (xDiff >= touchTolerance || yDiff >= touchTolerance) {
            // Curves toward the midpoint, using the last point as control. For example, last
            // (10,10) and touch (20,14) pass the tolerance, so the curve ends at (15,12) and last
            // becomes (20,14).
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void finishPath() {
        // Draws the final half-segment, from the last midpoint to the last accepted point.
        path.lineTo(lastX, lastY);
        // Copies the path and paint, so the next reset or a color change cannot alter the stored
        // stroke.
        PathAction action = new PathAction(new Path(path), new Paint(paint));
        actions.add(action);
    }

    private void applyAction(DrawAction action) {
        // The action has already been taken off the list, so a stroke needs no work; it stops
        // being drawn on the next redraw.
        switch (action.getType()) {
            case DrawAction.PATH:
                break;

            case DrawAction.ROTATE:
                // Turns back by the recorded amount without recording a new action.
                int degrees = ((RotateAction) action).degrees;
                rotateLeft(degrees);
                break;
        }
        invalidate();
    }

    public void undo() {
        if (!actions.isEmpty()) {
            // The action is removed before it is applied, so rotatePaths turns only the strokes
            // that remain.
            applyAction(actions.remove(actions.size() - 1));
        }
    }

    /**
     * Drops every stroke and turns back every recorded rotation.
     */
    public void clear() {
        if (!actions.isEmpty()) {
            // Actions are applied from first to last and removed one by one through the iterator;
            // rotatePaths iterates the list without modifying it.
            for (Iterator<DrawAction> it = actions.iterator(); it.hasNext(); ) {
                DrawAction action = it.next();
                applyAction(action);
                it.remove();
            }
            invalidate();
        }
    }

    /**
     * Counts strokes only; rotations in the history are skipped.
     */
    public int getDrawPathSize() {
        int size = 0;
        if (!actions.isEmpty()) {
            for (int i = 0; i < actions.size(); i++) {
                if (actions.get(i).getType() == DrawAction.PATH) {
                    size++;
                }
            }
        }
        return size;
    }

    public boolean isDrawing() {
        return drawing;
    }

    /**
     * Applies only to strokes started afterwards, because finished strokes keep their own paint
     * copy.
     */
    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void rotateLeft(int degrees) {
        // Not recorded in actions, so a direct call cannot be undone.
        rotateBitmap(-degrees);
    }

    public void rotateRight(int degrees) {
        rotateBitmap(degrees);
        // Recorded so that undo or clear can turn the bitmap back by the same amount.
        actions.add(new RotateAction(degrees));
    }

    private void rotateBitmap(int degrees) {
        // Paths turn while the bitmap still has its old size, and are shifted by the offset of its
        // turned bounds, so for a non-square image they stay on the content.
        rotatePaths(degrees);
        // The bitmap is replaced by the turned one that BitmapUtil returns.
        bitmap = BitmapUtil.rotate(bitmap, degrees);
        invalidate();
    }

    private void rotatePaths(int degrees) {
        // setRotate resets the matrix for each stroke, so the translation added below never builds
        // up.
        Matrix matrix = new Matrix();
        for (DrawAction action : actions) {
            if (action.getType() == DrawAction.PATH) {
                PathAction pathAction = (PathAction) action;
                matrix.setRotate(degrees);
                // The turned bounds of the old bitmap give the shift to the new bitmap's origin.
                RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(bounds);
                // For example, a 100×50 bitmap turned 90° has bounds (-50,0,0,100), so every point
                // is shifted by (50,0), and the corner (100,0) lands at (50,100) in the new 50×100
                // bitmap.
                matrix.postTranslate(-bounds.left, -bounds.top);
                pathAction.path.transform(matrix);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            // Drawn at the view's origin without scaling.
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        for (DrawAction action : actions) {
            if (action.getType() == DrawAction.PATH) {
                PathAction pathAction = (PathAction) action;
                canvas.drawPath(pathAction.path, pathAction.paint);
            }
        }

        if (drawing) {
            // The stroke still in progress is drawn last, so it lies above the finished ones.
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Entry in the history; getType tells strokes apart from rotations before the cast.
     */
    interface DrawAction {

        int ROTATE = 2;

        int PATH = 1;

        int getType();
    }

    @SuppressWarnings("unused")
    private class PathAction implements DrawAction {

        private Path path;
        private Paint paint;

        public PathAction(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }

        @Override
        public int getType() {
            return PATH;
        }
    }

    @SuppressWarnings("unused")
    private class RotateAction implements DrawAction {

        /**
         * The amount rotateRight turned by; undo passes it to rotateLeft to turn back.
         */
        public Integer degrees;

        public RotateAction(Integer degrees) {
            this.degrees = degrees;
        }

        @Override
        public int getType() {
            return ROTATE;
        }
    }
}
