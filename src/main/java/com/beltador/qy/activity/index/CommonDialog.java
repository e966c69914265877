/*
 * Shows a full-screen translucent confirmation dialog with a message, a confirm button and an
 * optional cancel button. The setters can be called before or after onCreate. They store values in
 * fields that onCreate applies once the views are injected, and they also update the views
 * directly if injection has already happened. On show, the root fades in while the content box
 * drops into place. Each button first dismisses the dialog and then calls its listener, if one is
 * set.
 */
package com.beltador.qy.activity.index;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;

public class CommonDialog extends Dialog{
	@FindViewById(R.id.rootView)
	private View rootView;
	@FindViewById(R.id.common_dialog_container)
	private View dialogContainer;
	@FindViewById(R.id.common_dialog_text)
	private TextView textView;
	
	@FindViewById(R.id.common_dialog_divider)
	private View dividerView;
	@FindViewById(R.id.common_dialog_cancle)
	private View cancleBtn;
	@FindViewById(R.id.common_dialog_sure)
	private View sureBtn;
	private View.OnClickListener onCancleClickListener,onSureClickListener;
	private String text; 
	public CommonDialog(Context context) {
		// Uses a translucent theme with no title bar, so the alpha fade on rootView shows over the
		// screen beneath.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_common);
		// Injection has to follow setContentView because it finds the views by id in that content;
		// until then the view fields are null, which is why the setters check them.
		ViewInjecter.inject(this);
		if (text != null) {
			textView.setText(text);
		}
		// The cancel button and its divider are shown only when a cancel listener exists;
		// otherwise only the sure button remains.
		if (onCancleClickListener != null) {
			cancleBtn.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		}else {
			cancleBtn.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
		
		ObjectAnimator.ofFloat(rootView, "alpha", 0f,1f).setDuration(300).start();
		initEnterAnimator();
	}
	
	private void initEnterAnimator(){
		// The container starts a third of the screen height above its resting place. For example,
		// on a 1920-pixel-tall screen it starts 640 pixels up and reaches 0 over 350 ms, and the
		// overshoot with tension 1.0 carries it slightly past 0 before it settles.
		int bottomMargin = (getContext().getResources().getDisplayMetrics().heightPixels/3);
		int duration = 350;
		//运动
		ObjectAnimator oa = ObjectAnimator.ofFloat(dialogContainer, "translationY",  -bottomMargin,0);
		oa.setDuration(duration);
		oa.setInterpolator(new OvershootInterpolator(1.0f));
		oa.start();
	}
	
	@OnClick(R.id.common_dialog_cancle)
	private void onCancleClick(View v){
		// The dialog closes whether or not a listener is set, and the listener then receives the
		// clicked view.
		dismiss();
		if (onCancleClickListener != null) {
			onCancleClickListener.onClick(v);
		}
	}
	
	@OnClick(R.id.common_dialog_sure)
	private void onSureClick(View v){
		dismiss();
		if (onSureClickListener != null) {
			onSureClickListener.onClick(v);
		}
	}

	public void setText(String text) {
		this.text = text;
		if (textView != null) {
			textView.setText(text);
		}
	}

	public void setOnCancleClickListener(
			View.OnClickListener onCancleClickListener) {
		this.onCancleClickListener = onCancleClickListener;
		if (cancleBtn != null) {
			if (onCancleClickListener != null) {
				cancleBtn.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			}else {
				cancleBtn.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Unlike the cancel setter, this one changes no visibility.
	 */
	public void setOnSureClickListener(View.OnClickListener onSureClickListener) {
		this.onSureClickListener = onSureClickListener;
	}
}
