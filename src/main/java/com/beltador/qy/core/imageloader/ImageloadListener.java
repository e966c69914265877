/*
 * Defines the callbacks of one load: progress while downloading, then success or failure.
 * ImageLoaderImp delivers them on the main thread and drops them after cancellation.
 */
package com.beltador.qy.core.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载监听，回调都在主线程
 */
public interface ImageloadListener extends OnLoadProgressChangeListener {
	/**
	 * 图片来源
	 */
	public enum BitmapSource {
		/**
		 * Names the stage that produced the bitmap: memory lookup, cachePath decode or download.
		 */
		MEMORY, DISK, NETWORK
	}
	
	public void onLoadSuccessful(BitmapSource bitmapSource, Bitmap bitmap);
	
	public void onLoadFailed(String msg);
	
	/**
	 * 空实现，只需重写关心的回调
	 */
	public class SimpleImageloadListener implements ImageloadListener {
		@Override
		public void onLoadSuccessful(BitmapSource bitmapSource, Bitmap bitmap) {
		}
		
		@Override
		public void onLoadFailed(String msg) {
		}
		
		@Override
		public void onLoadProgressChange(int max, int progress) {
		}
	}
}
