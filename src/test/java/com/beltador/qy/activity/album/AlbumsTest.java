package com.beltador.qy.activity.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.qy.AppTestBase;
import com.beltador.qy.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AlbumsTest extends AppTestBase {

    @Test
    public void albumPhotosArePagedAndBrowsedFullScreen() throws Exception {
        // The second grid cell is the Factory album, 25 photos. Its cover image arrives later from
        // the image loader.
        GridView grid = openAlbums().findViewById(R.id.album_gridView);
        View factory = grid.getChildAt(1);
        assertEquals("Factory", text(factory, R.id.adapter_album_list_name));
        assertEquals("25P", text(factory, R.id.adapter_album_list_count));
        waitFor(() -> ((ImageView) factory.findViewById(R.id.adapter_album_list_cover)).getDrawable() != null);

        factory.findViewById(R.id.adapter_album_list_cover_touch).performClick();
        PhotoListActivity photos = next((Activity) grid.getContext());
        ListView list = photos.findViewById(R.id.photo_list_listView);
        waitFor(() -> list.getAdapter().getCount() == 1 + 10 + 1); // header, 20 photos two to a row, footer
        list.setSelection(list.getCount() - 1);
        // Selecting the last row loads the next page. All 25 photos then fill ceil(25 / 2) = 13
        // rows, between the header and the footer.
        waitFor(() -> list.getAdapter().getCount() == 1 + 13 + 1);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The finger goes down at y = 20, moves 30 px a step to y = 290, and lifts at y = 320, a
        // 300 px pull. The refresh reloads only the first page, back to 10 rows.
        for (int i = 0; i <= 10; i++) { // a finger pulls the list down from its top
            list.dispatchTouchEvent(event(i == 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE
                : MotionEvent.ACTION_UP, 100, 20 + 30 * i));
        }
        waitFor(() -> list.getAdapter().getCount() == 1 + 10 + 1);

        // After the refresh, child 0 is the header, child 1 holds photos 1 and 2, and child 2
        // holds photos 3 and 4, so its right cell is photo 4.
        View row = list.getChildAt(2);
        assertEquals("Workshop 4", text(row, R.id.adapter_photo_list_name_right));
        row.findViewById(R.id.adapter_photo_list_cover_touch_right).performClick();
        ImageBrowseActivity browser = next(photos);
        TextView title = browser.findViewById(R.id.bar_title);
        assertEquals("Workshop 4 (4/20)", title.getText().toString());
        ViewPager pager = browser.findViewById(R.id.image_browse_viewpager);
        // The report link shows only for some photos: hidden for Workshop 4, visible for Tea
        // garden 3. setCurrentItem with no animation updates the title at once.
        assertEquals(View.GONE, currentPage(pager).findViewById(R.id.adapter_iamge_browse_report).getVisibility());
        pager.setCurrentItem(2, false);
        assertEquals("Tea garden 3 (3/20)", title.getText().toString());
        assertEquals(View.VISIBLE, currentPage(pager).findViewById(R.id.adapter_iamge_browse_report).getVisibility());

        ImageView photo = currentPage(pager).findViewById(R.id.adapter_image_browse_photoView);
        waitFor(() -> photo.getDrawable() != null);
        float fitted = scale(photo);
        // The fingers start 40 px apart around the centre. Each of 8 moves adds 10 px on each
        // side, up to 40 + 20 × 8 = 200 px apart, which must enlarge the fitted scale.
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x - 20, y));
        // The second finger's pointer index, 1, is packed into the action's index bits.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 20, y, x + 20, y));
        for (int i = 1; i <= 8; i++) { // two fingers spread apart
            photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x - 20 - 10 * i, y, x + 20 + 10 * i, y));
        }
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 100, y, x + 100, y));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x - 100, y));
        assertTrue(scale(photo) > fitted);
        // After a single tap, the browser finishes only once the main looper has run on for 500
        // ms.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void productPhotoLinksToItsInspectionReport() throws Exception {
        // The first album is the product album; its two photos fill one row between header and
        // footer.
        AlbumListActivity albums = openAlbums();
        ((GridView) albums.findViewById(R.id.album_gridView)).getChildAt(0)
            .findViewById(R.id.adapter_album_list_cover_touch).performClick();
        PhotoListActivity photos = next(albums);
        ListView list = photos.findViewById(R.id.photo_list_listView);
        waitFor(() -> list.getAdapter().getCount() == 1 + 2 + 1);
        list.getChildAt(1).findViewById(R.id.adapter_photo_list_cover_touch_left).performClick();
        ImageBrowseActivity browser = next(photos);
        ViewPager pager = browser.findViewById(R.id.image_browse_viewpager);

        // The first photo's product has 3 test items. Child 0 is the report's header row, so child
        // 2 is the second test item.
        ListView report = openReport(browser, 3);
        assertEquals("Green Tea 250ml", text(report.getChildAt(0), R.id.activity_browse_report_name));
        assertEquals(View.GONE, report.getChildAt(0).findViewById(R.id.no_inspect_report_prompt).getVisibility());
        assertEquals("Tea polyphenols", text(report.getChildAt(2), R.id.adapter_test_list_name));
        assertEquals("520 mg/kg", text(report.getChildAt(2), R.id.adapter_test_list_result));
        assertEquals("Latest report No.: QC-2024-0117(共2份)", text(report.getRootView(), R.id.latest_report));
        // The PDF is fetched in the background before the viewer intent is started. The file it
        // points at must exist, end in .pdf and not be empty.
        report.getRootView().findViewById(R.id.browse_pdf_report).performClick();
        Intent[] open = {null};
        waitFor(() -> (open[0] = shadowOf((Activity) report.getContext()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        File pdf = new File(open[0].getData().getPath());
        assertTrue(pdf.getName().endsWith(".pdf") && pdf.length() > 0);

        // The pager's page 1 is a product without test items: the report shows only its header
        // with the "no report" prompt, and the PDF link can't be clicked.
        pager.setCurrentItem(1, false); // a product without test items
        shadowOf(Looper.getMainLooper()).idle();
        ListView none = openReport(browser, 0);
        assertEquals("Oolong Tea 500ml", text(none.getChildAt(0), R.id.activity_browse_report_name));
        assertEquals(View.VISIBLE, none.getChildAt(0).findViewById(R.id.no_inspect_report_prompt).getVisibility());
        assertFalse(none.getRootView().findViewById(R.id.browse_pdf_report).isClickable());
    }

    @Test
    public void loadingDialogClosesWithTheScreen() {
        loginAndOpenMain("demo", "demo123");
        // Only create runs, so the loading dialog it shows is still up; destroying the screen must
        // close it.
        ActivityController<AlbumListActivity> controller = Robolectric.buildActivity(AlbumListActivity.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.destroy();
        assertFalse(loading.isShowing());
    }

    private AlbumListActivity openAlbums() throws Exception {
        Activity main = loginAndOpenMain("demo", "demo123");
        main.findViewById(R.id.main_enterprise_photo_container).performClick();
        AlbumListActivity albums = next(main);
        GridView grid = albums.findViewById(R.id.album_gridView);
        // The grid counts as loaded once all three album cells have been laid out.
        waitFor(() -> grid.getChildCount() == 3);
        return albums;
    }

    /** Taps the report link of the photo shown and waits for the report's list of test items. */
    private static ListView openReport(ImageBrowseActivity browser, int testItems) throws Exception {
        currentPage(browser.findViewById(R.id.image_browse_viewpager)).findViewById(R.id.adapter_iamge_browse_report).performClick();
        ListView list = next(browser).findViewById(R.id.browse_inspect_report_test_list);
        // The adapter is null until the report has loaded; after that its count is the header plus
        // one row per test item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + testItems);
        return list;
    }

    /** The page the pager shows: the one at its scroll position. */
    private static View currentPage(ViewPager pager) {
        // The ViewPager keeps its neighbouring pages as children too. Only the page shown sits at
        // the pager's scroll position; with pages w wide, item 2 sits at left 2w.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Reads the horizontal scale from the image matrix, which is enough to tell a zoom from the
     * fitted size.
     */
    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Shared by every call in every test and never reset, so event times only grow.
     */
    private static long time;

    /** A touch event, 20 ms after the one before, with one or more fingers at x, y pairs. */
    private static MotionEvent event(int action, float... xy) {
        // Each x, y pair becomes one pointer, with ids 0, 1 and so on in argument order. An odd
        // trailing value is dropped by the division.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 20;
        // Down time and event time are both the current clock, with no meta state or buttons, a
        // precision of 1 and device, edge flags, source and flags all 0.
        return MotionEvent.obtain(time, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
