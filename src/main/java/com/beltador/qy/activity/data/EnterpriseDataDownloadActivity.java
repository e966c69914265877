/*
 * Lets the user tick enterprise documents and download them as one file into a folder on external
 * storage. The list arrives as a Serializable Intent extra and fills an
 * EnterpriseDataDownloadAdapter with every item unchecked. EnterpriseDataManager keeps the folder
 * as a path relative to the external storage root. showPath displays that path and getDownloadPath
 * turns it into an absolute one. FileChooserActivity picks a new folder, which is cut back to
 * relative form before it is saved. Downloading gathers the ticked items, deletes an existing file
 * with the target name, and shows EnterpriseDataDownloadDialog, closing this screen on success.
 */
package com.beltador.qy.activity.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.activity.data.filechooser.FileChooserActivity;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.data.EnterpriseData;
import com.beltador.qy.manager.data.EnterpriseDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业资料下载Activity
 */
public class EnterpriseDataDownloadActivity extends BaseActivity {

    // 在Intent中中携带的数据的key
    private static final String TAG_DATA = "data";

    /**
     * Matched in onActivityResult to recognise the folder chooser's answer.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 0x10;

    @FindViewById(R.id.enterprise_data_download_listView)
    private ListView listView;

    @FindViewById(R.id.enterprise_data_download_filepath)
    private TextView filePathView;

    // 适配器，用于填充ListView
    private EnterpriseDataDownloadAdapter enterpriseDataDownloadAdapter;

    // 对应的企业资料列表
    private ArrayList<EnterpriseData> enterpriseDataList;

    /**
     * 启动并携带数据
     *
     * @param context            上下文对象
     * @param enterpriseDataList 企业资料列表
     */
    public static void startActivity(Context context, ArrayList<EnterpriseData> enterpriseDataList) {
        Intent intent = new Intent(context, EnterpriseDataDownloadActivity.class);
        // The ArrayList is stored as a Serializable extra under TAG_DATA, and onCreate reads it
        // back with getSerializableExtra under the same key.
        intent.putExtra(TAG_DATA, enterpriseDataList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_data_download);
        // The list is read before initListView, which hands it to the adapter. Injection runs
        // before initListView and showPath, which use the injected views.
        enterpriseDataList = (ArrayList<EnterpriseData>) getIntent().getSerializableExtra(TAG_DATA);
        ViewInjecter.inject(this);
        initListView();
        showPath();
    }

    private void showPath() {
        // Shows the relative folder after an "SDCard/" prefix. A saved path of qy/docs, for
        // example, shows as SDCard/qy/docs.
        filePathView.setText("SDCard/" + getManager(EnterpriseDataManager.class).getEnterpriseDataDownloadPath());
    }

    private void initListView() {
        enterpriseDataDownloadAdapter = new EnterpriseDataDownloadAdapter(this);
        // setData also resets every checkbox to unchecked.
        enterpriseDataDownloadAdapter.setData(enterpriseDataList);
        listView.setAdapter(enterpriseDataDownloadAdapter);
    }

    public void onCancelClick(View view) {
        // 结果为取消
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onDownloadClick(View view) {
        // 要下载的资料列表
        List<EnterpriseData> downLoadList = new ArrayList<EnterpriseData>();
        // Checked flags and items share the same index in the adapter, so index i reads both for
        // one document.
        for (int i = 0; i < enterpriseDataDownloadAdapter.getCount(); i++) {
            // 选中项添加进下载列表
            boolean isChecked = enterpriseDataDownloadAdapter.isCheck(i);
            if (isChecked) {
                downLoadList.add(enterpriseDataDownloadAdapter.getItem(i));
            }
        }
        // With nothing ticked only a toast appears and no dialog is opened.
        if (downLoadList.size() == 0) {
            // 没有要下载的数据
            showToast(R.string.enterprise_data__download_not_data);
        } else {
            // 有要下载的数据则执行下载
            String fileName = getString(R.string.enterprise_data__download_file_name);
            // 下载文件路径
            File filePath = new File(getDownloadPath(), fileName);
            // An existing file with the target name is deleted before the dialog is given this
            // path.
            if (filePath.exists()) {
                filePath.delete();
            }
            EnterpriseDataDownloadDialog enterpriseDataDownloadDialog =
                    new EnterpriseDataDownloadDialog(this, filePath.getAbsolutePath(), downLoadList);
            // 设置下载结果监听
            enterpriseDataDownloadDialog.setOnDownloadResultListener(new EnterpriseDataDownloadDialog.OnDownloadResultListener() {

                @Override
                public void onDownloadResult(int requestResult) {
                    // Only a successful result closes the screen. Any other result leaves the list
                    // open so the user can try again.
                    if (requestResult == EnterpriseDataDownloadDialog.OnDownloadResultListener.RESULT_SUCCESS) {
                        // 下载成功，关闭当前Activity
                        finish();
                    }
                }
            });
            // 显示下载对话框
            enterpriseDataDownloadDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A resultCode other than RESULT_OK, such as backing out of the chooser, changes
            // nothing.
            case REQUEST_CODE_FILE_CHOOSER:
                // 选择文件结果
                if (resultCode == RESULT_OK) {
                    // 用户操作完成
                    // 找到返回的结果
                    String newFilePath = data.getStringExtra(FileChooserActivity.FILE_PATH);
                    // The chosen folder must lie under the external storage root. Its prefix and
                    // one leading separator are removed to leave a relative path. For example, a
                    // root of /storage/emulated/0 and a choice of /storage/emulated/0/qy/docs
                    // become /qy/docs and then qy/docs.
                    String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (newFilePath.startsWith(sdCardPath)) {
                        newFilePath = newFilePath.substring(sdCardPath.length());
                        if (newFilePath.startsWith(File.separator)) {
                            newFilePath = newFilePath.substring(1);
                        }
                        // 设置缓存路径
                        getManager(EnterpriseDataManager.class).setEnterpriseDataDownloadPath(newFilePath);
                        // 显示路径
                        showPath();
                    } else {
                        // A folder outside external storage is refused with a toast, and the saved
                        // path stays as it was.
                        showToast(R.string.enterprise_data__download_path_error);
                    }
                }
                break;
            default:
                // Request codes that are not this screen's own are handed to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public String getDownloadPath() {
        // 根据缓存的路径找到下载路径
        String currentFilePath = getManager(EnterpriseDataManager.class).getEnterpriseDataDownloadPath();
        // Joins the saved relative path onto the external storage root, so qy/docs becomes that
        // root followed by /qy/docs.
        File file = new File(Environment.getExternalStorageDirectory(), currentFilePath);
        return file.getAbsolutePath();

    }

    public void onFileChooserClick(View view) {
        Intent intent = new Intent(this, FileChooserActivity.class);
        // FILE_PATH is the key for both the starting folder sent here and the folder read back
        // in onActivityResult.
        intent.putExtra(FileChooserActivity.FILE_PATH, getDownloadPath());
        startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
    }
}
