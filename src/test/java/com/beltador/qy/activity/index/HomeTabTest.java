/*
 * Checks the home tab after login: the enterprise name from the fetched index, an ad pager that
 * advances by itself, and four entry containers that each start their own screen. The indicator's
 * selected page is read back from drawn pixels by filledCircle, not from any field of the
 * indicator.
 */
package com.beltador.qy.activity.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltador.qy.AppTestBase;
import com.beltador.qy.R;
import com.beltador.qy.activity.album.AlbumListActivity;
import com.beltador.qy.activity.data.EnterpriseDataActivity;
import com.beltador.qy.activity.introduction.EnterpriseCommercialNetworksActivity;
import com.beltador.qy.activity.introduction.EnterpriseIntroductionActivity;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.core.viewpager.CirclePageIndicator;
import com.beltador.qy.core.viewpager.MyViewPager;
import com.beltador.qy.manager.enterprise.EnterpriseManager;

import java.time.Duration;

import org.junit.Test;

public class HomeTabTest extends AppTestBase {

    @Test
    public void showsEnterpriseAdvancesAdsAndOpensTheFourScreens() {
        // the index is fetched at login, then again by the home tab, which shows the cached one first
        int[] fetched = {0};
        // Registered before login, so the fetch made at login is counted as well as the home
        // tab's.
        MyApplication.getInstance().getManager(EnterpriseManager.class)
            .registerOnEnterpriseIndexChangeListener(index -> fetched[0]++);
        MainActivity main = loginAndOpenMain("demo", "demo123");
        waitFor(() -> fetched[0] >= 2);
        TextView name = main.findViewById(R.id.main_enterprise_name);
        assertEquals("Sunrise Foods Co., Ltd.", name.getText().toString());

        MyViewPager pager = main.findViewById(R.id.main_enterprise_ad_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        CirclePageIndicator indicator = main.findViewById(R.id.main_enterprise_ad_indicator);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, filledCircle(indicator));
        // Three seconds on the main looper move the pager to page 1, and the indicator must
        // follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, filledCircle(indicator));

        int[] entries = {R.id.main_enterprise_desc_container, R.id.main_enterprise_photo_container,
            R.id.main_enterprise_net_container, R.id.main_enterprise_data_container};
        Class<?>[] screens = {EnterpriseIntroductionActivity.class, AlbumListActivity.class,
            EnterpriseCommercialNetworksActivity.class, EnterpriseDataActivity.class};
        // entries and screens pair up by index. Each click's intent is consumed, so the next check
        // sees only the next click.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The indicator's circle drawn filled, read from its pixels (one circle per page, centred). */
    private static int filledCircle(View indicator) {
        // Draws the indicator into an offscreen bitmap so its pixels can be sampled.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // Geometry in dp scaled by density: circles of radius 3 with centres 12 apart.
        float density = indicator.getResources().getDisplayMetrics().density, radius = 3 * density, step = 12 * density;
        // Centre of the first circle in a centred row of three, whose span is 3*step minus the 6
        // dp after the last. At density 1 and width 100: (100 - 30) / 2 + 3 = 38, giving centres
        // at 38, 50 and 62.
        float left = (indicator.getWidth() - (3 * step - 6 * density)) / 2 + radius;
        int filled = -1;
        for (int i = 0; i < 3; i++) {
            // Only each circle's centre pixel on the middle row is sampled. A filled circle is
            // white there.
            if (bitmap.getPixel((int) (left + i * step), indicator.getHeight() / 2) == Color.WHITE) {
                // A second white centre fails the test, so the result is the single filled index,
                // or -1 if none is filled.
                assertEquals("one filled circle", -1, filled);
                filled = i;
            }
        }
        return filled;
    }
}
