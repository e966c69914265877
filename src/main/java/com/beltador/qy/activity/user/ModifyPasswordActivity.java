/*
 * Changes the logged-in user's password after checking the three fields locally. onCreate injects
 * the views and caches UserManager and the logged-in user it returns. The confirm handler
 * validates the fields in a fixed order, then calls modifyPassword behind a non-cancelable
 * LoadingDialog. On success, if the stored user has a non-empty password, the new one is written
 * back through setLoginedUser. The screen closes on any result.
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
import com.beltador.qy.manager.user.LoginedUser;
import com.beltador.qy.manager.user.UserManager;

import java.util.regex.Pattern;

/***
 * 修改密码页面
 * 
 * 
 */
public class ModifyPasswordActivity extends BaseActivity {

	/***
	 * 原始密码
	 */
	@FindViewById(R.id.modify_password_origianl_password)
	private EditText metOriginalPassword;

	/***
	 * 新密码
	 */
	@FindViewById(R.id.modify_password_new_password)
	private EditText metNewPassword;

	/***
	 * 确认密码
	 */
	@FindViewById(R.id.modify_password_confirm_new_password)
	private EditText metNewConfirmedPassword;

	/***
	 * 确认
	 */
	@FindViewById(R.id.modify_password_confirm)
	private TextView mtvConfirm;

	/***
	 * 返回
	 */
	@FindViewById(R.id.modify_password_back_arrow)
	private ImageView mivBackArrow;

	private UserManager userManager;

	private LoginedUser loginedUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		ViewInjecter.inject(this);
		userManager = getManager(UserManager.class);
		// Read once here. isRightPasswordFormat and the success callback both call methods on this
		// object, so it must not be null.
		loginedUser = userManager.getLoginedUser();
	}

	@OnClick(R.id.modify_password_back_arrow)
	private void onClickBack(View view) {
		finish();
	}

	@OnClick(R.id.modify_password_confirm)
	private void onClickConfirm(View view) {
		// The passwords are not trimmed, so spaces count toward length and content.
		final String newPw = metNewPassword.getText().toString();
		final String newConfirmedPw = metNewConfirmedPassword.getText()
				.toString();
		final String origianlPw = metOriginalPassword.getText().toString();
		// Checks run in this order: empty fields, mismatch, format of each new entry, then
		// equality with the old password. The first failure shows its message and moves focus to
		// the field involved.
		if (origianlPw.length() == 0) {
			showToast(R.string.please_input_original_pw);
			metOriginalPassword.requestFocus();
		} else if (newPw.length() == 0) {
			showToast(R.string.please_input_new_pw);
			metNewPassword.requestFocus();
		} else if (newConfirmedPw.length() == 0) {
			showToast(R.string.please_again_input_new_pw);
			metNewConfirmedPassword.requestFocus();
		} else if (!newPw.equals(newConfirmedPw)) {
			showToast(R.string.modify_password_various_prompt);
			metNewConfirmedPassword.requestFocus();
		} else if (!isRightPasswordFormat(newPw)) {
			showToast(R.string.modify_password_wrong_format_prompt);
			metNewPassword.requestFocus();
		} else if (!isRightPasswordFormat(newConfirmedPw)) {
			showToast(R.string.modify_password_wrong_format_prompt);
			metNewConfirmedPassword.requestFocus();
		} else if (newPw.equals(origianlPw)) {
			showToast(R.string.modify_password_newpw_equals_oldpw);
		} else {
			final LoadingDialog loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(false);
			loadingDialog.setText(R.string.modify_password_modifying);
			loadingDialog.show();
			userManager.modifyPassword(ModifyPasswordActivity.this, origianlPw,
					newPw, new OnResultListener<String>() {
						@Override
						public void onResultCallback(int result, String value) {
							loadingDialog.dismiss();
							// The stored user is updated only on success, and only when a password
							// was saved before, so a user who kept no password still has none
							// stored.
							if (result == UserManager.SUCCESS) {
								if (isSavedPassword(loginedUser)) {
									loginedUser.setPasswd(newPw);
									SavedNewPassword(loginedUser);
								}
								showToast(R.string.modify_password_success);
							} else {
								showToast(R.string.modify_password_failed);
							}
							// Runs on success and on failure, so retrying after a failed change
							// needs the screen to be opened again.
							finish();
						}
					});
		}
	}

	/**
	 * 判断新密码格式是否正确
	 * 
	 * @param password
	 *            密码
	 * @return boolean 正确=true， 不正确=false
	 */
	private boolean isRightPasswordFormat(String password) {
		// A valid password is 6 to 20 characters, does not contain the user name, has at least one
		// ASCII letter and one digit, and has no word character three or more times in a row. For
		// example, "abc123" passes, "aaa123" fails on the run "aaa", and "abcdef" fails for having
		// no digit.
		final String userName = loginedUser.getUserName();
		final int len = password.length();
		// Matches a letter before a digit or a digit before a letter, so both kinds must appear,
		// in either order.
		final String regContainNumAndChar = ".*([a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]).*";
		// \w covers letters, digits and underscore, and \1{2,} needs the captured character at
		// least twice more, which gives runs of three or more.
		final Pattern p = Pattern.compile("(\\w)\\1{2,}");
		if (len < 6 || len > 20 || password.contains(userName)
				|| !password.matches(regContainNumAndChar)
				|| p.matcher(password).find()) {
			return false;
		} else {
			return true;
		}
	}

	private void SavedNewPassword(LoginedUser loginedUser) {
		userManager.setLoginedUser(loginedUser);
	}

	private boolean isSavedPassword(LoginedUser loginedUser) {
		// An empty stored password is taken to mean none was saved. equals is called on the result
		// of getPasswd, so that result must not be null.
		if (loginedUser.getPasswd().equals("")) {
			return false;
		} else {
			return true;
		}
	}
}
