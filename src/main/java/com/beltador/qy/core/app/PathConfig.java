/*
 * Builds the on-disk cache locations under the external-storage root, in cover, album, data and
 * report folders, with files named by an MD5 of their source URL or by the URL's last path
 * segment. getCacheDirs lists those four folders, so getCacheSize can add them to the image
 * loader's disk cache and asyncDeleteCache can wipe them. The async variants move the disk work
 * into XingAsyncTask and report back in its UI-thread step.
 */
package com.beltador.qy.core.app;

import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.executor.AsyncResult;
import com.beltador.qy.core.executor.XingAsyncTask;
import com.beltador.qy.core.imageloader.DiskCacheImageLoader;
import com.beltador.qy.core.imageloader.ImageLoader;
import com.beltador.qy.core.util.Encoder;
import com.beltador.qy.core.util.FileUtil;
import com.beltador.qy.manager.cache.CacheManager;
import com.beltador.qy.manager.data.EnterpriseData;
import com.beltador.qy.manager.enterprise.EnterpriseAlbum;
import com.beltador.qy.manager.enterprise.EnterprisePhoto;
import com.beltador.qy.manager.report.InspectReport;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 路径总控件
 * 
 * <br>
 * <b>功能：</b>路径管理<br>
 */
public class PathConfig {

    /** 主目录路径 */
    public static String getRootPath() {
        return MyApplication.getInstance().getApplicationSdCardPath();
    }

    /**
     * 自定义封面图片文件
     * 
     * <br>
     * <b>功能：</b>自定义封面图片<br>
     */
    public static String getEnterpriseIndexCover(String coverUrl) {
        // Hashing the URL gives each cover a stable name: the same URL always maps to the same
        // file, and a changed URL maps to a new one.
        return getRootPath() + "cover/" + Encoder.encodeByMD5(coverUrl);
    }

    /**
     * 相册封面
     * 
     * <br>
     * <b>功能：</b>相册封面<br>
     */
    public static String getAlbumCover(EnterpriseAlbum album) {
        return getRootPath() + "album/" + album.getId() + "/cover/" + Encoder.encodeByMD5(album.getCoverUrl());
    }

    /**
     * 相册图片
     * 
     * <br>
     * <b>功能：</b>相册图片<br>
     */
    public static String getAlbumPhoto(String albumId, boolean isCover, EnterprisePhoto photo) {
        String path = getRootPath() + "album/" + albumId + "/" + photo.getId() + "/";
        String name = null;
        // A thumbnail and its original share the folder album/<albumId>/<photoId>/; the "_t"
        // suffix keeps their names apart even when thumbUrl equals imgUrl.
        if (isCover) {// 缩略图
            name = Encoder.encodeByMD5(photo.getThumbUrl()) + "_t";
        } else {// 原图
            name = Encoder.encodeByMD5(photo.getImgUrl());
        }
        return path + name;
    }

    /**
     * 企业资料
     * 
     * <br>
     * <b>功能：</b>企业资料<br>
     */
    public static String getEnterpriseDataPath(EnterpriseData data) {
        return getRootPath() + "data/" + data.getAttachmentsId() + "/" + getFileName(data.getAttachmentsUrl());
    }

    /**
     * 报告路径
     * 
     * <br>
     * <b>功能：</b>报告路径<br>
     */
    public static String getReportDataPath(InspectReport report) {
        return getRootPath() + "report/" + report.getReportNo() + "/" + getFileName(report.getPdfUrl());
    }

    private static String getFileName(String url) {
        String fileName = "";
        try {
            URL parsedUrl = new URL(url);
            String path = parsedUrl.getPath();
            fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        } catch (MalformedURLException e) {
            // A malformed URL leaves fileName empty, so it falls through to the MD5 branch instead
            // of failing.
            e.printStackTrace();
        }
        // 如果为空进行MD5输出
        if (fileName.equals("")) {
            fileName = Encoder.encodeByMD5(url);
        }
        return fileName;
    }

    /**
     * 缓存清理路径
     * 
     * <br>
     * <b>功能：</b>缓存清理路径<br>
     */
    public static List<File> getCacheDirs() {
        // Must match the folders used by the path builders above; a cache folder missing here is
        // neither counted nor cleared.
        List<File> dirs = new ArrayList<File>();
        dirs.add(new File(PathConfig.getRootPath() + "cover/"));
        dirs.add(new File(PathConfig.getRootPath() + "album/"));
        dirs.add(new File(PathConfig.getRootPath() + "report/"));
        dirs.add(new File(PathConfig.getRootPath() + "data/"));
        return dirs;
    }

    /**
     * 获取缓存大小
     * 
     * <br>
     * <b>功能：</b>获取缓存大小<br>
     */
    public static long getCacheSize() {
        // IMG缓存
        long size = ImageLoader.getInstance().getDiskCacheSize();
        // 文件缓存
        List<File> files = PathConfig.getCacheDirs();
        // Walks the file trees on the calling thread; asyncGetCacheSize runs this in the
        // background.
        for (File file : files) {
            size += FileUtil.getFileSize(file);
        }
        return size;
    }

    /**
     * 异步获取缓存大小
     * 
     * <br>
     * <b>功能：</b>获取缓存大小<br>
     */
    public static void asyncGetCacheSize(final OnResultListener<Long> onResultListener) {
        XingAsyncTask<Long> task = new XingAsyncTask<Long>() {
            @Override
            protected void runOnBackground(AsyncResult<Long> result) {
                result.setData(PathConfig.getCacheSize());
                super.runOnBackground(result);
            }

            @Override
            protected void runOnUIThread(AsyncResult<Long> result) {
                // The listener receives RESULT_SUCCESS with the summed size; this task sends no
                // other status.
                onResultListener.onResultCallback(OnResultListener.RESULT_SUCCESS, result.getData());
            }
        };
        task.execute();
    }

    /**
     * 异步清理缓存
     * 
     * <br>
     * <b>功能：</b>缓存<br>
     */
    public static void asyncDeleteCache(final DiskCacheImageLoader.OnClearCacheListener onClearCacheListener) {
        // 清理本地缓存
        MyApplication myApplication = MyApplication.getInstance();
        CacheManager manager = myApplication.getManager(CacheManager.class);
        // Called on the caller's thread before the image disk cache clear begins.
        manager.clear();
        // 清理图片缓存
        ImageLoader.getInstance().getDiskCacheManager().clear(new DiskCacheImageLoader.OnClearCacheListener() {
            @Override
            public void onClearCacheFinish() {
                // 清理文件
                XingAsyncTask<Void> task = new XingAsyncTask<Void>() {
                    @Override
                    protected void runOnBackground(AsyncResult<Void> result) {
                        // Starts only after the image loader reports its disk cache cleared, so
                        // local cache, image cache and files are cleared in that order.
                        List<File> files = PathConfig.getCacheDirs();
                        for (File file : files) {
                            FileUtil.deleteFile(file);
                        }
                    }

                    @Override
                    protected void runOnUIThread(AsyncResult<Void> result) {
                        // Fires in the UI-thread step after the four folders have been deleted,
                        // marking the end of the whole clear.
                        onClearCacheListener.onClearCacheFinish();
                    }

                };
                task.execute();
            }
        });
    }
}
