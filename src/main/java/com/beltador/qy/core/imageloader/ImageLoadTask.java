/*
 * Holds one cancel flag. It is volatile because the caller sets it and both worker threads and the
 * main thread read it.
 */
package com.beltador.qy.core.imageloader;

/**
 * 一次加载请求；取消后不再回调监听
 */
public class ImageLoadTask {
	private volatile boolean cancelled;
	
	public void cancel() {
		cancelled = true;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
}
