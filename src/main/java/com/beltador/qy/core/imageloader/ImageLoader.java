/*
 * Abstract image loader with one shared instance created lazily: getInstance builds an
 * ImageLoaderImp on the first call, and any later call throws unless init has run. Subclasses
 * provide loading with a listener, memory and disk cache access, cache size queries, removal by
 * URL and clearing.
 */
package com.beltador.qy.core.imageloader;

import android.content.Context;

import com.beltador.qy.core.imageloader.cache.BitmapMemoryCache;
import com.beltador.qy.core.imageloader.downloader.ImageDownloader;

/**
 * 图片加载器
 */
public abstract class ImageLoader {
	public static ImageLoader imageLoader;
	
	/**
	 * 获取实例
	 * @Title: getInstance 
	 * @return: ImageLoader 
	 * @throws IllegalStateException 已创建但尚未初始化时
	 */
	public static ImageLoader getInstance() {
		// The first call returns an instance that is not yet initialised without checking it, so
		// init must follow; a second call before init throws.
		if (imageLoader == null) {
			imageLoader = new ImageLoaderImp();
		} else if (!imageLoader.isInit()) {
			throw new IllegalStateException("ImageLoader未初始化，请在Application.onCreate()中调用init方法初始化");
		}
		
		return imageLoader;
	}
	/**
	 * 加载图片
	 * @Title: loadImage 
	 * @param: @param imageLoadOptions
	 * @param: @param listener
	 * @return: ImageLoadTask 
	 */
	public abstract ImageLoadTask loadImage(final ImageLoadOptions imageLoadOptions, ImageloadListener listener);
	
	public abstract int getMemoryCacheSize();
	
	public abstract int getDiskCacheSize();
	
	public abstract void init(Context context);
	
	public abstract void init(int diskCacheSize, int memoryCacheSize, String diskCachePath, int diskCachingQueueMaxNum);
	
	public abstract ImageDownloader getImageDownloader();
	
	public abstract BitmapMemoryCache getBitmapMemoryCache();
	
	public abstract DiskCacheImageLoader getDiskCacheManager();
	
	public abstract boolean isInit(); 
	
	public abstract void removeCacke(String url);
	
	public abstract void clear(DiskCacheImageLoader.OnClearCacheListener onClearCacheListener);
}
