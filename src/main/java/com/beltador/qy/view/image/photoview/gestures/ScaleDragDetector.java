/*
 * Turns a view's touch events into drag, fling and scale calls on an OnGestureListener. Each event
 * goes first to a ScaleGestureDetector, whose onScale callback passes finite factors on; then the
 * fingers' average point is compared with the last one to report drags, and on release the
 * VelocityTracker opened at the down decides a fling. setOnGestureListener must be called before
 * events arrive, since the listener is used without a null check.
 */
package com.beltador.qy.view.image.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Drags follow the average point of the fingers that stay down, so adding or lifting a finger
 * does not make the photo jump. A drag starts after the touch slop; a release fast enough after a
 * drag is a fling.
 */
public class ScaleDragDetector implements GestureDetector, ScaleGestureDetector.OnScaleGestureListener {
    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private final float minimumVelocity;
    private OnGestureListener listener;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public ScaleDragDetector(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fed before the drag logic so isScaling already reflects this event when the listener
        // asks during onDrag.
        scaleDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // The lifting pointer is left out of the average.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        // For two fingers at x 100 and 300 the average is 200; when the second lifts it is
        // skipped, and the reset in the pointer case makes the next move start from the remaining
        // finger.
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                sumX += ev.getX(i);
                sumY += ev.getY(i);
                count++;
            }
        }
        // count is at least 1, since a pointer-up event always has another pointer still down.
        float x = sumX / count;
        float y = sumY / count;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                dragging = false;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until dragging starts, lastX and lastY stay at the down point, so the slop is
                // measured from there and the first onDrag carries the whole distance: with a slop
                // of 8, a 10 px move reports dx 10.
                float dx = x - lastX;
                float dy = y - lastY;
                if (!dragging) {
                    dragging = Math.hypot(dx, dy) >= touchSlop;
                }
                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Velocities are in pixels per second, the same unit as the minimum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
                        // Passes the last dragged point, not where the finger lifted.
                        listener.onFling(lastX, lastY, vx, vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // Non-finite factors are dropped, so they never reach the listener's scaling.
        if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
            listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to call onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
}
