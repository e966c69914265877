/*
 * Shows the inspection report for a product id passed in the intent extras. onCreate injects the
 * views, adds a header to the test list and requests the report from InspectManager behind a
 * blocking dialog. On success, setDataToUI fills the list, header and summary line; on an
 * exception or failure result, the screen shows a toast and closes. The PDF button opens a locally
 * stored file and first downloads it on a background thread if it is missing. minspectReport is
 * set only by the request callback, and the PDF handler reads it.
 */
package com.beltador.qy.activity.album;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.activity.LoadingDialog;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.app.PathConfig;
import com.beltador.qy.core.util.FileUtil;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.download.FileDownLoadTask;
import com.beltador.qy.manager.download.FileDownloadListener;
import com.beltador.qy.manager.report.InspectManager;
import com.beltador.qy.manager.report.InspectReport;

import java.io.File;

public class InspectReportBrowseActivity extends BaseActivity {

    @FindViewById(R.id.browse_inspect_report_back_arrow)
    private ImageView mivBackIcon;

    @FindViewById(R.id.browse_inspect_report_test_list)
    private ListView mlvTestList;

    private InspectReport minspectReport;

    @FindViewById(R.id.latest_report)
    private TextView mtvLatestReport;

    @FindViewById(R.id.browse_pdf_report)
    private Button mtvBrowsePdfReport;

    @FindViewById(R.id.browse_inspect_report_title)
    private View titleView;

    private View headView;
    private LinearLayout noReportPrompt;
    private TextView reportName;
    private TextView reportFormat;
    private TextView reportDesc;
    private TextView prompt;

    private InspectManager inspectManager;

    public static final String PRODUCT_ID = "product_id";
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_inspect_report);
        ViewInjecter.inject(this);
        // Extras are required here. ImageBrowseAdapter supplies PRODUCT_ID in a Bundle.
        productId = getIntent().getExtras().getString(PRODUCT_ID);
        inspectManager = getManager(InspectManager.class);
        initHeader();
        getInspectReport();
    }

    private void initHeader() {
        // The header is inflated with the list as parent so it gets list layout params, but it is
        // not attached. It is added before any adapter is set, which older ListView versions
        // require.
        headView = getLayoutInflater().inflate(R.layout.activity_browse_report_header, mlvTestList, false);
        mlvTestList.addHeaderView(headView);
        reportName = (TextView) headView.findViewById(R.id.activity_browse_report_name);
        reportFormat = (TextView) headView.findViewById(R.id.activity_browse_report_format);
        reportDesc = (TextView) headView.findViewById(R.id.activity_browse_report_desc);
        noReportPrompt = (LinearLayout) headView.findViewById(R.id.no_inspect_report_prompt);
        prompt = (TextView) headView.findViewById(R.id.prompt);
        mlvTestList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header, so a value above 1 means at least one test
                // row exists. While the header is the first visible item, the title bar stays
                // hidden as long as the header's visible height (top plus height) exceeds the
                // bar's height. For example, height 400 with top -300 leaves 100; against a
                // 120-pixel bar, the title is shown.
                if (totalItemCount > 1) {
                    if (firstVisibleItem == 0) {
                        if (headView.getHeight() + headView.getTop() > titleView.getHeight()) {
                            titleView.setVisibility(View.INVISIBLE);
                        } else {
                            titleView.setVisibility(View.VISIBLE);
                        }
                    } else if (titleView.getVisibility() != View.VISIBLE) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void getInspectReport() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setText(R.string.loading);
        loadingDialog.show();
        inspectManager.getInspectReport(productId, new OnResultListener<InspectReport>() {
            @Override
            public void onResultCallback(int result, InspectReport inspectReport) {
                // The report is stored even on failure. A result code not matched by the switch
                // only dismisses the dialog and leaves the screen open.
                loadingDialog.dismiss();
                minspectReport = inspectReport;
                switch (result) {
                    case OnResultListener.RESULT_EXCEPTION:
                        showToast(R.string.loading_exception);
                        finish();
                        break;
                    case OnResultListener.RESULT_FAILED:
                        showToast(R.string.loading_failed);
                        finish();
                        break;
                    case OnResultListener.RESULT_SUCCESS:
                        setDataToUI();
                        logI("检测报告内容：%s", minspectReport.toString());
                        break;
                }
            }
        });
    }

    private void setDataToUI() {
        logI("送检报告=：%s", minspectReport.toString());
        TestListAdapter adapter = new TestListAdapter(minspectReport.getTestItems(), this);
        mlvTestList.setAdapter(adapter);
        // The summary is the label followed by the report number and the total count, for example
        // "...123(共3份)".
        mtvLatestReport.setText(getResources().getString(R.string.latest_inspect_report) + minspectReport.getReportNo() + "(共" + minspectReport.getTotal() + "份)");
        // If there are no test items, the empty prompt is shown in the header. When a PDF URL
        // exists, the prompt text is changed to point the user to the PDF instead.
        if (minspectReport.getTestItems().size() == 0) {
            if (noReportPrompt.getVisibility() != View.VISIBLE) {
                noReportPrompt.setVisibility(View.VISIBLE);
            }
            if (!minspectReport.getPdfUrl().equals("")) {
                prompt.setText(getResources().getString(R.string.please_check_pdf));
            }

        } else {
            if (noReportPrompt.getVisibility() != View.GONE) {
                noReportPrompt.setVisibility(View.GONE);
            }

        }
        // An empty PDF URL marks the button unclickable and gives it the pressed background, so it
        // looks disabled.
        if (minspectReport.getPdfUrl().equals("")) {
            mtvBrowsePdfReport.setClickable(false);
            mtvBrowsePdfReport.setBackgroundResource(R.drawable.common_btn_background_green_pressed);
        }
        reportName.setText(minspectReport.getProductName());
        reportFormat.setText(minspectReport.getProductFormat());
        reportDesc.setText(minspectReport.getProductDesc());

    }

    @OnClick(R.id.browse_inspect_report_back_arrow)
    private void onClickBack(View view) {
        finish();
    }

    /**
     * 查看PDF文件
     */
    @OnClick(R.id.browse_pdf_report)
    private void onClickBrowsePdf(View view) {
        // PathConfig derives the local path from the report. If a file already exists there, it is
        // opened straight away, so an earlier download is reused without fetching it again.
        String filePath = PathConfig.getReportDataPath(minspectReport);
        final File file = new File(filePath);
        if (file.exists()) {
            openFile(file);
        } else {
            final LoadingDialog loadingDialog = new LoadingDialog(getActiviry());
            loadingDialog.setText(R.string.loading_please_wait);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // Both callbacks dismiss the dialog; without that, the non-cancelable dialog would
            // block the screen. On success, the file is opened from the same path the download was
            // written to.
            FileDownLoadTask downLoadTask = new FileDownLoadTask(filePath, minspectReport.getPdfUrl(), new FileDownloadListener.SimpleFileDownloadListener() {
                @Override
                public void onFileDownloadFinish(String filePath) {
                    loadingDialog.dismiss();
                    openFile(file);
                }

                @Override
                public void onFileDownloadError(String filePath, Exception e) {
                    loadingDialog.dismiss();
                    e.printStackTrace();
                    showToast(R.string.load_failed_please_tyr_again);
                }
            });
            // The download runs on its own thread, so the click handler returns at once while the
            // dialog is shown.
            new Thread(downLoadTask).start();
        }
    }

    private void openFile(File file) {
        // A false result from FileUtil.openFile means the file could not be opened, and a toast
        // tells the user.
        if (!FileUtil.openFile(this, file)) {
            showToast(R.string.inspect_report_open_failed);
        }

    }

}
