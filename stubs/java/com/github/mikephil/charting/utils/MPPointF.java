// Stand-in for MPPointF of MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, not served): a
// float point.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "MPPointF(" + x + ", " + y + ")";
    }
}
