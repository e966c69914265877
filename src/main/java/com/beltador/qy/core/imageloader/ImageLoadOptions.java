/*
 * Holds one request's settings. They are set through Builder and read by ImageLoaderImp to pick
 * the memory key, the file to decode and the download target.
 */
package com.beltador.qy.core.imageloader;

/**
 * 图片加载参数：cachePath为磁盘缓存文件，url为下载地址
 */
public class ImageLoadOptions {
	private String cachePath;
	private String url;
	/**
	 * On by default. When off, the download goes to the loader's scratch directory and is deleted
	 * after decoding.
	 */
	private boolean diskCacheEnable = true;
	/**
	 * On by default. When off, the memory cache is neither read nor filled for this request.
	 */
	private boolean memoryCacheEnable = true;
	private ImageLoadSize imageLoadSize;
	
	private ImageLoadOptions() {
	}
	
	public String getCachePath() {
		return cachePath;
	}
	
	public String getUrl() {
		return url;
	}
	
	public boolean isDiskCacheEnable() {
		return diskCacheEnable;
	}
	
	public boolean isMemoryCacheEnable() {
		return memoryCacheEnable;
	}
	
	/**
	 * null时按原图大小解码
	 */
	public ImageLoadSize getImageLoadSize() {
		return imageLoadSize;
	}
	
	public static class Builder {
		private ImageLoadOptions options = new ImageLoadOptions();
		
		public Builder(String cachePath, String url) {
			options.cachePath = cachePath;
			options.url = url;
		}
		
		public Builder setDiskCacheEnable(boolean diskCacheEnable) {
			options.diskCacheEnable = diskCacheEnable;
			return this;
		}
		
		public Builder setMemoryCacheEnable(boolean memoryCacheEnable) {
			options.memoryCacheEnable = memoryCacheEnable;
			return this;
		}
		
		public Builder setImageLoadSize(ImageLoadSize imageLoadSize) {
			options.imageLoadSize = imageLoadSize;
			return this;
		}
		
		/**
		 * Returns the object the builder has been filling, not a copy, so setters called later
		 * still change it.
		 */
		public ImageLoadOptions build() {
			return options;
		}
	}
}
