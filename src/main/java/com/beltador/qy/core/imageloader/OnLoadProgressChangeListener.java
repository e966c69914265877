package com.beltador.qy.core.imageloader;

/**
 * 加载图片进度监听接口
 */
public interface OnLoadProgressChangeListener {
	/**
	 * 加载进度发生变化回调
	 * @Title: onLoadProgressChange 
	 * @param: @param max
	 * @param: @param progress
	 * @return: void 
	 */
	public void onLoadProgressChange(int max, int progress);
}
