/*
 * Shows the photos of one album in a pull-to-refresh list. The list is first filled from the
 * cached photos for this album and then from page 1 fetched through AlbumManager. A pull-down
 * reloads page 1, replaces the adapter data and rewrites the cache. Load-more asks for currentPage
 * + 1 and appends the result. Both callbacks share currentPage, and it moves only after a
 * successful response, so a failed load-more asks for the same page again. After each success,
 * load-more stays enabled while the adapter's photo count differs from the server's totalCount.
 */
package com.beltador.qy.activity.album;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.cache.CacheManager;
import com.beltador.qy.manager.enterprise.AlbumManager;
import com.beltador.qy.manager.enterprise.EnterprisePhoto;
import com.beltador.qy.view.listview.OnLoadMoreListener;
import com.beltador.qy.view.listview.OnPullRefreshListener;
import com.beltador.qy.view.listview.PullRefreshView;

import java.util.List;

/**
 * 图册内的图片列表Activity
 */
public class PhotoListActivity extends BaseActivity {

    // 图册id常量key
    public static final String ALBUM_ID = "album_id";
    // 图册名称常量key
    public static final String ALBUM_NAME = "album_name";

    /**
     * Filled by ViewInjecter.inject in onCreate, so it is null before that call.
     */
    @FindViewById(R.id.bar_title)
    private TextView titleView;

    @FindViewById(R.id.photo_list_listView)
    private PullRefreshView pullRefreshView;

    // 适配器
    private PhotoListAdapter photoListAdapter;

    // 图册id
    private String albumId;

    // 缓存管理
    private CacheManager cacheManager;

    // 当前加载的数据对应的页数
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        // Injection runs after setContentView so the @FindViewById views can be found in the
        // layout. It runs before setAlbumName and the pullRefreshView calls, which use those
        // fields.
        ViewInjecter.inject(this);
        // 获得缓存管理器
        cacheManager = getManager(CacheManager.class);
        // 找到图册id
        albumId = getIntent().getStringExtra(ALBUM_ID);
        // 设置图册名称
        setAlbumName();
        // 创建适配器
        photoListAdapter = new PhotoListAdapter(this, albumId);
        // 适配器用缓存的数据填充
        photoListAdapter.setData(cacheManager.getList(CacheManager.KEY_ENTERPRISE_PHOTO_LIST + albumId, EnterprisePhoto.class));
        // 设置OnLoadMoreListener
        pullRefreshView.setOnLoadMoreListener(onLoadMoreListener);
        // 设置OnPullRefreshListener
        pullRefreshView.setOnPullRefreshListener(onPullRefreshListener);
        // 设置适配器
        pullRefreshView.setAdapter(photoListAdapter);
        // 手动刷新
        currentPage = 1;
        // The refresh state is started by hand before the first request, so the stopPullRefresh in
        // loadFirstPage's callback ends a refresh that was really shown.
        pullRefreshView.startPullRefresh(0);
        // Until this answers, the list shows what was cached under KEY_ENTERPRISE_PHOTO_LIST plus
        // the album id. On failure those cached photos stay and only a toast appears.
        loadFirstPage();
    }

    // 加载更多的监听器
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(PullRefreshView pullRefreshView) {
            PhotoListActivity.this.onLoadMore();
        }
    };

    /**
     * Requests the page after currentPage and appends it. currentPage is increased only inside the
     * success branch, so after a failure the next load-more asks for the same page.
     */
    private void onLoadMore() {
        // 加载下一页数据
        getManager(AlbumManager.class).getAlbumPhotos(albumId, currentPage + 1, new AlbumManager.OnGetAlbumPhotosListener() {
            @Override
            public void onGetAlbumPhotos(int result, int totalCount, List<EnterprisePhoto> enterprisePhotos) {
                if (OnResultListener.RESULT_SUCCESS == result) {
                    // 当前页加一
                    currentPage++;
                    // 在adapter中添加数据
                    photoListAdapter.addData(enterprisePhotos);
                    // For example, if 40 photos are held after the append and totalCount is 45,
                    // load-more stays enabled. Once the count reaches 45 it is turned off.
                    if (photoListAdapter.getRealCount() != totalCount) {
                        // 还有更多，设置加载更多功能键可用
                        pullRefreshView.setLoadMoreEnable(true);
                    } else {
                        // 无更多数据
                        pullRefreshView.setLoadMoreEnable(false);
                    }
                } else {
                    // 提示失败
                    showToast(R.string.load_failed_please_tyr_again);
                }
                // Called on success and on failure, so the load-more footer leaves its loading
                // state either way.
                pullRefreshView.stopLoadMore();
            }
        });
    }

    // 下拉刷新的监听器
    private OnPullRefreshListener onPullRefreshListener = new OnPullRefreshListener() {

        @Override
        public void onPullDownRefresh(PullRefreshView pullRefreshView) {
            // 加载第一页
            loadFirstPage();
        }
    };

    private void loadFirstPage() {
        // 加载第一页数据
        getManager(AlbumManager.class).getAlbumPhotos(albumId, 1, new AlbumManager.OnGetAlbumPhotosListener() {

            @Override
            public void onGetAlbumPhotos(int result, int totalCount, List<EnterprisePhoto> enterprisePhotos) {
                // A successful reload resets currentPage to 1, so the next load-more asks for page
                // 2 even if several pages had been appended before. Only this first page is
                // written to the cache.
                if (OnResultListener.RESULT_SUCCESS == result) {
                    // 请求成功
                    currentPage = 1;
                    // 更新adapter中的数据
                    photoListAdapter.setData(enterprisePhotos);
                    // 缓存数据
                    cacheManager.putList(CacheManager.KEY_ENTERPRISE_PHOTO_LIST + albumId, enterprisePhotos);
                    if (photoListAdapter.getRealCount() != totalCount) {
                        // 还有更多，设置加载更多功能键可用
                        pullRefreshView.setLoadMoreEnable(true);
                    } else {
                        // 无更多数据
                        pullRefreshView.setLoadMoreEnable(false);
                    }
                } else {
                    // 请求失败，给予提示
                    showToast(R.string.load_failed_please_tyr_again);
                }
                // 停止刷新
                pullRefreshView.stopPullRefresh();
            }
        });
    }

    private void setAlbumName() {
        String albumName = getIntent().getStringExtra(ALBUM_NAME);
        // The title comes from the ALBUM_NAME extra given by whoever started this screen.
        titleView.setText(albumName);
    }

    /**
     * ViewInjecter binds this method to clicks on bar_back.
     */
    @OnClick(R.id.bar_back)
    private void onBackCLick(View view) {
        finish();
    }
}
