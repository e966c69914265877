/*
 * Wraps android.util.LruCache with string keys built by ImageLoaderImp; the least recently used
 * bitmaps are evicted first.
 */
package com.beltador.qy.core.imageloader.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存缓存，按图片字节数做LRU淘汰
 */
public class BitmapMemoryCache implements BitmapLruCache {
	private final LruCache<String, Bitmap> lruCache;
	
	/**
	 * @param maxSize 最大字节数
	 */
	public BitmapMemoryCache(int maxSize) {
		lruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counting bytes per bitmap makes maxSize and getCurrentSize byte counts.
				return value.getByteCount();
			}
		};
	}
	
	@Override
	public void put(String key, Bitmap value) {
		lruCache.put(key, value);
	}
	
	@Override
	public Bitmap get(String key) {
		return lruCache.get(key);
	}
	
	@Override
	public void remove(String key) {
		lruCache.remove(key);
	}
	
	@Override
	public void clear() {
		lruCache.evictAll();
	}
	
	@Override
	public int getMaxSize() {
		return lruCache.maxSize();
	}
	
	@Override
	public int getCurrentSize() {
		return lruCache.size();
	}
	
	@Override
	public List<String> getAllKey() {
		// snapshot copies the entries, so callers may remove keys while walking this list.
		return new ArrayList<String>(lruCache.snapshot().keySet());
	}
}
