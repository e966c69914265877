/*
 * Logs in through the login screen, opens the Me tab and works its entries. It checks cache size
 * and clearing, the about screen's link, a password change with logout and re-login, a language
 * choice that restarts the main screen, and the double back press. Tests that change lasting
 * state, the server's password or the saved language, restore it in finally blocks so later tests
 * start from the defaults.
 */
package com.beltador.qy.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.qy.AppTestBase;
import com.beltador.qy.R;
import com.beltador.qy.activity.AboutActivity;
import com.beltador.qy.activity.LanguageActivity;
import com.beltador.qy.activity.LoginActivity;
import com.beltador.qy.activity.user.ModifyPasswordActivity;
import com.beltador.qy.core.app.PathConfig;
import com.beltador.qy.core.app.URLConfig;
import com.beltador.qy.core.imageloader.view.CircledDrawable;
import com.beltador.qy.manager.user.LoginedUser;
import com.beltador.qy.manager.user.UserManager;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab, the language and leaving the main screen; the password format rules. */
public class MeTabTest extends AppTestBase {

    /**
     * logIn returns null for success and the error text otherwise. Idling after the tab tap lets
     * the tab's views attach before they are looked up.
     */
    private static MainActivity openMeTab(String userName, String password, boolean remember) throws Exception {
        LoginActivity login = openLogin();
        assertEquals(null, logIn(login, userName, password, remember));
        MainActivity main = next(login);
        main.findViewById(R.id.main_me_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Plants a downloaded document, checks the cache size shown, clears the cache through its
     * confirmation dialog, then opens the about screen's download link.
     */
    @Test
    public void meTabShowsEnterpriseClearsCacheAndLinksTheApp() throws Exception {
        // a document downloaded earlier, 1.5 MB
        File document = new File(PathConfig.getRootPath() + "data/7/catalogue-2024.pdf");
        document.getParentFile().mkdirs();
        // setLength gives a 1536 KiB file without writing data. 1536 / 1024 = 1.5, shown as
        // 1.50MB.
        try (RandomAccessFile file = new RandomAccessFile(document, "rw")) {
            file.setLength(1536 * 1024);
        }
        MainActivity main = openMeTab("demo", "demo123", false);
        assertEquals("Sunrise Foods Co., Ltd.", text(main, R.id.me_enterprise_name));
        ImageView head = main.findViewById(R.id.me_head_view);
        // The head image and cache size appear asynchronously, so both are waited on rather than
        // read at once.
        waitFor(() -> head.getDrawable() instanceof CircledDrawable);
        waitFor(() -> text(main, R.id.me_cache_size).equals("1.50MB"));

        main.findViewById(R.id.me_clear_cache).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.me_dialog_clear_cache_msg), ((TextView) dialog.findViewById(R.id.common_dialog_text)).getText().toString());
        assertEquals(string(R.string.clear_cache_success), clickForToast(dialog.findViewById(R.id.common_dialog_sure)));
        // Read straight after the click: clearing updates the size at once and removes the planted
        // file.
        assertEquals("0.00MB", text(main, R.id.me_cache_size));
        assertFalse(document.exists());

        main.findViewById(R.id.me_about).performClick();
        AboutActivity about = next(main);
        // A long press on the Android QR code opens the app's download link in a viewer, an https
        // URL ending in .apk.
        about.findViewById(R.id.about_qr_code_android_container).performLongClick();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().startsWith("https://")
                && download.getDataString().endsWith(".apk"));
    }

    @Test
    public void meTabIsShownAloneAfterTheScreenIsRecreated() {
        // Logs in first so the MainActivity built directly by Robolectric has a user. That first
        // screen is then closed.
        loginAndOpenMain("demo", "demo123").finish();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_me_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the container must hold a single child with the Me tab's views, not the
        // Me tab stacked on another.
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = main.findViewById(R.id.main_container);
        assertEquals(1, container.getChildCount());
        assertNotNull(main.findViewById(R.id.me_enterprise_name));
    }

    @Test
    public void changedPasswordIsRememberedAndNeededAfterLoggingOut() throws Exception {
        // Logs in with remember on, so the login screen reached after logout is filled with the
        // saved credentials.
        MainActivity main = openMeTab("lee", "lee123", true);
        try {
            main.findViewById(R.id.me_update_pwd).performClick();
            ModifyPasswordActivity modify = next(main);
            ((EditText) modify.findViewById(R.id.modify_password_origianl_password)).setText("lee123");
            ((EditText) modify.findViewById(R.id.modify_password_new_password)).setText("milk2024");
            ((EditText) modify.findViewById(R.id.modify_password_confirm_new_password)).setText("milk2024");
            assertEquals(string(R.string.modify_password_success), clickForToast(modify.findViewById(R.id.modify_password_confirm)));
            assertTrue(modify.isFinishing());

            main.findViewById(R.id.me_logout).performClick();
            // Logout asks for confirmation, and the latest dialog's sure button confirms it.
            ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_sure).performClick();
            assertTrue(main.isFinishing());
            LoginActivity login = next(main);
            assertEquals("lee", text(login, R.id.login_edit_user_name));
            // The remembered password is the new one, and only it logs in afterwards.
            assertEquals("milk2024", text(login, R.id.login_edit_password));
            assertEquals(string(R.string.login_username_or_password_wrong), logIn(login, "lee", "lee123", true));
            assertEquals(null, logIn(login, "lee", "milk2024", true));
        } finally {
            // the stand-in keeps the change for the rest of the run: give lee the first password back
            HttpURLConnection put = (HttpURLConnection) new URL(URLConfig.MODIFY_PASSWORD).openConnection();
            put.setDoOutput(true);
            put.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = put.getOutputStream()) {
                out.write("{\"id\":\"21\",\"oldPassword\":\"milk2024\",\"newPassword\":\"lee123\"}".getBytes("UTF-8"));
            }
            // Reading the response code makes the request run. The code itself is not checked.
            put.getResponseCode();
        }
    }

    @Test
    public void passwordRulesAreCheckedInOrder() {
        // Sets a logged-in user directly instead of going through the login screen.
        users().setLoginedUser(new LoginedUser("demo", ""));
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, null);
        // Case order shows check order: empty fields, mismatch, format, then new equal to old.
        // Five or twenty-one characters fail and twenty pass format, as do letters only, digits
        // only, containing the user name, and three repeated digits. With old and new both abc12,
        // the format toast wins.
        Object[][] cases = {
                {"", "abc123", "abc123", R.string.please_input_original_pw},
                {"demo123", "", "abc123", R.string.please_input_new_pw},
                {"demo123", "abc123", "", R.string.please_again_input_new_pw},
                {"demo123", "abc123", "abc124", R.string.modify_password_various_prompt},
                {"demo123", "abc12", "abc12", R.string.modify_password_wrong_format_prompt},
                {"demo123", "abcdefghij123456789kl", "abcdefghij123456789kl", R.string.modify_password_wrong_format_prompt},
                {"demo123", "mydemo12", "mydemo12", R.string.modify_password_wrong_format_prompt},
                {"demo123", "abcdefgh", "abcdefgh", R.string.modify_password_wrong_format_prompt},
                {"demo123", "12345678", "12345678", R.string.modify_password_wrong_format_prompt},
                {"demo123", "ab1112cd", "ab1112cd", R.string.modify_password_wrong_format_prompt},
                {"abc12", "abc12", "abc12", R.string.modify_password_wrong_format_prompt},
                {"abc123", "abc123", "abc123", R.string.modify_password_newpw_equals_oldpw},
                {"abcdefghij123456789k", "abcdefghij123456789k", "abcdefghij123456789k", R.string.modify_password_newpw_equals_oldpw},
        };
        // The activity is reused, so each case overwrites all three fields. The new/confirm pair
        // names a failing case.
        for (Object[] c : cases) {
            ((EditText) modify.findViewById(R.id.modify_password_origianl_password)).setText((String) c[0]);
            ((EditText) modify.findViewById(R.id.modify_password_new_password)).setText((String) c[1]);
            ((EditText) modify.findViewById(R.id.modify_password_confirm_new_password)).setText((String) c[2]);
            assertEquals(c[1] + "/" + c[2], string((Integer) c[3]), clickForToast(modify.findViewById(R.id.modify_password_confirm)));
        }
        // No case passes every check, so the screen must still be open.
        assertFalse(modify.isFinishing());
    }

    @Test
    public void languageRestartsTheMainScreenInItAndIsKept() throws Exception {
        MainActivity main = openMeTab("demo", "demo123", false);
        try {
            main.findViewById(R.id.me_language_setting).performClick();
            LanguageActivity language = next(main);
            ListView list = language.findViewById(R.id.language_listView);
            // populateItems makes the ListView create its rows so getChildAt can reach them.
            shadowOf(list).populateItems();
            int[] names = {R.string.language_auto, R.string.language_default, R.string.language_zh, R.string.language_zh_hk, R.string.language_zh_tw};
            assertEquals(names.length, list.getChildCount());
            for (int i = 0; i < names.length; i++) {
                assertEquals(string(names[i]), ((TextView) list.getChildAt(i).findViewById(R.id.adapter_language_title)).getText().toString());
            }
            // Row 2 is the third name in the list, the one the restarted screen must then use.
            list.getChildAt(2).findViewById(R.id.adapter_language_container).performClick();
            ArrayList<View> save = new ArrayList<>();
            // Save has no id on this screen, so it is found by its text.
            language.getWindow().getDecorView().findViewsWithText(save, string(R.string.save), View.FIND_VIEWS_WITH_TEXT);
            save.get(0).performClick();
            assertTrue(language.isFinishing());
            assertTrue(main.isFinishing());

            MainActivity restarted = next(main);
            // Tab labels of the restarted screen, which must now be in the chosen language.
            assertEquals("首页", text(restarted, R.id.main_home_text));
            assertEquals("我的", text(restarted, R.id.main_me_text));
            assertEquals(UserManager.ID_LANGUAGE_ZH, users().getDefaultLanguageId());
            restarted.findViewById(R.id.main_me_tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            restarted.findViewById(R.id.me_language_setting).performClick();
            list = ((LanguageActivity) next(restarted)).findViewById(R.id.language_listView);
            shadowOf(list).populateItems();
            for (int i = 0; i < names.length; i++) {
                // Only the chosen row's mark has a drawable.
                assertEquals(i == 2, ((ImageView) list.getChildAt(i).findViewById(R.id.adapter_language_mark)).getDrawable() != null);
            }
        } finally {
            // Restores automatic language so later tests see the default strings.
            users().setDefaultLanguageId(UserManager.ID_LANGUAGE_AUTO);
        }
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() throws InterruptedException {
        MainActivity main = loginAndOpenMain("demo", "demo123");
        main.onBackPressed();
        assertEquals(string(R.string.click_to_finish), ShadowToast.getTextOfLatestToast());
        // 2100 ms clears the two-second window with a margin, so this press starts a new round and
        // only toasts.
        Thread.sleep(2100); // the screen reads the wall clock
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // Pressed right after the previous one, inside the window, so the screen finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
