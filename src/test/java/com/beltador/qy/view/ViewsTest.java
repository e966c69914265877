/*
 * Robolectric tests of PhotoAnimatorView and RefreshViewStateHelper, each built alone without an
 * activity. The first test starts a 1000 ms animation from a 10×10 to a 100×100 rectangle and
 * cancels it at once. It expects one end callback and a display rectangle short of the target. The
 * second test binds the helper to one PullRefreshView, starts a load-more through that view's
 * listener and then binds the helper to a second view. It checks that pull-to-refresh there stays
 * off until stopLoadMore.
 */
package com.beltador.qy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.beltador.qy.view.image.PhotoAnimatorListener;
import com.beltador.qy.view.image.PhotoAnimatorView;
import com.beltador.qy.view.listview.OnLoadMoreListener;
import com.beltador.qy.view.listview.PullRefreshView;
import com.beltador.qy.view.listview.RefreshViewStateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo animation and the list refresh states, which no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cancelledPhotoAnimationEndsOnceWhereItStopped() {
        PhotoAnimatorView view = new PhotoAnimatorView(context);
        // A one-element array lets the anonymous listener count, since a captured local int could
        // not be changed.
        int[] ends = {0};
        PhotoAnimatorListener listener = new PhotoAnimatorListener.SimplePhotoAnimatorListener() {
            @Override
            public void onAnimatorEnd() {
                ends[0]++;
            }
        };
        Rect end = new Rect(0, 0, 100, 100);
        view.startAnimator(new Rect(0, 0, 10, 10), end, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1000, listener);
        view.cancelAnimator();
        assertEquals(1, ends[0]);
        // The view stays where the cancel stopped it and does not jump to the end rectangle.
        assertNotEquals(end, view.getDisplayRect());
    }

    @Test
    public void pullToRefreshComesBackWhenALoadMoreFromAnEarlierViewStops() {
        RefreshViewStateHelper helper = new RefreshViewStateHelper() {
            @Override
            public BaseAdapter getAdapter() {
                return new ArrayAdapter<String>(context, 0);
            }
        };
        RecordingView first = new RecordingView(context);
        helper.initState(first);
        // Starts a load-more through the listener the helper installed on the first view.
        first.onLoadMoreListener.onLoadMore(first);
        RecordingView second = new RecordingView(context);
        helper.initState(second);
        // The running load-more belongs to the helper, so pull-to-refresh is off on the newly
        // bound view too.
        assertFalse(second.pullRefreshEnable);
        helper.stopLoadMore();
        assertTrue(second.pullRefreshEnable);
    }

    /**
     * Records the last values passed to the two setters while still calling the real ones, so the
     * view behaves as before.
     */
    private static class RecordingView extends PullRefreshView {
        OnLoadMoreListener onLoadMoreListener;
        boolean pullRefreshEnable;

        RecordingView(Context context) {
            super(context);
        }

        @Override
        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            super.setOnLoadMoreListener(onLoadMoreListener);
            this.onLoadMoreListener = onLoadMoreListener;
        }

        @Override
        public void setPullRefreshEnable(boolean pullRefreshEnable) {
            super.setPullRefreshEnable(pullRefreshEnable);
            this.pullRefreshEnable = pullRefreshEnable;
        }
    }
}
