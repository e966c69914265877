/*
 * Fetches the enterprise's album covers, and paged photos of one album, from the enterprise
 * service. Both requests send the user's organization and a square crop size of half the screen
 * width. A reply with result.status true is parsed. The album list is cached under a fixed key so
 * getCachedEnterpriseAlbumList can return it later, while photo pages go straight to the listener
 * with the server's total and are not cached. Each request ends in exactly one listener call with
 * a success, failed or exception code.
 */
package com.beltador.qy.manager.enterprise;

import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseManager;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.core.app.URLConfig;
import com.beltador.qy.core.http.FsnHttpClient;
import com.beltador.qy.core.json.JsonUtils;
import com.beltador.qy.manager.cache.CacheManager;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 企业展示相册管理器
 */

public class AlbumManager extends BaseManager {

    /**
     * Cache key for the latest album list; each successful getEnterpriseAlbum overwrites it.
     */
    private static final String ALBUM_COVER = "key_enterprise_album_cover";

    @Override
    protected void onCreate(MyApplication application) {

    }

    /**
     * Returns what cachedEnterpriseAlbumList last stored, so a caller can use the previous result
     * without a request.
     */
    public List<EnterpriseAlbum> getCachedEnterpriseAlbumList() {
        CacheManager cacheManager = getManager(CacheManager.class);
        return cacheManager.getList(ALBUM_COVER, EnterpriseAlbum.class);
    }

    private void cachedEnterpriseAlbumList(List<EnterpriseAlbum> albums) {
        CacheManager cacheManager = getManager(CacheManager.class);
        cacheManager.putList(ALBUM_COVER, albums);
    }

    /**
     * 获取企业展示相册
     *
     * @param listener
     */
    public void getEnterpriseAlbum(final OnResultListener<List<EnterpriseAlbum>> listener) {
        // The overrides give the URL, the parameters and the reply handling; executeGet at the end
        // starts the request.
        FsnHttpClient fsnHttpClient = new FsnHttpClient() {

            @Override
            public String getUrl() {
                return URLConfig.ENTERPRISE + "/fsn-core/service/sales/fsnApp/getAlbums";
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject object = new JSONObject(response);
                // Expected reply: {"result":{"status":true},"viewAlbum":[...]}; getJSONObject and
                // getBoolean throw JSONException if a key is missing.
                JSONObject status = object.getJSONObject("result");
                boolean result = status.getBoolean("status");
                if (result) {
                    JSONArray viewAlbum = object.getJSONArray("viewAlbum");
                    List<EnterpriseAlbum> albums = JsonUtils.changeJsonArray(viewAlbum, EnterpriseAlbum.class);
                    // Cached before the listener runs, so a listener that reads the cache inside
                    // its callback sees the new list.
                    cachedEnterpriseAlbumList(albums);
                    listener.onResultCallback(OnResultListener.RESULT_SUCCESS, albums);
                } else {
                    listener.onResultCallback(OnResultListener.RESULT_FAILED, null);
                }
            }

            @Override
            public RequestParams getRequestParams() {
                RequestParams params = new RequestParams();
                params.put("organization", getUserInfo().getOrganizationId());
                // A 1080 px wide screen gives cut "540x540"; integer division rounds odd widths
                // down, so 1081 also gives 540.
                int halfScreenWidth = (getMyApplication().getResources().getDisplayMetrics().widthPixels) / 2;
                params.put("cut", halfScreenWidth + "x" + halfScreenWidth);
                return params;
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                // RESULT_EXCEPTION means the request itself failed, while RESULT_FAILED means the
                // server replied with status false.
                listener.onResultCallback(OnResultListener.RESULT_EXCEPTION, null);
            }
        };
        fsnHttpClient.executeGet();
    }

    /**
     * 分页获得指定相册中的照片，每页20条
     *
     * @param listener
     */
    public void getAlbumPhotos(String albumID, int page, final OnGetAlbumPhotosListener listener) {
        // Default page size is 20.
        getAlbumPhotos(albumID, page, 20, listener);
    }

    public void getAlbumPhotos(final String albumID, final int page, final int pageSize, final OnGetAlbumPhotosListener listener) {
        FsnHttpClient fsnHttpClient = new FsnHttpClient() {

            @Override
            public String getUrl() {
                return URLConfig.ENTERPRISE + "/fsn-core/service/sales/fsnApp/getDetailAlbums";
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject object = new JSONObject(response);
                JSONObject status = object.getJSONObject("result");
                boolean result = status.getBoolean("status");
                if (result) {
                    // album.total counts photos across all pages, and album.detailAlbums holds
                    // only the requested page.
                    JSONObject album = object.getJSONObject("album");
                    int total = album.getInt("total");
                    JSONArray photosArray = album.getJSONArray("detailAlbums");
                    List<EnterprisePhoto> photos = JsonUtils.changeJsonArray(photosArray, EnterprisePhoto.class);
                    listener.onGetAlbumPhotos(OnResultListener.RESULT_SUCCESS, total, photos);
                } else {
                    // Failure passes total 0 and a null list, so listeners must check the code
                    // before using the list.
                    listener.onGetAlbumPhotos(OnResultListener.RESULT_FAILED, 0, null);
                }
            }

            @Override
            public RequestParams getRequestParams() {
                RequestParams params = new RequestParams();
                params.put("organization", getUserInfo().getOrganizationId());
                int halfScreenWidth = (getMyApplication().getResources().getDisplayMetrics().widthPixels) / 2;
                params.put("cut", halfScreenWidth + "x" + halfScreenWidth);
                params.put("albumID", albumID);
                // page and pageSize are sent as decimal strings, for example page 2 becomes "2".
                params.put("page", "" + page);
                params.put("pageSize", "" + pageSize);
                return params;
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                listener.onGetAlbumPhotos(OnResultListener.RESULT_EXCEPTION, 0, null);
            }
        };
        fsnHttpClient.executeGet();
    }

    public interface OnGetAlbumPhotosListener {
        /**
         * @param resultCode 结果答案
         * @param total      总条数
         * @param photosList 返回的回调结果
         */
        void onGetAlbumPhotos(int resultCode, int total, List<EnterprisePhoto> photosList);
    }
}
