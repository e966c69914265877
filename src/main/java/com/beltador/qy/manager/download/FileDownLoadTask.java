/*
 * Downloads a URL to a local path on whatever thread runs this task. The body is written into a
 * sibling ".tmp" file, and that file is moved onto the target path only when the whole body has
 * been read without a cancel. Progress, finish, error and cancel are reported to the listener by
 * posting Runnables to the application handler, not by calling it from the download thread.
 * cancel() only sets a shared flag, and run() checks it at several points: before creating the
 * temp file, after opening the streams, and after every 1024-byte read. When run() sees the flag,
 * it deletes the temp file and reports the cancel.
 */
package com.beltador.qy.manager.download;

import com.beltador.qy.core.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDownLoadTask implements Runnable {

    /**
     * Suffix added to the target path, so "/a/b.apk" is written first as "/a/b.apk.tmp".
     */
    public static final String FILE_TEMP = ".tmp";

    /**
     * Static, so one lock is shared by every task in the process; it makes the
     * exists/delete/create step on temp files run one task at a time.
     */
    public static final Object lock = new Object();

    /**
     * Written by cancel() on any thread and read by run() on the download thread, hence atomic.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    private String filePath;
    private String url;

    private FileDownloadListener fileDownloadListener;

    public FileDownLoadTask(String filePath, String url, FileDownloadListener fileDownloadListener) {
        this.filePath = filePath;
        this.url = url;
        this.fileDownloadListener = fileDownloadListener;
        cancelled.set(false);
    }

    /**
     * Only raises the flag; the running download notices it at its next check. If run() has
     * already finished, this has no effect and no callback follows.
     */
    public void cancel() {
        if (!cancelled.get()) {
            cancelled.set(true);
        }
    }

    private void onFileDownloadFinish() {
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fileDownloadListener.onFileDownloadFinish(filePath);
            }
        });
    }

    private void onFileDownloadError(final Exception ex) {
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fileDownloadListener.onFileDownloadError(filePath, ex);
            }
        });
    }

    private void onFileDownloadCancel() {
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fileDownloadListener.onFileDownloadCancel(filePath);
            }
        });
    }

    /**
     * fileSize comes from Content-Length, which HttpURLConnection gives as -1 when the server
     * sends none.
     */
    private void onFileDownloadProgressChange(final int fileSize, final int downloadSize) {
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                fileDownloadListener.onFileDownloadProgressChange(filePath, fileSize, downloadSize);
            }
        });
    }

    @Override
    public void run() {
        final File desFilePath = new File(filePath);
        File tempFile = new File(filePath + FILE_TEMP);

        HttpURLConnection con = null;
        OutputStream os = null;
        try {
            URL url = new URL(this.url);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.setRequestMethod("GET");
            // getResponseCode sends the request. Any code other than 200 is reported as an
            // IOException through the handler, and no files are touched.
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                if (checkCancel(tempFile)) {
                    return;
                }

                // If a temp file exists it is deleted, and the FileOutputStream below creates it
                // again. Otherwise the parent directories are made first, so that the stream can
                // open.
                synchronized (lock) {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    } else {
                        tempFile.getParentFile().mkdirs();
                        tempFile.createNewFile();
                    }
                }

                InputStream is = con.getInputStream();
                os = new FileOutputStream(tempFile);

                // The stream is already open here; returning still runs finally, which closes it
                // and the connection.
                if (checkCancel(tempFile)) {
                    return;
                }

                byte[] bs = new byte[1024];
                int hasRead = 0;
                int fileSize = con.getContentLength();
                int downLoadSize = 0;
                // Progress is posted at most once per 100 ms. Reads at 0, 50 and 120 ms after
                // start post only at 120 ms, because 120 - 0 > 100.
                long lastNotify = System.currentTimeMillis();
                // The read comes before the cancel check, so a chunk read after cancel() is
                // dropped, not written.
                while ((hasRead = is.read(bs)) != -1 && !isCancel()) {
                    os.write(bs, 0, hasRead);
                    downLoadSize += hasRead;
                    long time = System.currentTimeMillis();
                    if (time - lastNotify > 100) {
                        onFileDownloadProgressChange(fileSize, downLoadSize);
                        lastNotify = time;
                    }
                }
                if (!isCancel()) {
                    os.flush();
                    // Reports fileSize as both total and done, so the listener sees completion
                    // even if the last throttled update was skipped.
                    onFileDownloadProgressChange(fileSize, fileSize);
                    tempFile.renameTo(desFilePath);
                    onFileDownloadFinish();
                } else {
                    if (tempFile.exists()) tempFile.delete();
                    onFileDownloadCancel();
                }
                // Return still passes through finally, which closes the stream and disconnects.
                return;
            } else {
                MyApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        fileDownloadListener.onFileDownloadError(filePath, new IOException("responseCode != 200"));
                    }
                });
            }
        } catch (IOException ex) {
            // On any IOException both files are deleted, including a file that already sat at the
            // target path before this download.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            if (desFilePath.exists()) {
                desFilePath.delete();
            }
            onFileDownloadError(ex);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) con.disconnect();
        }
    }

    /**
     * Returns true after deleting the temp file and posting the cancel callback, so callers only
     * need to return.
     */
    private boolean checkCancel(File tempFile) {
        if (isCancel()) {
            if (tempFile.exists()) tempFile.delete();
            onFileDownloadCancel();
            return true;
        }
        return false;
    }

    private boolean isCancel() {
        return cancelled.get();
    }
}
