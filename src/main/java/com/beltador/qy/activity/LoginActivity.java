/*
 * Login screen that checks the entered account and password, then calls UserManager.login behind a
 * non-cancelable LoadingDialog. On success it stores the account, with or without the password
 * according to the remember checkbox, and opens MainActivity. Saved accounts from UserManager feed
 * two helpers: a text watcher that fills the password and checkbox when the typed name matches
 * one, and a drop-down PopupWindow listing them. The login button and the keyboard's Go action
 * both end in login(), and the popup only sets the name text, leaving the watcher to fill the
 * password.
 */
package com.beltador.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.activity.index.MainActivity;
import com.beltador.qy.activity.user.ForgotPasswordActivity;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.user.LoginedUser;
import com.beltador.qy.manager.user.UserManager;

import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    @FindViewById(R.id.login_edit_user_name)
    private EditText metLoginUserName;

    @FindViewById(R.id.login_edit_password)
    private EditText metLoginPassword;

    @FindViewById(R.id.login_remember_password_checkbox)
    private CheckBox mcbRememberPassword;

    @FindViewById(R.id.login_remember_password_tv)
    private TextView mtvRememberPassword;

    @FindViewById(R.id.login_button)
    private Button mbLoginButton;

    @FindViewById(R.id.login_forgot_password)
    private TextView mtvForgotPassword;

    @FindViewById(R.id.login_username_block)
    private LinearLayout loginBlock;

    /**
     * Fetched in onCreate after injection and used by every later handler and callback.
     */
    private UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewInjecter.inject(this);
        userManager = getManager(UserManager.class);
        metLoginUserName.addTextChangedListener(new TextWatcher() {
            // The list is read once, when the watcher is created, so accounts saved after that
            // point are not seen by this watcher.
            List<LoginedUser> loginedUserList = userManager.getLoginedUserList();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed name that matches a saved account with a non-empty password, e.g. a
                // stored ("user1", "pw"), fills "pw" and ticks remember. A match whose password is
                // "", or no match, clears both, so each edit of the name resets the password
                // field.
                String tempUserName = s.toString();
                LoginedUser user = null;
                logI("TextChangd Function:%s","Run on afterTextChanged function.");
                for (int i = 0; i < loginedUserList.size(); i++) {
                    LoginedUser temp = loginedUserList.get(i);
                    if (tempUserName.equals(temp.getUserName())) {
                        user = temp;
                        break;
                    }
                }
                if (user != null && !user.getPasswd().equals("")) {
                    mcbRememberPassword.setChecked(true);
                    metLoginPassword.setText(user.getPasswd());
                } else {
                    mcbRememberPassword.setChecked(false);
                    metLoginPassword.setText("");
                }
            }
        });
        // Setting the last account's name fires the watcher above, which restores its password if
        // one was remembered; the watcher has to be added first for that to happen.
        LoginedUser loginedUser = userManager.getLoginedUser();
        if (loginedUser != null) {
            metLoginUserName.setText(loginedUser.getUserName());
        }
        metLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action submits; returning false for other actions leaves them to the
                // system's default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    login();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 显示登录记录
     */
    @OnClick(R.id.login_username_popup_window_button)
    private void showLoginedUserPopupwindow(final View view) {
        // The arrow flips up while the list is open, and the dismiss listener flips it back down
        // however the popup closes.
        final ImageView imageView = (ImageView) view;
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.login_up_arrow));
        PopupWindow popupWindow = initPopupWindow(view);
        // Focusable with a background and outside touch enabled, so a tap outside or the back key
        // closes the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(loginBlock, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.login_down_arrow));
            }
        });
    }

    /**
     * 初始化PopupWindow
     */
    private PopupWindow initPopupWindow(View view) {
        // The popup matches the laid-out width of the user-name block it drops below.
        PopupWindow popupWindow = new PopupWindow(loginBlock.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);

        List<LoginedUser> loginedUserList = userManager.getLoginedUserList();
        logI("登录过的users：%s", loginedUserList.toString());
        View scrollView = LayoutInflater.from(this).inflate(R.layout.activity_logined_user_list, null);
        LinearLayout loginedUserNameContainer = (LinearLayout) scrollView.findViewById(R.id.logined_user_container);

        // Rows are added from the last list index to the first, so with three accounts the top row
        // is index 2 and the bottom row is index 0.
        for (int i = loginedUserList.size() - 1; i >= 0; i--) {
            LoginedUser loginedUser = loginedUserList.get(i);
            View usernameView = getLayoutInflater().
                    inflate(R.layout.activity_login_user_item, loginedUserNameContainer, false);
            TextView textView = (TextView) usernameView.findViewById(R.id.logined_user_name);
            textView.setText(loginedUser.getUserName());
            // Each row's listener holds its own account and the popup it must close.
            textView.setOnClickListener(new OnClickUserName(popupWindow, loginedUser));

            loginedUserNameContainer.addView(usernameView);
        }
        popupWindow.setContentView(scrollView);
        return popupWindow;
    }

    /**
     * 把登录信息展示到UI中
     */
    private void setLoginedUserToUI(LoginedUser loginedUser) {
        metLoginUserName.setText(loginedUser.getUserName());
        metLoginPassword.setText(loginedUser.getPasswd());
    }

    /**
     * 忘记密码按钮点击事件响应
     */
    @OnClick(R.id.login_forgot_password)
    private void onClickForgotPassword(View view) {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    /**
     * 记住密码按钮点击事件响应
     */
    @OnClick(R.id.login_remember_password_view)
    private void onClickRememberPassword(View view) {
        // Lets a tap on the surrounding remember-password view flip the checkbox state.
        if (mcbRememberPassword.isChecked()) {
            mcbRememberPassword.setChecked(false);
        } else {
            mcbRememberPassword.setChecked(true);
        }
    }

    /**
     * 登录按钮点击事件响应
     */
    @OnClick(R.id.login_button)
    private void onClickLoginButton(View view) {
        login();
    }

    /**
     * 登录
     */
    private void login() {
        // The checks run in this order so an empty form gets one combined message and focus goes
        // to the first empty field; a request starts only when both fields have text.
        if (metLoginUserName.getText().toString().length() == 0 && metLoginPassword.getText().toString().length() == 0) {
            metLoginUserName.requestFocus();
            showToast(R.string.please_input_account);
        } else if (metLoginUserName.getText().toString().length() == 0) {
            metLoginUserName.requestFocus();
            showToast(R.string.please_input_username);
        } else if (metLoginPassword.getText().toString().length() == 0) {
            metLoginPassword.requestFocus();
            showToast(R.string.please_input_password);
        } else {
            final String userName = metLoginUserName.getText().toString();
            final String password = metLoginPassword.getText().toString();

            // Non-cancelable so the user cannot leave the dialog and send a second login while the
            // first is pending; the callback dismisses it first for every result.
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.setText(R.string.login_logining);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            userManager.login(userName, password, new OnResultListener<String>() {
                @Override
                public void onResultCallback(int result, String message) {
                    loadingDialog.dismiss();
                    switch (result) {
                        case UserManager.SUCCESS: {
                            // The account is saved either way, so its name appears in the popup
                            // and prefills next time; an empty password marks it as not
                            // remembered, which the watcher reads back as unchecked.
                            if (mcbRememberPassword.isChecked()) {
                                //选择记住密码
                                userManager.setLoginedUser(new LoginedUser(userName, password));
                            } else {
                                userManager.setLoginedUser(new LoginedUser(userName, ""));
                            }
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so back from
                            // MainActivity does not return here.
                            finish();
                            break;
                        }
                        // Server result codes map to specific toasts; any code not listed falls to
                        // default and shows nothing.
                        case 1009: {
                            showToast(R.string.login_username_or_password_wrong);
                            break;
                        }
                        case 1010: {
                            showToast(R.string.login_username_forbidden);
                            break;
                        }
                        case 1005: {
                            showToast(R.string.login_system_exception);
                            break;
                        }
                        case UserManager.EXCEPTION: {
                            showToast(R.string.login_toast_login_exception);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
    }

    //点击登录过的用户名
    private class OnClickUserName implements View.OnClickListener {
        LoginedUser loginedUser;
        PopupWindow popupWindow;

        public OnClickUserName(PopupWindow popupWindow, LoginedUser loginedUser) {
            this.loginedUser = loginedUser;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            logI("UserName clicked:%s","Run on onClick function.");
            // Setting the text triggers the watcher, which fills the remembered password, so this
            // listener does not set it itself; the popup then closes.
            metLoginUserName.setText(((TextView) v).getText());
            popupWindow.dismiss();
        }
    }
}
