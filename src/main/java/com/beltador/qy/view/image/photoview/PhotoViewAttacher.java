package com.beltador.qy.view.image.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.beltador.qy.view.image.photoview.gestures.GestureDetector;
import com.beltador.qy.view.image.photoview.gestures.OnGestureListener;
import com.beltador.qy.view.image.photoview.gestures.ScaleDragDetector;

/**
 * Drives an ImageView's matrix: the photo fits the view centred (baseMatrix), and the user's zoom
 * and moves are kept apart in suppMatrix. The zoom stays between 1 and MAX_SCALE, and the photo is
 * kept centred on an axis where it is smaller than the view, or else edge to edge.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    private final OverScroller scroller;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    // Whether the photo touches the view's left or right side, so a drag that way goes to the parent.
    private boolean leftEdge;
    private boolean rightEdge;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDragDetector = new ScaleDragDetector(imageView.getContext());
        scaleDragDetector.setOnGestureListener(this);
        scroller = new OverScroller(imageView.getContext());
        tapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        RectF rect = getDisplayRect();
                        if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                            // For example, a tap in the middle of the photo gives 0.5, 0.5.
                            onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                    (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                        }
                        return true;
                    }
                });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    /**
     * Fits the current drawable to the view again and drops any zoom. Called when the drawable or
     * the view's size changes.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * The photo's bounds on screen, or null without a drawable.
     */
    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = fixOffset(rect.left, rect.right, imageView.getWidth());
            float dy = fixOffset(rect.top, rect.bottom, imageView.getHeight());
            suppMatrix.postTranslate(dx, dy);
            // One pixel of slack, so rounding does not keep the parent from paging.
            leftEdge = rect.left + dx >= -1;
            rightEdge = rect.right + dx <= imageView.getWidth() + 1;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * The move that centres a side shorter than the view, or closes a gap at either end.
     */
    private static float fixOffset(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < viewSize ? viewSize - end : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keeps the pager from taking the gesture until onDrag hands it back at an edge.
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            scroller.forceFinished(true);
        }
        tapDetector.onTouchEvent(ev);
        scaleDragDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        ViewParent parent = imageView.getParent();
        if (parent != null && !scaleDragDetector.isScaling()
                && ((leftEdge && dx >= 1f) || (rightEdge && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        // Scrolls the view's window over the photo, so positions and velocities are negated.
        final int startLeft = Math.round(-rect.left);
        final int startTop = Math.round(-rect.top);
        int maxX = Math.max(startLeft, Math.round(rect.width()) - imageView.getWidth());
        int maxY = Math.max(startTop, Math.round(rect.height()) - imageView.getHeight());
        scroller.fling(startLeft, startTop, Math.round(-velocityX), Math.round(-velocityY),
                Math.min(0, startLeft), maxX, Math.min(0, startTop), maxY);
        imageView.postOnAnimation(new Runnable() {
            private int x = startLeft;
            private int y = startTop;

            @Override
            public void run() {
                if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                    return;
                }
                suppMatrix.postTranslate(x - scroller.getCurrX(), y - scroller.getCurrY());
                x = scroller.getCurrX();
                y = scroller.getCurrY();
                applyMatrix();
                imageView.postOnAnimation(this);
            }
        });
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        suppMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float target = Math.max(1f, Math.min(scale * scaleFactor, MAX_SCALE));
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    public interface OnPhotoTapListener {
        /**
         * x and y are the tap's place as fractions of the photo's width and height, 0 to 1.
         */
        void onPhotoTap(View view, float x, float y);
    }
}
