/*
 * Full-screen translucent dialog that shows a spinning image and a line of text while work runs.
 * The constructor sets up an endlessly repeating 0–360 degree rotation. onCreate fades the content
 * in after a delay, applies any earlier text and starts the rotation, and dismiss stops it.
 * setText works before or after show, because loadingText holds the text until the view exists.
 */
package com.beltador.qy.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {

    @FindViewById(R.id.rootView)
    private View rootView;

    @FindViewById(R.id.loading_progressbar)
    private ImageView imageView;

    @FindViewById(R.id.loading_text)
    private TextView textView;

    private String loadingText;

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float value = (Float) animation.getAnimatedValue();
            if (imageView != null) {
                imageView.setRotation(value);
            }
        }
    };

    /**
     * Rotation angle in degrees; with a linear interpolator and RESTART repeat, the image turns
     * one full circle every 1500 ms with no easing at the seam.
     */
    private ValueAnimator loadingAnimator = ValueAnimator.ofFloat(0, 360);

    /**
     * @param context			  上下文
     */
    public LoadingDialog (Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        loadingAnimator.setDuration(1500);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.addUpdateListener(animatorUpdateListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ViewInjecter.inject(this);
        // Starting at alpha 0 with a 500 ms delay means a dialog dismissed within half a second
        // never shows its content; otherwise it appears at 0.5 s and is fully opaque at 0.9 s.
        rootView.setAlpha(0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1.0f);
        animator.setStartDelay(500);
        animator.setDuration(400);
        animator.start();
        textView.setText(loadingText);
        loadingAnimator.start();
    }

    /**
     * 设置文本内容
     */
    public void setText(String text) {
        loadingText = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * 设置文本内容
     */
    public void setText(int resId) {
        setText(getContext().getResources().getString(resId));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling stops the infinite rotation, which would otherwise keep running and updating
        // the image after the dialog closes.
        if (loadingAnimator.isRunning()) {
            loadingAnimator.cancel();
        }
    }
}
