/*
 * Callbacks a download uses to report finish, error, cancel and byte progress for a target path.
 * The nested class gives empty defaults, so a caller can override just the events it needs.
 */
package com.beltador.qy.manager.download;

public interface FileDownloadListener {

    void onFileDownloadFinish(String filePath);

    void onFileDownloadError(String filePath, Exception ex);

    void onFileDownloadCancel(String filePath);

    /**
     * fileSize is the server-reported total (-1 if unknown), downLoadSize the bytes written so
     * far.
     */
    void onFileDownloadProgressChange(String filePath, int fileSize, int downLoadSize);

    public class SimpleFileDownloadListener implements FileDownloadListener {

        @Override
        public void onFileDownloadFinish(String filePath) {

        }

        @Override
        public void onFileDownloadError(String filePath, Exception ex) {

        }

        @Override
        public void onFileDownloadCancel(String filePath) {

        }

        @Override
        public void onFileDownloadProgressChange(String filePath, int fileSize, int downLoadSize) {

        }
    }
}
