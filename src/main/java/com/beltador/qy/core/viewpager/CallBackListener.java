/*
 * Callback pair that MyViewPager invokes to remove or send messages.
 */
package com.beltador.qy.core.viewpager;

public interface CallBackListener {
	// 移除发送消息
	public void removeMessages();

	// 发送消息
	public void sendMessages();
}
