/*
 * Robolectric tests of the enterprise introduction screen, reached from the main screen after
 * logging in. Its ViewPager has three pages. The tab shown is read back from which of three
 * indicator views has the highlight colour as its background. One test moves between pages by a
 * synthetic left swipe and by clicking headers, and checks the index, the highlighted tab and the
 * texts after each move. The other test recreates the activity and checks that the new instance
 * shows the introduction again.
 */
package com.beltador.qy.activity.introduction;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltador.qy.AppTestBase;
import com.beltador.qy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EnterpriseIntroductionTest extends AppTestBase {

    @Test
    public void threeTabsSwitchedByHeadersAndSwiping() throws Exception {
        Activity main = loginAndOpenMain("demo", "demo123");
        main.findViewById(R.id.main_enterprise_desc_container).performClick();
        EnterpriseIntroductionActivity intro = next(main);
        ViewPager pager = intro.findViewById(R.id.enterprise_introduction_viewPager);
        // The assertions below look up views that exist only once the pages are set up, so both
        // the adapter and the first page's content view are waited for here.
        waitFor(() -> pager.getAdapter() != null && intro.findViewById(R.id.fragment_introduction_content) != null);

        assertEquals("Sunrise Foods Co., Ltd.", text(intro, R.id.fragment_introduction_name));
        assertEquals("Sunrise Foods makes bottled tea drinks for stores across the country.",
            text(intro, R.id.fragment_introduction_content));
        // Tabs count from 1 here while getCurrentItem counts from 0, so tab 1 is item 0, tab 2 is
        // item 1 and tab 3 is item 2.
        assertEquals(1, selectedTab(intro));

        // A drag from 90% to 10% of the pager's width turns to the next page.
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, selectedTab(intro));
        assertEquals("Contact: Ms. Chen", text(intro, R.id.enterprise_introduction_contact));
        assertEquals("Phone: 010-88886666", text(intro, R.id.enterprise_introduction_phone_num));
        assertEquals("E-mail: sales@sunrise.example", text(intro, R.id.enterprise_introduction_email));
        assertEquals("Address: 18 Chaoyang Road, Beijing", text(intro, R.id.enterprise_introduction_dz));

        // Clicking a header jumps straight to its page, here from item 1 to item 2.
        header(intro, 3).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, selectedTab(intro));
        assertEquals("Official website: http://www.sunrise.example", text(intro, R.id.enterprise_introduction_net));
        ViewGroup ways = intro.findViewById(R.id.fragment_platform_container);
        assertEquals(3, ways.getChildCount());
        assertEquals("Hotline： 400-800-6666", ((TextView) ways.getChildAt(2)).getText().toString());

        // One click goes back two pages, from item 2 to item 0.
        header(intro, 1).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, selectedTab(intro));
    }

    @Test
    public void recreatedScreenShowsTheIntroductionAgain() {
        loginAndOpenMain("demo", "demo123");
        ActivityController<EnterpriseIntroductionActivity> controller =
            Robolectric.buildActivity(EnterpriseIntroductionActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.fragment_introduction_content) != null);
        // recreate() replaces the activity, so get() now returns a new instance whose pages must
        // be waited for again.
        EnterpriseIntroductionActivity intro = controller.recreate().get();
        waitFor(() -> intro.findViewById(R.id.fragment_introduction_content) != null);
        assertEquals("Sunrise Foods makes bottled tea drinks for stores across the country.",
            text(intro, R.id.fragment_introduction_content));
    }

    /**
     * Indexed by tab number minus one.
     */
    private static final int[] INDICATORS = {R.id.enterprise_introduction_indicator_1,
        R.id.enterprise_introduction_indicator_2, R.id.enterprise_introduction_indicator_3};

    /** The tab header (1 to 3): the view holding that tab's indicator. */
    private static View header(Activity activity, int tab) {
        // Tab numbers outside 1 to 3 throw ArrayIndexOutOfBoundsException.
        return (View) activity.findViewById(INDICATORS[tab - 1]).getParent();
    }

    /** The tab (1 to 3) whose indicator has the highlight colour. */
    private static int selectedTab(Activity activity) {
        int highlight = activity.getResources().getColor(R.color.enterprise_introduction_text);
        int selected = 0;
        for (int i = 0; i < 3; i++) {
            // Each indicator's background must be a ColorDrawable, or the cast throws.
            if (((ColorDrawable) activity.findViewById(INDICATORS[i]).getBackground()).getColor() == highlight) {
                // Fails if a second indicator is highlighted; the result stays 0 when none is.
                assertEquals("one highlighted tab", 0, selected);
                selected = i + 1;
            }
        }
        return selected;
    }

    /** A finger dragged from right to left across most of the pager. */
    private static void swipeLeft(View pager) {
        long down = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2, width = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves 10 ms apart, each 0.1 of the width further left: with a width of 1000
            // the x goes 800, 700 and so on down to 100.
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, width * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
    }
}
