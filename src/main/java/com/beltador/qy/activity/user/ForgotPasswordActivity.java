/*
 * Takes a user name and a reserved phone number and asks UserManager.findPassword to recover the
 * password. onCreate sets the layout, injects the annotated views and click handlers, and caches
 * the manager. The confirm handler trims both inputs and reports the first missing field.
 * Otherwise it shows a non-cancelable LoadingDialog until the callback dismisses it and turns the
 * result code into a message.
 */
package com.beltador.qy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.activity.LoadingDialog;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.user.UserManager;

/***
 * 找回密码页面
 * 
 */
public class ForgotPasswordActivity extends BaseActivity {

	@FindViewById(R.id.forgot_password_back_arrow)
	private ImageView mivBackArrow;

	@FindViewById(R.id.forgot_password_user_name)
	private EditText metUserName;

	@FindViewById(R.id.forgot_password_phone_number)
	private EditText metPhoneNumber;

	@FindViewById(R.id.forgot_password_confirm)
	private TextView mtvConfirm;

	private UserManager userManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		ViewInjecter.inject(this);
		userManager = getManager(UserManager.class);
	}

	@OnClick(R.id.forgot_password_back_arrow)
	private void onClickBackIcon(View view) {

		finish();
	}

	@OnClick(R.id.forgot_password_confirm)
	private void onClickConfirm(View view) {

		final String userName = metUserName.getText().toString().trim();
		final String phoneNum = metPhoneNumber.getText().toString().trim();

		// Both fields empty gets its own message. Otherwise the user name is checked before the
		// phone number, and focus moves to the field that is missing.
		if (userName.length() == 0 && phoneNum.length() == 0) {
			showToast(R.string.please_input_account);
			metUserName.requestFocus();
		} else if (userName.length() == 0) {
			showToast(R.string.please_input_username);
			metUserName.requestFocus();
		} else if (phoneNum.length() == 0) {
			showToast(R.string.please_input_reserved_phone_no);
			metPhoneNumber.requestFocus();
		} else {
			final LoadingDialog loadingDialog = new LoadingDialog(this);
			// The dialog cannot be cancelled, so the user stays on it until the callback dismisses
			// it.
			loadingDialog.setCancelable(false);
			loadingDialog.setText(R.string.forgot_password_waiting);
			loadingDialog.show();
			userManager.findPassword(userName, phoneNum,
					new OnResultListener<String>() {

						@Override
						public void onResultCallback(int result, String value) {
							// Dismissed before any code is checked, so the dialog closes on every
							// result.
							loadingDialog.dismiss();
							// Only 1000 closes the screen. 1002, 1003 and UserManager.EXCEPTION
							// show a message and leave the form open for another try. Any other
							// code just closes the dialog without a message.
							if(result==1000){
								showToast(R.string.forgot_password_success);
								finish();
							}
							if(result==1002){
								showToast(R.string.forgot_password_user_not_exist);
							}
							if(result==1003){
								showToast(R.string.forgot_password_wrong_phone_number);
							}
							if(result==UserManager.EXCEPTION){
								showToast(R.string.forgot_password_exception);
							}
						}
					});
		}
	}
}
