/*
 * Lets the user email selected EnterpriseData attachments to one or more addresses. startActivity
 * puts the list into the intent, and onCreate reads it back and builds one checkbox per item in
 * list order, so checkbox i stands for list item i. onSendClick checks the addresses, the body and
 * the selection in that order and stops at the first failure. It then calls
 * EnterpriseDataManager.sendEmail behind a loading dialog and closes the screen on success.
 */
package com.beltador.qy.activity.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beltador.qy.R;
import com.beltador.qy.activity.LoadingDialog;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.data.EnterpriseData;
import com.beltador.qy.manager.data.EnterpriseDataManager;
import com.beltador.qy.manager.enterprise.EnterpriseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendEmailActivity extends BaseActivity{

    private static final String TAG_DATA = "data";

    @FindViewById(R.id.send_email_attachments_container)
    private LinearLayout attachmentsContainer;

    @FindViewById(R.id.send_email_address)
    private EditText addressView;

    @FindViewById(R.id.send_email_theme)
    private EditText themeView;

    @FindViewById(R.id.send_email_content)
    private EditText contentView;

    private ArrayList<EnterpriseData> enterpriseDataList;

    private List<CheckBox> checkBoxes = new ArrayList<>();


    /**
     * The ArrayList travels as a Serializable extra under TAG_DATA, the same key onCreate reads.
     */
    public static void startActivity(Context context,ArrayList<EnterpriseData> enterpriseDataList){
        Intent intent = new Intent(context, SendEmailActivity.class);
        intent.putExtra(TAG_DATA,enterpriseDataList);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);
        // Read before initView, which iterates this list; the screen expects to be started through
        // startActivity.
        enterpriseDataList = (ArrayList<EnterpriseData>) getIntent().getSerializableExtra(TAG_DATA);
        ViewInjecter.inject(this);
        initView();
    }

    private void initView(){
        for (EnterpriseData enterpriseData:enterpriseDataList) {
            // Inflated with attachToRoot false and added by hand, so rows keep the container's
            // layout params and appear in list order.
            View attachmentView = getLayoutInflater().inflate(R.layout.activity_send_email_attachment, attachmentsContainer, false);
            attachmentsContainer.addView(attachmentView);
            CheckBox checkBox = (CheckBox)attachmentView.findViewById(R.id.send_email_attachment);
            checkBox.setText(enterpriseData.getName());
            checkBoxes.add(checkBox);
        }
    }

    public void onSendClick(View view){
        String addressArray[] = addressView.getText().toString().split(";");
        String address = addressView.getText().toString();
        String theme = themeView.getText().toString();
        // An empty subject falls back to the enterprise name from EnterpriseManager.
        if(theme.length() == 0){
            theme = getManager(EnterpriseManager.class).getEnterpriseIndex().getEnterpriseName();
        }
        String content = contentView.getText().toString();
        List<EnterpriseData> enterpriseDatas = new ArrayList<>();
        // Relies on checkBoxes and enterpriseDataList sharing indices, as set up in initView.
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox checkBox = checkBoxes.get(i);
            if(checkBox.isChecked()){
                enterpriseDatas.add(enterpriseDataList.get(i));
            }
        }

        //判断请求收件人地址
        for (String newAddress:addressArray) {
            if(!isEmail(newAddress)){
                showToast(R.string.enterprise_send_email_address_error);
                addressView.requestFocus();
                return;
            }
        }


        // Only one error is shown per tap: a missing body is reported before a missing selection.
        if(content.equals("")){
            showToast(R.string.enterprise_send_email_content_error);
            contentView.requestFocus();
        }else if(enterpriseDatas.size() == 0){
            showToast(R.string.enterprise_send_email_attachment_error);
        } else{

            // The loading dialog cannot be dismissed by the user and closes only in the result
            // callback.
            final LoadingDialog loadingDialog = new LoadingDialog(SendEmailActivity.this);
            loadingDialog.setText(R.string.enterprise_send_email_sending);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            getManager(EnterpriseDataManager.class).sendEmail(address, theme, content, enterpriseDatas, new OnResultListener<String>() {
                @Override
                public void onResultCallback(int resultStatus, String error) {
                    loadingDialog.dismiss();
                    if(resultStatus == OnResultListener.RESULT_SUCCESS){
                        showToast(R.string.enterprise_send_email_successful);
                        finish();
                    }else if(resultStatus == OnResultListener.RESULT_EXCEPTION) {
                        showToast(R.string.enterprise_send_email_exception);
                    }else{
                        showToast(error);
                    }
                }
            });

        }

    }

    private boolean isEmail(String email) {
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

}
