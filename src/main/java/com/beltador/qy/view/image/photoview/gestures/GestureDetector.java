/*
 * Takes touch events in and reports recognized gestures to one OnGestureListener.
 */
package com.beltador.qy.view.image.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent ev);
}
