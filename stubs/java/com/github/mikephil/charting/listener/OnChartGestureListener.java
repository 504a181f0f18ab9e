// Stand-in for OnChartGestureListener of MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, not
// served), under the obfuscated method names the app uses; each says which callback it stands for.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public interface OnChartGestureListener {
    /** A touch gesture starts (onChartGestureStart); lastPerformedGesture is the previous gesture. */
    void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** The touch gesture ends (onChartGestureEnd) with the finger up or the gesture cancelled. */
    void b(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** onChartLongPressed. */
    void a(MotionEvent me);

    /** onChartDoubleTapped. */
    void b(MotionEvent me);

    /** onChartSingleTapped. */
    void c(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** The chart was zoomed by a pinch (onChartScale); scale factors of this step. */
    void a(MotionEvent me, float scaleX, float scaleY);

    /** The chart is dragged (onChartTranslate); distance from where the finger went down, in px. */
    void b(MotionEvent me, float dX, float dY);
}
