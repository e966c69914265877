/*
 * Lists the enterprise documents fetched through EnterpriseDataManager while a loading dialog
 * shows, and opens a document when it is tapped. A tapped item's local path comes from PathConfig.
 * If that file exists it opens at once. Otherwise it is downloaded on a new thread behind its own
 * dialog and opened when the download finishes. The download and send buttons pass a copy of the
 * adapter's current list to EnterpriseDataDownloadActivity or SendEmailActivity. If the list
 * request fails, a toast is shown and the screen closes.
 */
package com.beltador.qy.activity.data;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.beltador.qy.R;
import com.beltador.qy.activity.LoadingDialog;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.app.PathConfig;
import com.beltador.qy.core.util.FileUtil;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.data.EnterpriseData;
import com.beltador.qy.manager.data.EnterpriseDataManager;
import com.beltador.qy.manager.download.FileDownLoadTask;
import com.beltador.qy.manager.download.FileDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业资料
 */
public class EnterpriseDataActivity extends BaseActivity {

    /**
     * Filled by ViewInjecter.inject in onCreate.
     */
    @FindViewById(R.id.enterprise_data_listView)
    private ListView listView;

    // 适配器，用于填充ListView
    private EnterpriseDataAdapter enterpriseDataAdapter;

    // 进度对话框
    private LoadingDialog loadingDialog;

    // 打开文件，失败时给予提示
    private void openFile(File file) {
        // FileUtil.openFile returns false when the file cannot be opened, and that case only shows
        // a toast.
        if (!FileUtil.openFile(getActiviry(), file)) {
            showToast(R.string.enterprise_data_open_failed);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_data);
        ViewInjecter.inject(this);
        // 初始化ListView
        enterpriseDataAdapter = new EnterpriseDataAdapter(this);
        // The adapter calls this listener with the EnterpriseData of the tapped row.
        enterpriseDataAdapter.setOnEnterpriseDataClickListener(onEnterpriseDataClickListener);
        listView.setAdapter(enterpriseDataAdapter);
        // 获得数据
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still pending must not leave the dialog on a window that is gone.
        loadingDialog.dismiss();
    }

    /**
     * 下载点击事件处理
     *
     * @param view 控件
     */
    public void onDownloadClick(View view) {
        // Wrapped in a new ArrayList because startActivity takes that type and puts the list into
        // the Intent as an extra.
        EnterpriseDataDownloadActivity.startActivity(EnterpriseDataActivity.this, new ArrayList<EnterpriseData>(enterpriseDataAdapter.getData()));
    }

    /**
     * 发送点击事件处理
     *
     * @param view 控件
     */
    public void onSendClick(View view) {
        SendEmailActivity.startActivity(EnterpriseDataActivity.this, new ArrayList<EnterpriseData>(enterpriseDataAdapter.getData()));
    }

    /**
     * The dialog is dismissed before the result is checked, so it closes on success and on
     * failure. On failure the screen finishes instead of showing an empty list.
     */
    private OnResultListener<List<EnterpriseData>> onResultListener = new OnResultListener<List<EnterpriseData>>() {

        @Override
        public void onResultCallback(int result, List<EnterpriseData> datas) {
            // 隐藏进度对话框
            loadingDialog.dismiss();
            if (OnResultListener.RESULT_SUCCESS == result) {
                // 请求成功，设置数据
                enterpriseDataAdapter.setData(datas);
            } else {
                // 请求失败，提示失败
                showToast(R.string.load_failed_please_tyr_again);
                // 关闭当前Activity
                EnterpriseDataActivity.this.finish();
            }
        }
    };

    /**
     * 获得企业资料
     */
    private void getData() {
        // 显示进度对话框
        loadingDialog = new LoadingDialog(this);
        // getData assigns the loadingDialog field that onResultListener and onDestroy dismiss, and
        // onCreate calls it before any result can arrive.
        loadingDialog.setText(R.string.loading_please_wait);
        loadingDialog.show();
        // 获得管理类
        EnterpriseDataManager enterpriseDataManager = getManager(EnterpriseDataManager.class);
        // 发起获得企业资料请求
        enterpriseDataManager.getEnterpriseData(onResultListener);
    }

    private EnterpriseDataAdapter.OnEnterpriseDataClickListener onEnterpriseDataClickListener = new EnterpriseDataAdapter.OnEnterpriseDataClickListener() {

        @Override
        public void onEnterpriseDataClick(final EnterpriseData enterpriseData) {
            // 资料保存的路径
            String filePath = PathConfig.getEnterpriseDataPath(enterpriseData);
            // 创建文件
            final File file = new File(filePath);
            // 判断是否已下载，已下载直接打开文件
            if (file.exists()) {
                // 以下载，直接打开
                openFile(file);
            } else {
                // 显示进度弹窗
                final LoadingDialog loadingDialog = new LoadingDialog(EnterpriseDataActivity.this.getActiviry());
                // This local dialog shadows the field, so a download does not replace the
                // list-loading dialog. setCancelable(false) keeps the back key from closing it
                // while the download runs.
                loadingDialog.setText(R.string.loading_please_wait);
                loadingDialog.setCancelable(false);
                // The task is built with the same filePath the existence check used, and it runs
                // on a new Thread started after this.
                loadingDialog.show();
                // 未下载
                FileDownLoadTask fileDownLoadTask = new FileDownLoadTask(filePath, enterpriseData.getAttachmentsUrl(),
                        new FileDownloadListener.SimpleFileDownloadListener() {
                            // Opens the File captured above, which points at the same path the
                            // task was given to save into.
                            @Override
                            public void onFileDownloadFinish(String saveFilePath) {
                                // 隐藏进度弹窗
                                loadingDialog.dismiss();
                                // 下载完成，打开文件
                                openFile(file);
                            }

                            @Override
                            public void onFileDownloadError(String saveFilePath, Exception e) {
                                // 隐藏进度弹窗
                                loadingDialog.dismiss();
                                // After a failed download the file is not opened; the trace is
                                // printed and a toast is shown.
                                e.printStackTrace();
                                // 提示失败
                                showToast(R.string.load_failed_please_tyr_again);
                            }
                        }
                );
                // 开启新线程进行下载
                new Thread(fileDownLoadTask).start();
            }
        }
    };


}
