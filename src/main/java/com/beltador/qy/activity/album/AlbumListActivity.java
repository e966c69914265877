/*
 * Shows the enterprise albums in a grid. onCreate fills the adapter with the manager's cached
 * list, shows a blocking loading dialog and then asks the manager for a fresh list. The shared
 * result listener dismisses that dialog and either replaces the grid data or, when the request
 * fails and the grid is still empty, shows a toast and closes the screen. The dialog has to be
 * created before the request starts because the callback dismisses it.
 */
package com.beltador.qy.activity.album;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.beltador.qy.R;
import com.beltador.qy.activity.LoadingDialog;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.enterprise.AlbumManager;
import com.beltador.qy.manager.enterprise.EnterpriseAlbum;

import java.util.List;

public class AlbumListActivity extends BaseActivity {

    @FindViewById(R.id.album_gridView)
    private GridView gridView;

    private AlbumListAdapter albumListAdapter;

    private AlbumManager albumManager;

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_list);
        // Injection has to run right after setContentView, because gridView stays null until it
        // does and it is used two lines below.
        ViewInjecter.inject(this);
        albumManager = getManager(AlbumManager.class);
        albumListAdapter = new AlbumListAdapter(this);
        // Cached albums go in before the request, so the grid has content while loading. Whether a
        // later failure closes the screen also depends on this data.
        albumListAdapter.setData(albumManager.getCachedEnterpriseAlbumList());// 缓存
        gridView.setAdapter(albumListAdapter);
        initLoadingDialog();
        albumManager.getEnterpriseAlbum(onResultListener);//加载相册列表
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still pending must not leave the dialog on a window that is gone.
        loadingDialog.dismiss();
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setText(R.string.loading_please_wait);
        loadingDialog.show();
    }

    private OnResultListener<List<EnterpriseAlbum>> onResultListener = new OnResultListener<List<EnterpriseAlbum>>() {
        @Override
        public void onResultCallback(int result, List<EnterpriseAlbum> enterpriseAlbums) {
            loadingDialog.dismiss();
            if (result == OnResultListener.RESULT_SUCCESS) {
                albumListAdapter.setData(enterpriseAlbums);//成功，更新数据
            } else if (albumListAdapter.getCount() == 0) {
                showToast(R.string.enterprise_album_list_loading_failed);//第一次加载失败，并且无缓存数据
                finish();
            }
        }
    };

    @OnClick(R.id.bar_back)
    @Override
    public void onBackClick(View view) {
        finish();
    }

}
