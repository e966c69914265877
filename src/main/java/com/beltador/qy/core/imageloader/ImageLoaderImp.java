/*
 * Serves each request in three stages. First comes a synchronous memory lookup keyed by url and
 * size. Then, on the fixed pool, cachePath is decoded, and if that fails a blocking download is
 * made and decoded. Every listener call passes through runOnUiThread, which checks the task's
 * cancel flag on the main thread. init must run before loadImage because it creates the cache, the
 * disk loader and the pool, and running it again replaces all three.
 */
package com.beltador.qy.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.beltador.qy.core.imageloader.ImageloadListener.BitmapSource;
import com.beltador.qy.core.imageloader.cache.BitmapMemoryCache;
import com.beltador.qy.core.imageloader.downloader.ImageDownloadListener;
import com.beltador.qy.core.imageloader.downloader.ImageDownloader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载器实现：依次查内存缓存、cachePath文件、网络，在后台线程加载，在主线程回调
 */
public class ImageLoaderImp extends ImageLoader {
	/**
	 * Tied to the main looper; DiskCacheImageLoader also uses it for clear's callback.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageDownloader imageDownloader = new ImageDownloader();
	private BitmapMemoryCache bitmapMemoryCache;
	private DiskCacheImageLoader diskCacheImageLoader;
	private ExecutorService executor;
	
	/**
	 * 默认：磁盘目录上限50MB，内存缓存为最大堆的1/8，目录为cache/imageloader，同时3个加载任务
	 */
	@Override
	public void init(Context context) {
		init(50 * 1024 * 1024, (int) (Runtime.getRuntime().maxMemory() / 8),
				new File(context.getCacheDir(), "imageloader").getPath(), 3);
	}
	
	/**
	 * @param diskCachingQueueMaxNum 同时执行的加载（读盘、下载、写盘）任务数
	 */
	@Override
	public void init(int diskCacheSize, int memoryCacheSize, String diskCachePath, int diskCachingQueueMaxNum) {
		// 重复初始化时结束旧的线程
		if (executor != null) {
			// shutdown lets loads already queued finish but accepts no new ones. The old
			// DiskCacheImageLoader is replaced together with the old pool.
			executor.shutdown();
		}
		executor = Executors.newFixedThreadPool(diskCachingQueueMaxNum);
		bitmapMemoryCache = new BitmapMemoryCache(memoryCacheSize);
		// Shares this pool, so a clear waits behind loads already queued.
		diskCacheImageLoader = new DiskCacheImageLoader(new File(diskCachePath), diskCacheSize, executor, handler);
	}
	
	@Override
	public boolean isInit() {
		return executor != null;
	}
	
	@Override
	public ImageLoadTask loadImage(final ImageLoadOptions imageLoadOptions, final ImageloadListener listener) {
		final ImageLoadTask task = new ImageLoadTask();
		final String key = getMemoryCacheKey(imageLoadOptions.getUrl(), imageLoadOptions.getImageLoadSize());
		// A hit is delivered from the calling thread, so on the main thread the listener fires
		// before loadImage returns.
		Bitmap bitmap = imageLoadOptions.isMemoryCacheEnable() ? bitmapMemoryCache.get(key) : null;
		if (bitmap != null) {
			onLoadSuccessful(task, imageLoadOptions, key, listener, BitmapSource.MEMORY, bitmap);
			return task;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Checked only here; later stages still run, and only their callbacks are
				// suppressed.
				if (task.isCancelled()) {
					return;
				}
				final ImageLoadSize size = imageLoadOptions.getImageLoadSize();
				// cachePath is read even with disk cache off, so a file already there is used.
				Bitmap bitmap = diskCacheImageLoader.loadImage(imageLoadOptions.getCachePath(), size);
				if (bitmap != null) {
					onLoadSuccessful(task, imageLoadOptions, key, listener, BitmapSource.DISK, bitmap);
					return;
				}
				// 不开磁盘缓存时下载到加载器目录，解码后删除
				final File file = imageLoadOptions.isDiskCacheEnable() ? new File(imageLoadOptions.getCachePath())
						: diskCacheImageLoader.newFile();
				// download blocks this pool thread and calls the listener on it, which is why
				// progress is forwarded to the main thread.
				imageDownloader.download(imageLoadOptions.getUrl(), file, new ImageDownloadListener() {
					@Override
					public void onProgressChange(String url, final int max, final int progress) {
						runOnUiThread(task, new Runnable() {
							@Override
							public void run() {
								listener.onLoadProgressChange(max, progress);
							}
						});
					}
					
					@Override
					public void onDownloadFinish(final String url, final DownloadResult downloadResult) {
						// FILE_EXISTS means the target was present when the download started, for
						// example cachePath written by a parallel load after the first decode
						// attempt, so it is decoded as well.
						Bitmap bitmap = downloadResult == DownloadResult.SUCCESSFUL || downloadResult == DownloadResult.FILE_EXISTS
								? diskCacheImageLoader.loadImage(file.getPath(), size) : null;
						if (!imageLoadOptions.isDiskCacheEnable()) {
							// The scratch file is removed whether or not decoding worked.
							file.delete();
						}
						if (bitmap != null) {
							onLoadSuccessful(task, imageLoadOptions, key, listener, BitmapSource.NETWORK, bitmap);
							return;
						}
						runOnUiThread(task, new Runnable() {
							@Override
							public void run() {
								// URL_EMPTY gets its own message; any other failure, including a
								// failed decode, gets the second one.
								listener.onLoadFailed(downloadResult == DownloadResult.URL_EMPTY ? "url为空" : "图片加载失败：" + url);
							}
						});
					}
				});
			}
		});
		return task;
	}
	
	private void onLoadSuccessful(ImageLoadTask task, ImageLoadOptions imageLoadOptions, String key,
			final ImageloadListener listener, final BitmapSource bitmapSource, final Bitmap bitmap) {
		if (imageLoadOptions.isMemoryCacheEnable()) {
			// Runs on a pool thread for disk and network results; android.util.LruCache
			// synchronizes its methods. A memory hit is put again, which refreshes its LRU
			// position.
			bitmapMemoryCache.put(key, bitmap);
		}
		runOnUiThread(task, new Runnable() {
			@Override
			public void run() {
				listener.onLoadSuccessful(bitmapSource, bitmap);
			}
		});
	}
	
	/**
	 * 在主线程执行（已在主线程时立即执行），任务取消后不再执行
	 */
	private void runOnUiThread(final ImageLoadTask task, final Runnable runnable) {
		Runnable checked = new Runnable() {
			@Override
			public void run() {
				if (!task.isCancelled()) {
					runnable.run();
				}
			}
		};
		// Calling directly on the main thread keeps memory hits synchronous. A posted runnable
		// checks cancellation only when it runs, not when it is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			checked.run();
		} else {
			handler.post(checked);
		}
	}
	
	/**
	 * 同一url按不同尺寸解码的图片分开缓存
	 */
	private String getMemoryCacheKey(String url, ImageLoadSize size) {
		// Example: url u with a 1080x1920 CENTER_INSIDE size gives u#1080x1920CENTER_INSIDE, and
		// no size gives u#. The # lets removeCacke match every size by prefix.
		return size == null ? url + "#" : url + "#" + size.getWidth() + "x" + size.getHeight() + size.getImageScaleType();
	}
	
	@Override
	public int getMemoryCacheSize() {
		return bitmapMemoryCache.getCurrentSize();
	}
	
	/**
	 * 加载器目录占用的字节数；cachePath中的文件由调用者统计
	 */
	@Override
	public int getDiskCacheSize() {
		return diskCacheImageLoader.getSize();
	}
	
	@Override
	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}
	
	@Override
	public BitmapMemoryCache getBitmapMemoryCache() {
		return bitmapMemoryCache;
	}
	
	@Override
	public DiskCacheImageLoader getDiskCacheManager() {
		return diskCacheImageLoader;
	}
	
	/**
	 * 移除该url在内存中的所有尺寸
	 */
	@Override
	public void removeCacke(String url) {
		for (String key : bitmapMemoryCache.getAllKey()) {
			// getAllKey returns a copied list, so removing keys inside this loop does not disturb
			// it.
			if (key.startsWith(url + "#")) {
				bitmapMemoryCache.remove(key);
			}
		}
	}
	
	@Override
	public void clear(DiskCacheImageLoader.OnClearCacheListener onClearCacheListener) {
		bitmapMemoryCache.clear();
		// Memory is cleared at once; only the directory is cleared in the background and reported
		// to the listener.
		diskCacheImageLoader.clear(onClearCacheListener);
	}
}
