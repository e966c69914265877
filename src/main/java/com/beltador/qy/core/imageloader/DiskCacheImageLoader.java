/*
 * Decodes image files at reduced size and manages a scratch directory for downloads that are not
 * kept. loadImage first reads only the bounds, picks a power-of-two sample size from getScale,
 * decodes, and then shrinks and crops the result exactly through a Matrix. newFile, getSize and
 * clear all read the same directory through listFiles. clear runs on the executor it was given and
 * reports back through the handler.
 */
package com.beltador.qy.core.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * 磁盘图片加载：把文件按ImageLoadSize缩小解码，并管理加载器自己的缓存目录。
 * 开启磁盘缓存的图片保存在调用者给的cachePath；目录里只放未开启磁盘缓存的下载，解码后即删除
 */
public class DiskCacheImageLoader {
	/**
	 * May not exist yet; listFiles then yields an empty array, so the directory counts as empty.
	 */
	private final File dir;
	/**
	 * Byte threshold checked in newFile; going over it only triggers pruning.
	 */
	private final int maxSize;
	private final Executor executor;
	private final Handler handler;
	/**
	 * Files last modified before this moment count as leftovers, and newFile deletes only those.
	 */
	private final long startTime = System.currentTimeMillis();
	
	public interface OnClearCacheListener {
		public void onClearCacheFinish();
	}
	
	DiskCacheImageLoader(File dir, int maxSize, Executor executor, Handler handler) {
		this.dir = dir;
		this.maxSize = maxSize;
		this.executor = executor;
		this.handler = handler;
	}
	
	/**
	 * 文件不存在或无法解码时返回null；size为null时按原图解码
	 */
	Bitmap loadImage(String path, ImageLoadSize size) {
		// 先判断文件存在：Robolectric下解码不存在的文件会创建空文件
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null) {
			// This first pass fills only outWidth and outHeight, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			float scale = getScale(options.outWidth, options.outHeight, size);
			options.inSampleSize = 1;
			// Example: a 4000x3000 file with a 1000x1000 CENTER_INSIDE target gives scale 4, so
			// inSampleSize goes 1, 2, 4 and stops because 8 > 4. The decode yields 1000x750, and
			// the matrix step later returns it unchanged.
			while (options.inSampleSize * 2 <= scale) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || size == null) {
			return bitmap;
		}
		// 采样后再精确缩小（不放大）：FIT_XY各边分别缩到目标内，CENTER_CROP铺满后居中裁出目标宽高，CENTER_INSIDE整图缩到目标内
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: a 4000x3000 file with a 1000x1000 CENTER_CROP target samples by 2 to 2000x1500.
		// Here scale is 1.5, the crop is 1500x1500 starting at x=250, and scaling by 1/1.5 gives
		// 1000x1000.
		float scale = Math.max(1f, getScale(width, height, size));
		int cropWidth = width;
		int cropHeight = height;
		Matrix matrix = new Matrix();
		if (size.getImageScaleType() == ImageScaleType.FIT_XY) {
			// Each axis is scaled on its own, so the aspect ratio can change.
			matrix.setScale(Math.min(1f, (float) size.getWidth() / width), Math.min(1f, (float) size.getHeight() / height));
		} else {
			if (size.getImageScaleType() == ImageScaleType.CENTER_CROP) {
				cropWidth = Math.min(width, Math.round(size.getWidth() * scale));
				cropHeight = Math.min(height, Math.round(size.getHeight() * scale));
			}
			matrix.setScale(1 / scale, 1 / scale);
		}
		// Avoids creating a copy when neither scaling nor cropping would change anything.
		if (matrix.isIdentity() && cropWidth == width && cropHeight == height) {
			return bitmap;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight, matrix, true);
		// createBitmap can return the source itself, and recycling it then would destroy the
		// result.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
	
	/**
	 * 图片需缩小的倍数：CENTER_INSIDE要整图放进目标，其余要铺满目标
	 */
	private float getScale(int width, int height, ImageLoadSize size) {
		float scaleX = (float) width / size.getWidth();
		float scaleY = (float) height / size.getHeight();
		// min keeps both sides at or above the target in the fill modes, so the later crop and
		// scale only shrink. max makes the larger ratio fit. A null type takes the max branch.
		return size.getImageScaleType() == ImageScaleType.FIT_XY || size.getImageScaleType() == ImageScaleType.CENTER_CROP
				? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
	}
	
	/**
	 * 目录中一个新的文件名，用来存放不保留在磁盘上的下载。目录超过上限时删除以前进程遗留的文件
	 */
	File newFile() {
		// Files created since startTime are spared, so the directory can stay over maxSize after
		// pruning.
		if (getSize() > maxSize) {
			for (File file : listFiles()) {
				if (file.lastModified() < startTime) {
					file.delete();
				}
			}
		}
		// The random name keeps concurrent loads from sharing one scratch file.
		return new File(dir, UUID.randomUUID().toString());
	}
	
	/**
	 * 目录占用的字节数
	 */
	int getSize() {
		int size = 0;
		for (File file : listFiles()) {
			size += file.length();
		}
		return size;
	}
	
	private File[] listFiles() {
		File[] files = dir.listFiles();
		// File.listFiles returns null when dir is missing or not a directory.
		return files == null ? new File[0] : files;
	}
	
	/**
	 * 在后台清空目录，完成后在主线程回调
	 */
	public void clear(final OnClearCacheListener onClearCacheListener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the shared executor, so it waits behind tasks queued there earlier.
				for (File file : listFiles()) {
					file.delete();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						onClearCacheListener.onClearCacheFinish();
					}
				});
			}
		});
	}
}
