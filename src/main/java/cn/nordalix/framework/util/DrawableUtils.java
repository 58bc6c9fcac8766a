/*
 * Returns a drawable resource tinted with a color resource.
 */
package cn.nordalix.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /**
     * The drawable is mutated first, so the tint does not reach other users of the same resource.
     */
    public static Drawable getTintedDrawable(Context context, int drawableRes, int colorRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        // DrawableCompat.wrap lets setTint work on platform versions before API 21.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        // colorRes is a resource id; getColor resolves it to the ARGB value that is applied.
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        return wrapped;
    }
}
