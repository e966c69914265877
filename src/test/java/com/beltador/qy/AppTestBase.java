package com.beltador.qy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.beltador.qy.activity.LoginActivity;
import com.beltador.qy.activity.index.MainActivity;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.manager.user.UserManager;
import com.beltador.qy.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Runs the app as Android starts it, against the server stand-in started once for the whole run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected static final File OUTBOX = new File("target/outbox");

    static {
        if (System.getProperty("fsn.server") == null) {
            try {
                System.setProperty("fsn.server", StubServer.start(0, OUTBOX).getBaseUrl());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Before
    public void decodeOnMainThreadFirst() {
        // Robolectric's native graphics set up their JNI class cache on first use; done by two of the
        // image loader's threads at once it can abort the JVM ("JniConstants: Class not found")
        BitmapFactory.decodeFile("stubs/server/resources/stubserver/files/ad-red.png");
    }

    @Before
    public void createDownloadFolder() throws IOException {
        createDownloadFolder(Environment.getExternalStorageDirectory());
    }

    /**
     * A device's external storage holds a Download folder and ignores case, so that the app's default
     * "download" names it; Robolectric's starts empty, on a file system that minds case.
     */
    static void createDownloadFolder(File storage) throws IOException {
        new File(storage, "Download").mkdirs();
        Files.createSymbolicLink(new File(storage, "download").toPath(), Paths.get("Download"));
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected static UserManager users() {
        return MyApplication.getInstance().getManager(UserManager.class);
    }

    /** Logs in through UserManager, as the login screen does, and opens the main screen. */
    protected static MainActivity loginAndOpenMain(String userName, String password) {
        final Integer[] result = {null};
        users().login(userName, password, (code, message) -> result[0] = code);
        waitFor(() -> result[0] != null);
        assertTrue("login failed: " + result[0], result[0] == UserManager.SUCCESS);
        return start(MainActivity.class, null);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the launcher activity (the splash) as Android does. */
    protected static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The app's start with nobody logged in: the splash, and after 1.5 s the login screen. */
    protected static LoginActivity openLogin() throws ClassNotFoundException {
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return next(splash);
    }

    /** Clicks the view and waits for the toast it brings; returns the toast's text. */
    protected static String clickForToast(View view) {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in on the login screen; returns null when it opened the main screen, else the toast. */
    protected static String logIn(LoginActivity login, String userName, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.login_edit_user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
        if (((CheckBox) login.findViewById(R.id.login_remember_password_checkbox)).isChecked() != remember) {
            login.findViewById(R.id.login_remember_password_view).performClick();
        }
        int shown = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > shown);
        return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }
}
