/*
 * Converts between device pixels and a reference space scaled by 1200 / screen width, flipping the
 * Y axis. For a 600×1000 screen the ratio is 2: device point (300, 200) maps to (150, 900),
 * toDevicePoint maps (150, 900) back to (300, 200) with truncation to int, and scaleLength(100)
 * gives 50.
 */
package cn.nordalix.inspectionframework.utils;

import android.graphics.Point;
import android.graphics.PointF;

public class ResolutionConverter {
    private static final float REFERENCE_WIDTH = 1200f;

    public static float scaleLength(float length, Point screenSize) {
        return length / (REFERENCE_WIDTH / screenSize.x);
    }

    public static PointF toReferencePointF(Point point, Point screenSize) {
        return toReferencePoint(new PointF(point.x, point.y), screenSize);
    }

    public static PointF toReferencePoint(PointF point, Point screenSize) {
        float ratio = REFERENCE_WIDTH / screenSize.x;
        float wgs84X = point.x / ratio;//屏幕坐标系还是Y轴的正向下的，我们需要保证与canvas坐标系一致，所以需要转换一下
        float wgs84Y = screenSize.y - point.y / ratio;
        return new PointF(wgs84X, wgs84Y);
    }

    public static Point toDevicePoint(PointF wgs84, Point screenSize) {
        float ratio = REFERENCE_WIDTH / screenSize.x;
        float x = ratio * wgs84.x;
        float y = ratio * (screenSize.y - wgs84.y);//从canvas坐标系转换到屏幕坐标系
        return new Point((int) x, (int) y);
    }
}
