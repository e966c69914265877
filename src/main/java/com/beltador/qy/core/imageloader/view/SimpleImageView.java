/*
 * Plain ImageView with only the two constructors, for code and for XML layouts.
 */
package com.beltador.qy.core.imageloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 普通ImageView，用于tab图标和勾选框等直接设置图片的地方
 */
public class SimpleImageView extends ImageView {
    public SimpleImageView(Context context) {
        super(context);
    }

    public SimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
