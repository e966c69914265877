package com.beltador.qy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltador.qy.AppTestBase;
import com.beltador.qy.R;
import com.beltador.qy.activity.index.MainActivity;
import com.beltador.qy.activity.user.ForgotPasswordActivity;
import com.beltador.qy.manager.user.LoginedUser;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The splash, logging in with its history, and finding a forgotten password. */
public class LoginTest extends AppTestBase {

    @Test
    public void splashOpensLoginOrMainAfterOneAndAHalfSeconds() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof EntryActivity);
        // The splash must not start anything before its 1.5 s delay: after 1400 ms nothing has
        // been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Another 100 ms brings the total to 1400 + 100 = 1500 ms, when the splash starts the
        // login screen and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With demo now logged in through UserManager, a fresh splash has to choose the main
        // screen instead of the login screen.
        loginAndOpenMain("demo", "demo123");
        splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInRefusesAndRemembersUsers() throws Exception {
        LoginActivity login = openLogin();
        View button = login.findViewById(R.id.login_button);
        EditText name = login.findViewById(R.id.login_edit_user_name);
        EditText password = login.findViewById(R.id.login_edit_password);
        // The login screen checks its fields in a fixed order. With both empty it asks for the
        // account, with only the password it asks for the user name, and with only the name it
        // asks for the password.
        assertEquals(string(R.string.please_input_account), clickForToast(button));
        password.setText("demo123");
        assertEquals(string(R.string.please_input_username), clickForToast(button));
        name.setText("demo");
        assertEquals(string(R.string.please_input_password), clickForToast(button));
        assertEquals(string(R.string.login_username_or_password_wrong), logIn(login, "demo", "demo000", false));
        assertEquals(string(R.string.login_username_forbidden), logIn(login, "zhang", "zhang123", false));
        // Passing true ticks "remember", so the password is stored with the logged-in user; null
        // here means the screen finished and started the main one.
        assertNull(logIn(login, "demo", "demo123", true));
        assertTrue(next(login) instanceof MainActivity);
        assertEquals("demo123", users().getLoginedUser().getPasswd());

        users().logout();
        // Lee logs in without "remember", so after logout the screen fills in the last name but
        // leaves the password empty.
        assertNull(logIn(start(LoginActivity.class, null), "lee", "lee123", false));
        users().logout();
        login = start(LoginActivity.class, null);
        assertEquals("lee", text(login, R.id.login_edit_user_name));
        assertEquals("", text(login, R.id.login_edit_password));

        // The name popup lists the history newest first: lee, then demo. Picking demo restores his
        // remembered password and ticks the box again.
        login.findViewById(R.id.login_username_popup_window_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout names = popup.getContentView().findViewById(R.id.logined_user_container);
        assertEquals(2, names.getChildCount());
        assertEquals("lee", ((TextView) names.getChildAt(0)).getText().toString());
        assertEquals("demo", ((TextView) names.getChildAt(1)).getText().toString());
        names.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertEquals("demo", text(login, R.id.login_edit_user_name));
        assertEquals("demo123", text(login, R.id.login_edit_password));
        assertTrue(((CheckBox) login.findViewById(R.id.login_remember_password_checkbox)).isChecked());
    }

    @Test
    public void loginHistoryKeepsEachNameOnceLatestLast() {
        // Setting a user whose name is already in the history drops the old entry and appends the
        // new one. The list ends as a, c, b, and b keeps its latest password, b2.
        users().setLoginedUser(new LoginedUser("a", "a1"));
        users().setLoginedUser(new LoginedUser("b", ""));
        users().setLoginedUser(new LoginedUser("c", "c1"));
        users().setLoginedUser(new LoginedUser("b", "b2"));
        List<LoginedUser> history = users().getLoginedUserList();
        assertEquals(Arrays.asList("a", "c", "b"), history.stream().map(LoginedUser::getUserName).collect(Collectors.toList()));
        assertEquals("b2", history.get(2).getPasswd());
        assertEquals("b2", users().getLoginedUser().getPasswd());
    }

    @Test
    public void forgotPasswordSendsItToTheReservedPhone() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_forgot_password).performClick();
        ForgotPasswordActivity forgot = next(login);
        View confirm = forgot.findViewById(R.id.forgot_password_confirm);
        EditText name = forgot.findViewById(R.id.forgot_password_user_name);
        EditText phone = forgot.findViewById(R.id.forgot_password_phone_number);
        // The checks run account, then reserved phone, then user name. A name of one space with a
        // phone filled in passes the first check but fails the user name check, so blanks count as
        // missing there.
        assertEquals(string(R.string.please_input_account), clickForToast(confirm));
        name.setText("demo");
        assertEquals(string(R.string.please_input_reserved_phone_no), clickForToast(confirm));
        name.setText(" ");
        phone.setText("13800000001");
        assertEquals(string(R.string.please_input_username), clickForToast(confirm));
        name.setText("nobody");
        assertEquals(string(R.string.forgot_password_user_not_exist), clickForToast(confirm));
        name.setText("demo");
        phone.setText("13900000003");
        assertEquals(string(R.string.forgot_password_wrong_phone_number), clickForToast(confirm));
        assertFalse(forgot.isFinishing());

        phone.setText("13800000001");
        assertEquals(string(R.string.forgot_password_success), clickForToast(confirm));
        assertTrue(forgot.isFinishing());
        File message = Arrays.stream(OUTBOX.listFiles()).max(Comparator.comparingLong(File::lastModified)).get();
        String sent = new String(Files.readAllBytes(message.toPath()), "UTF-8");
        assertTrue(sent, sent.startsWith("to: 13800000001\n") && sent.contains("demo, your password is demo123"));
    }
}
