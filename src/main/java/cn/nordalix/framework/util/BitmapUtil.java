/*
 * Rotates a bitmap through a Matrix.
 */
package cn.nordalix.framework.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    /**
     * Returns a new bitmap turned clockwise by degrees (negative turns counter-clockwise). The
     * source bitmap is left as it is.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the resampled pixels. The result takes the rotated bounds, e.g.
        // 100x50 turned 90 degrees gives 50x100.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
