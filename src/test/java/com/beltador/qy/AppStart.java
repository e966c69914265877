package com.beltador.qy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import com.beltador.qy.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the server stand-in on a free port, then the app as Android starts it (MyApplication
 * from the manifest, then the launcher activity), with a PNG of each screen in target/screens/.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0, new File("target/outbox"));
        System.setProperty("fsn.server", server.getBaseUrl());
        AppTestBase.createDownloadFolder(Environment.getExternalStorageDirectory());
        Activity splash = AppTestBase.launch();
        shoot(splash, "splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shoot(AppTestBase.next(splash), "login");
        server.stop();
    }

    private static void shoot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
