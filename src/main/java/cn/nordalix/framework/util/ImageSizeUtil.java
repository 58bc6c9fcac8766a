/*
 * Reads image sizes and decodes image files at a reduced size. It also draws a laid-out view into
 * a bitmap, writes bitmaps to PNG files and frees them. loadBitmap calls getImageSize first, so
 * each file is opened twice: once for its bounds and once for its pixels. No method keeps state
 * between calls.
 */
package cn.nordalix.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSizeUtil {

    /**
     * Width and height of the image file in pixels, read without decoding the pixels. An unreadable
     * file gives (0, 0).
     */
    public static Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed decode leaves the out fields negative, and the max turns them into 0.
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * Decodes the file scaled down by a power of two until it fits within reqWidth x reqHeight, e.g.
     * 4000x3000 into 1080x1920 decodes at 1/4. Returns null when the file can't be decoded.
     */
    public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        Point size = getImageSize(path);
        int inSampleSize = 1;
        // This is integer division, and the loop stops at the first factor where both sides fit.
        // For an unreadable file the size is (0, 0), so the factor stays 1 and decodeFile below
        // yields null.
        while (size.x / inSampleSize > reqWidth || size.y / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Draws the view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap getViewBitmap(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG, creating the directories. Returns false when writing fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed mkdirs surfaces here, because FileOutputStream cannot open a file in a
            // missing directory.
            return false;
        } finally {
            // This runs on every path, and out is still null when opening the file failed.
            FileUtils.closeQuietly(out);
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // A second recycle is skipped. After recycling, the bitmap's pixels are gone and it must
        // not be drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
