/*
 * Declares one callback that turns a loaded Bitmap and its BitmapSource into a Drawable.
 */
package com.beltador.qy.core.imageloader.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.beltador.qy.core.imageloader.ImageloadListener;

public interface ImageProcesser {
    Drawable onProcessImage(ImageloadListener.BitmapSource bitmapSource, Bitmap original);
}
