/*
 * Fills a circle inside the bounds through a BitmapShader. Its local matrix is recomputed on every
 * bounds change, so no scaled copy of the bitmap is made.
 */
package com.beltador.qy.core.imageloader.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形图片：位图居中铺满边界，裁成边界内最大的圆
 */
public class CircledDrawable extends Drawable {
    private final Bitmap bitmap;
    private final BitmapShader shader;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircledDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Example: 100x100 bounds and a 200x100 bitmap give scale max(0.5, 1) = 1 and a shift of
        // (100 - 200) / 2 = -50 in x. The middle of the bitmap is then drawn into a circle of
        // radius 50.
        float scale = Math.max((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2,
                bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the shorter side, so a non-square bounds leaves transparent space
        // beside the circle.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The shorter bitmap side, so wrap_content gives a square.
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because everything outside the circle is transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
