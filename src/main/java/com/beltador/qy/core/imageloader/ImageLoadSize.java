/*
 * Holds the target width, height and scale type. DiskCacheImageLoader divides by the two sizes,
 * and ImageLoaderImp puts all three into the memory cache key.
 */
package com.beltador.qy.core.imageloader;

/**
 * 图片加载尺寸：解码后的图片按缩放方式缩小到此宽高
 */
public class ImageLoadSize {
	private int width;
	private int height;
	private ImageScaleType imageScaleType;
	
	/**
	 * Leaves both sizes at 0 and the type null. DiskCacheImageLoader handles a null type the same
	 * way as CENTER_INSIDE.
	 */
	public ImageLoadSize() {
	}
	
	public ImageLoadSize(int width, int height, ImageScaleType imageScaleType) {
		this.width = width;
		this.height = height;
		this.imageScaleType = imageScaleType;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public ImageScaleType getImageScaleType() {
		return imageScaleType;
	}
	
	public void setImageScaleType(ImageScaleType imageScaleType) {
		this.imageScaleType = imageScaleType;
	}
}
