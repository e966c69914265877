/*
 * Each loadImage cancels the previous task, clears the view and asks the ImageLoader singleton for
 * a decode that fits the screen without changing the aspect ratio. Only the newest request's
 * success reaches setImageDrawable, and a failure leaves the view empty. onProcessImage turns each
 * loaded bitmap into the drawable that is shown.
 */
package com.beltador.qy.core.imageloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.beltador.qy.core.imageloader.ImageLoadOptions;
import com.beltador.qy.core.imageloader.ImageLoadSize;
import com.beltador.qy.core.imageloader.ImageLoadTask;
import com.beltador.qy.core.imageloader.ImageLoader;
import com.beltador.qy.core.imageloader.ImageScaleType;
import com.beltador.qy.core.imageloader.ImageloadListener;

/**
 * 异步加载图片的ImageView；列表复用时只显示最近一次loadImage的图片
 */
public class AsyncImageView extends ImageView implements ImageProcesser {
    /**
     * The latest request; it is kept only so the next call can cancel it.
     */
    private ImageLoadTask imageLoadTask;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清空当前图片并加载新图（磁盘和内存缓存都开启，按屏幕大小CENTER_INSIDE缩小），之前未完成的请求被取消
     */
    public void loadImage(String cachePath, String url) {
        // Without this, an older request on a recycled view could overwrite the new image.
        if (imageLoadTask != null) {
            imageLoadTask.cancel();
        }
        setImageDrawable(null);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ImageLoadOptions.Builder builder = new ImageLoadOptions.Builder(cachePath, url);
        builder.setImageLoadSize(new ImageLoadSize(displayMetrics.widthPixels, displayMetrics.heightPixels,
                ImageScaleType.CENTER_INSIDE));
        // A memory hit can call back before this assignment happens; the listener does not read
        // the field.
        imageLoadTask = ImageLoader.getInstance().loadImage(builder.build(),
                new ImageloadListener.SimpleImageloadListener() {
                    @Override
                    public void onLoadSuccessful(BitmapSource bitmapSource, Bitmap bitmap) {
                        setImageDrawable(onProcessImage(bitmapSource, bitmap));
                    }
                });
    }

    @Override
    public Drawable onProcessImage(ImageloadListener.BitmapSource bitmapSource, Bitmap original) {
        // Wraps the bitmap unchanged; a subclass can return another drawable, such as a
        // CircledDrawable.
        return new BitmapDrawable(getResources(), original);
    }
}
