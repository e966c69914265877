/*
 * A ViewPager that reports touch gestures to an optional CallBackListener. While a finger drags,
 * it asks the listener to remove messages, and when the finger lifts it asks the listener to send
 * them. Paging itself is left entirely to ViewPager.
 */
package com.beltador.qy.core.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	private CallBackListener callBackListener = null;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CallBackListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if (callBackListener != null) {
				callBackListener.sendMessages();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (callBackListener != null) {
				callBackListener.removeMessages();
				Log.e("MyViewPager", "run on ViewPager onTouchEvent");
			}
			break;
		default:
			break;
		}

		// Always delegates afterwards, so swiping still works; the listener calls never consume
		// the event.
		return super.onTouchEvent(ev);
	}
}
