/*
 * Draws a track over the whole view and a second colour over its left part, sized from a progress
 * value kept between 0 and 100.
 */
package com.beltador.qy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水平进度条，从左向右填充 progress / 100 的宽度
 */
public class HorizontalProgressBar extends View
{
    private Paint trackPaint;
    private Paint progressPaint;
    private int progress;// 0到100

    public HorizontalProgressBar(Context context)
    {
        super(context);
        init();
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(0xFFDDDDDD);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xFF2E9AE8);
    }

    /**
     * @param progress 进度，超出0到100的值按边界处理
     */
    public void setProgress(int progress)
    {
        // Clamped so onDraw never draws past the right edge or leftwards: 150 gives 100 and -5
        // gives 0; invalidate then asks for a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, trackPaint);
        // Float division keeps fractions: a 250 px wide view at 33 fills to 82.5 px.
        canvas.drawRect(0, 0, width * progress / 100f, height, progressPaint);
    }
}
