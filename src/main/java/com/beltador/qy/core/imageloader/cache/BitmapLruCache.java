/*
 * Contract for a string-keyed bitmap cache with a maximum and current size, key listing, removal
 * and clearing.
 */
package com.beltador.qy.core.imageloader.cache;

import android.graphics.Bitmap;

import java.util.List;

public interface BitmapLruCache {
	void put(String key,Bitmap value);
	
	Bitmap get(String key);
	
	void remove(String key);
	
	void clear();
	
	int getMaxSize();
	
	int getCurrentSize();
	
	List<String> getAllKey();
}
