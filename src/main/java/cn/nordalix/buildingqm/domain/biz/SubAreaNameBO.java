/*
 * Mutable layout record for one label; it keeps the given PointF reference and two ints without
 * copying or checking them, so changing that PointF after setCenter also moves the stored centre.
 */
package cn.nordalix.buildingqm.domain.biz;

import android.graphics.PointF;

/**
 * The name label of a sub-area drawn on its parent's plan: the name, the centre and width of the
 * area on the scaled drawing, and the label's left edge.
 */
public class SubAreaNameBO {
    private String name;
    private PointF center;
    /**
     * Plain ints default to 0 until set, and nothing here ties minX to the centre or width.
     */
    private int areaWidth;
    private int minX;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PointF getCenter() {
        return center;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public int getAreaWidth() {
        return areaWidth;
    }

    public void setAreaWidth(int areaWidth) {
        this.areaWidth = areaWidth;
    }

    public int getMinX() {
        return minX;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }
}
