/*
 * Scale modes for loaded images; each constant holds a string that toString returns instead of the
 * constant's name.
 */
package com.beltador.qy.core.imageloader;

public enum ImageScaleType {
	/**
	 * 裁剪，使宽高铺满ImageView
	 */
	FIT_XY("fit_xy"),
	/**
	 * 居中剪切，类似于：ScaleType.CENTER_CROP
	 */
	CENTER_CROP("center_crop"),
	/**
	 * 居中，类似于: ScaleType.CENTER_INSIDE
	 */
	CENTER_INSIDE("centrt_inside");
	private String value;
	
	ImageScaleType(String value) {
		this.value = value;
	}
	
	/**
	 * Code comparing toString output must use these strings, not name().
	 */
	@Override
	public String toString() {
		return this.value;
	}
}
