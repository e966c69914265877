/*
 * Callbacks for an image download, reporting progress by URL and a final result such as success or
 * failure.
 */
package com.beltador.qy.core.imageloader.downloader;

public interface ImageDownloadListener {
	public enum DownloadResult {
		SUCCESSFUL, FAILED, URL_EMPTY, FILE_EXISTS
	}
	
	public void onProgressChange(String url, int max, int progress);
	
	public void onDownloadFinish(String url, DownloadResult downloadResult);
}
