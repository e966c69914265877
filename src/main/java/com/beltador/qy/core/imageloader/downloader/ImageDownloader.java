/*
 * Fetches a url over HttpURLConnection into a file. It streams into a temporary file and renames
 * it to the target on completion, calling the listener on the caller's thread.
 */
package com.beltador.qy.core.imageloader.downloader;

import android.text.TextUtils;

import com.beltador.qy.core.imageloader.downloader.ImageDownloadListener.DownloadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载器，在调用线程中同步下载
 */
public class ImageDownloader {
	
	/**
	 * 把url下载到file：先写入同目录下本线程的临时文件，完成后改名，同一文件的并发下载互不干扰。
	 * 进度只在服务器给出长度时回调；结束时回调一次结果
	 */
	public void download(String url, File file, ImageDownloadListener listener) {
		if (TextUtils.isEmpty(url)) {
			listener.onDownloadFinish(url, DownloadResult.URL_EMPTY);
			return;
		}
		// An existing target is never overwritten; the caller decides whether to decode it.
		if (file.exists()) {
			listener.onDownloadFinish(url, DownloadResult.FILE_EXISTS);
			return;
		}
		DownloadResult result = DownloadResult.FAILED;
		// The thread id in the name keeps two threads that download to the same file from writing
		// the same temp file.
		File temp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength gives -1 when the length is unknown, which turns off progress
				// callbacks.
				int max = connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buffer = new byte[8192];
					int progress = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						progress += len;
						if (max > 0) {
							listener.onProgressChange(url, max, progress);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// Only a successful rename gives SUCCESSFUL. Non-200 responses, IOExceptions and
				// failed renames leave FAILED.
				if (temp.renameTo(file)) {
					result = DownloadResult.SUCCESSFUL;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// Does nothing after a successful rename; otherwise it removes partial data.
			temp.delete();
		}
		listener.onDownloadFinish(url, result);
	}
}
