/*
 * Draws one bitmap scaled to cover a display rect and clipped to that rect, and animates the rect
 * linearly from a start rect to a final rect. startAnimator cancels any running animation and
 * shows the bitmap at the start rect. It then drives a 0-to-1 ValueAnimator whose update callback
 * interpolates a new rect and rebuilds the matrix through setDisplayData, which also invalidates
 * the view. onDraw only reads the displayRect, bitmap and matrix fields set there. A cancel leaves
 * the last interpolated rect on screen, while a normal end snaps to the final rect.
 */
package com.beltador.qy.view.image;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.beltador.qy.view.SimpleAnimatorListener;

/**
 * 用于显示图片的View，可以实现从某个位置到图片显示的动画效果；
 * 同时支持动画期间的中断效果;
 */
public class PhotoAnimatorView extends View
{
    /**
     * Before the first animation this is null, and so is bitmap, so onDraw neither clips nor
     * draws.
     */
    private Rect displayRect;// 展示区域
    private Bitmap bitmap;
    private Paint paint;
    /**
     * Maps bitmap pixels to view coordinates and is rebuilt from scratch by setDisplayData on
     * every frame.
     */
    private Matrix matrix;

    /**
     * Holds only the current animation, so a new startAnimator can cancel the previous one before
     * replacing it.
     */
    private ValueAnimator animator;// 显示动画

    public PhotoAnimatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PhotoAnimatorView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        matrix = new Matrix();
        paint = new Paint();
        // Filtering smooths the bitmap when the matrix scales it up or down.
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The save/restore pair keeps the clip from reaching any later drawing on this canvas.
        canvas.save();
        // 设置裁剪区域
        if (displayRect != null)
        {
            canvas.clipRect(displayRect);
        }
        // 绘制Bitmap
        if (bitmap != null)
        {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        canvas.restore();
    }

    /**
     * 取消动画
     */
    public void cancelAnimator()
    {
        if ((animator != null) && animator.isRunning())
        {
            animator.cancel();
        }
        animator = null;
    }

    /**
     * 开启动画(如果有当前动画，则取消动画)
     *
     * @param startRect       初始动画取景框
     * @param finalRect       最终动画取景框
     * @param bitmap          进行动画的图片
     * @param duration        动画时间
     * @param animatorListener 动画相关回调；
     */
    public void startAnimator(final Rect startRect, final Rect finalRect, Bitmap bitmap, int duration,
                              PhotoAnimatorListener animatorListener)
    {
        // This cancel comes first because a still-running old animator would otherwise keep
        // overwriting displayRect with its own interpolated rects.
        cancelAnimator();
        // This shows the start frame at once, before the first update callback. startRect and
        // bitmap must be non-null, because setDisplayData reads their sizes.
        setDisplayData(startRect, bitmap);
        // One helper serves as both the per-frame update listener and the lifecycle listener for
        // this run.
        OnSimpleAnimatorListener valueAnimatorUpdate = new OnSimpleAnimatorListener(
                startRect,
                finalRect,
                bitmap,
                animatorListener
        );
        // The animated value is used directly as the interpolation fraction, and with the linear
        // interpolator it grows evenly with time.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(valueAnimatorUpdate);
        animator.addListener(valueAnimatorUpdate);
        animator.start();
    }

    /**
     * Computes a center-crop: the bitmap is scaled uniformly until it covers the rect, then
     * centered on it, and onDraw clips the overflow. Example: a 200x100 bitmap in a 100x100 rect
     * at the origin has aspect 2, which is not below 1, so scale = 100/100 = 1; dw = (100 - 200) /
     * 2 = -50, so the bitmap starts 50 px left of the rect.
     */
    private void setDisplayData(Rect rect, Bitmap bitmap)
    {
        displayRect = rect;
        this.bitmap = bitmap;
        matrix.reset();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float scale;
        if (((float) bw / bh) < ((float) rect.width() / rect.height()))
        {
            scale = ((float) rect.width()) / bw;
        }
        else
        {
            scale = ((float) rect.height()) / bh;
        }
        matrix.setScale(scale, scale, 0.0f, 0.0f);

        // The compound assignment truncates the scaled size to int, so centering can be off by a
        // pixel.
        bw *= scale;
        bh *= scale;
        // This is negative when the scaled bitmap is larger than the rect, shifting it back so its
        // center meets the rect's center.
        int dw = (rect.width() - bw) / 2;
        int dh = (rect.height() - bh) / 2;
        // The offsets so far are relative to the rect, so the rect's origin is added to reach view
        // coordinates.
        dw += rect.left;
        dh += rect.top;
        matrix.postTranslate(dw, dh);
        invalidate();
    }

    /**
     * Returns the current rect object itself; during an animation a new one replaces it on each
     * frame.
     */
    public Rect getDisplayRect()
    {
        return displayRect;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    /**
     * 帮助类：用于处理动画监听-传入开始监听，结束监听，动画值变化的监听
     */
    private class OnSimpleAnimatorListener extends SimpleAnimatorListener
            implements ValueAnimator.AnimatorUpdateListener
    {
        Rect srcRect;// 原来区域
        Rect destRect;// 目的区域
        Bitmap bitmap;
        PhotoAnimatorListener photoAnimatorListener;
        /**
         * Each startAnimator builds a fresh helper, so this flag starts false for every run.
         */
        boolean canceled;

        public OnSimpleAnimatorListener(Rect srcRect, Rect destRect, Bitmap bitmap,
                                        PhotoAnimatorListener photoAnimatorListener)
        {
            super();
            this.srcRect = srcRect;
            this.destRect = destRect;
            this.bitmap = bitmap;
            this.photoAnimatorListener = photoAnimatorListener;
        }

        /**
         * On cancel the listener still gets onAnimatorEnd, once. No final rect is set here, nor by
         * onAnimationEnd, which the animator calls right after.
         */
        @Override
        public void onAnimationCancel(Animator animation)
        {
            canceled = true;
            if (photoAnimatorListener != null)
            {
                photoAnimatorListener.onAnimatorEnd();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            if (canceled)
            {
                return;
            }
            // Snaps to destRect exactly instead of relying on where the last update frame left the
            // rect.
            setDisplayData(destRect, bitmap);
            if (photoAnimatorListener != null)
            {
                photoAnimatorListener.onAnimatorEnd();
            }
        }

        @Override
        public void onAnimationStart(Animator animation)
        {
            if (photoAnimatorListener != null)
            {
                photoAnimatorListener.onAnimatorStart();
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // The value is boxed as a Float because the animator was built with ofFloat.
            float fraction = (Float) animation.getAnimatedValue();
            // Each edge moves linearly from src to dest and the cast truncates toward zero.
            // Example: src.left 0, dest.left 100 and fraction 0.255 give 0 + (int) 25.5 = 25.
            int left = srcRect.left + (int) ((destRect.left - srcRect.left) * fraction);
            int top = srcRect.top + (int) ((destRect.top - srcRect.top) * fraction);
            // Width and height are interpolated rather than right and bottom, then added back to
            // left and top.
            int width = srcRect.width() + (int) ((destRect.width() - srcRect.width()) * fraction);
            int height = srcRect.height() + (int) ((destRect.height() - srcRect.height()) * fraction);
            Rect displayRect = new Rect(left, top, left + width, top + height);
            // A new Rect is built on every frame, and the matrix is recomputed so the bitmap stays
            // center-cropped to the moving rect.
            setDisplayData(displayRect, bitmap);
            if (photoAnimatorListener != null)
            {
                photoAnimatorListener.onAnimatorValueChange(fraction);
            }
        }
    }
}
