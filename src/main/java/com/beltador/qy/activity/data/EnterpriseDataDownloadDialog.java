/*
 * Downloads the attachments of a list of EnterpriseData items in one request while showing a
 * progress bar in a dialog that the back key cannot close. show() joins the attachment ids into
 * the request URL, creates a FileDownLoadTask for downloadPath with fileDownloadListener and runs
 * it on a new thread. The finish, error and cancel callbacks each dismiss the dialog, show a toast
 * and pass the matching result code to the optional OnDownloadResultListener. The cancel button
 * asks the running task to stop, and the task reports back through the cancel callback.
 */
package com.beltador.qy.activity.data;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.beltador.qy.R;
import com.beltador.qy.core.app.Logger;
import com.beltador.qy.core.app.URLConfig;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.data.EnterpriseData;
import com.beltador.qy.manager.download.FileDownLoadTask;
import com.beltador.qy.manager.download.FileDownloadListener;
import com.beltador.qy.view.HorizontalProgressBar;

import java.util.List;

public class EnterpriseDataDownloadDialog extends Dialog {


    /**
     * Optional; when null, the outcome is shown only by the toast.
     */
    private OnDownloadResultListener onDownloadResultListener;

    private List<EnterpriseData> enterpriseDataList;

    private FileDownLoadTask fileDownLoadTask;

    private String downloadPath;

    private Logger logger = new Logger("资料下载");

    /**
     * Filled by ViewInjecter in onCreate, so it stays null until the dialog has been shown once.
     */
    @FindViewById(R.id.enterprise_data_download_progress)
    private HorizontalProgressBar horizontalProgressBar;

    /**
     * Fades in from transparent when the dialog is created.
     */
    @FindViewById(R.id.rootView)
    private View rooView;

    /**
     * Each final callback dismisses first, then toasts, then reports, so a result listener that
     * opens another screen finds the dialog already gone.
     */
    private FileDownloadListener fileDownloadListener = new FileDownloadListener() {

        @Override
        public void onFileDownloadFinish(String fileName) {
            dismiss();
            showToast(R.string.enterprise_data__download_success);
            if (onDownloadResultListener != null) {
                onDownloadResultListener.onDownloadResult(OnDownloadResultListener.RESULT_SUCCESS);
            }
        }

        @Override
        public void onFileDownloadError(String fileName, Exception e) {
            dismiss();
            showToast(R.string.enterprise_data__download_failed);
            if (onDownloadResultListener != null) {
                onDownloadResultListener.onDownloadResult(OnDownloadResultListener.RESULT_FAILED);
            }
        }

        @Override
        public void onFileDownloadCancel(String fileName) {
            dismiss();
            showToast(R.string.enterprise_data__download_canceled);
            if (onDownloadResultListener != null) {
                onDownloadResultListener.onDownloadResult(OnDownloadResultListener.RESULT_CANCEL);
            }
        }

        @Override
        public void onFileDownloadProgressChange(String fileName, int contentLength, int progressLength) {
            // Percent of bytes received, floored at 15 so the bar never looks empty once data
            // arrives: 300 of 2000 gives 15, 100 of 2000 gives 5 which is raised to 15, and 1500
            // of 2000 gives 75.
            float progress = (((float) progressLength) / contentLength) * 100;
            if (progress < 15) {
                progress = 15;
            }
            horizontalProgressBar.setProgress((int) progress);
        }
    };

    public EnterpriseDataDownloadDialog(Context context,String downloadPath,List<EnterpriseData> enterpriseDataList) {
        // The translucent, title-less theme lets the layout draw its own frame; with
        // setCancelable(false) only a download callback can close the dialog.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.downloadPath = downloadPath;
        this.enterpriseDataList = enterpriseDataList;
        setCancelable(false);
    }


    public void setOnDownloadResultListener(OnDownloadResultListener onDownloadResultListener) {
        this.onDownloadResultListener = onDownloadResultListener;
    }

    public void showToast(int res) {
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }

    /**
     * Disabling the button keeps a second tap from cancelling again; before show() has created the
     * task the tap does nothing.
     */
    @OnClick(R.id.cancel)
    public void onCancelClick(View view) {
        if (fileDownLoadTask != null) {
            view.setEnabled(false);
            fileDownLoadTask.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enterprise_data_download);
        // Binds the annotated view fields and the cancel handler to the inflated layout; neither
        // works before this call.
        ViewInjecter.inject(this);


        // 显示窗口时播放动画
        ObjectAnimator.ofFloat(rooView, "alpha", 0, 1).setDuration(300).start();
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on the first show, so the views are injected before the task
        // can report progress; each call starts a new task and thread.
        super.show();

        String url = URLConfig.ENTERPRISE + "/fsn-core/service/sales/fsnApp/downLoadAttachments?attachmentId=" + getAttachmentsIds();
        fileDownLoadTask = new FileDownLoadTask(downloadPath,url,fileDownloadListener);
        new Thread(fileDownLoadTask).start();
    }

    /**
     * Joins ids with a comma after each one, e.g. ids 7 and 9 give "7,9,"; an empty list gives "".
     */
    private String getAttachmentsIds(){
        String ids = "";
        for (EnterpriseData enterpriseData:enterpriseDataList) {
            ids += enterpriseData.getAttachmentsId() + ",";
        }
        return ids;
    }

    /**
     * Result codes passed to onDownloadResult, one per final download callback.
     */
    public interface OnDownloadResultListener{
        /**
         * 取消
         */
        public final static int RESULT_CANCEL = -1;
        /**
         * 下载失败
         */
        public final static int RESULT_FAILED = 0;
        /**
         * 下载成功
         */
        public final static int RESULT_SUCCESS = 1;

        void onDownloadResult(int result);

    }


}
