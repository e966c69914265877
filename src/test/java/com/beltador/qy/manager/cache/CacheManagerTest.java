/*
 * Checks that CacheManager keeps each user's entries apart and that the album grid falls back to
 * cached albums when the server can't be reached. User lee sees two albums and stores a list under
 * bad_list. After the switch to demo, neither lee's albums nor that entry are visible, and demo's
 * three loaded albums are cached. With URLConfig.ENTERPRISE pointed at a port nothing listens on,
 * the next load fails, yet three albums must still show.
 */
package com.beltador.qy.manager.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.beltador.qy.AppTestBase;
import com.beltador.qy.R;
import com.beltador.qy.activity.album.AlbumListActivity;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.core.app.URLConfig;
import com.beltador.qy.manager.enterprise.AlbumManager;
import com.beltador.qy.manager.enterprise.EnterpriseAlbum;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CacheManagerTest extends AppTestBase {

    @Test
    public void eachUserHasOwnCacheAndCachedAlbumsShowWhenTheServerFails() {
        CacheManager cache = MyApplication.getInstance().getManager(CacheManager.class);
        AlbumManager albums = MyApplication.getInstance().getManager(AlbumManager.class);
        loginAndOpenMain("lee", "lee123");
        assertEquals(2, albumsShown());
        cache.put("bad_list", "[{'id':'1','albumName':'a','coverUrl':'','photoCount':1}, 5]");
        // The number 5 is not an album, so getList returns an empty list rather than the one valid
        // album.
        assertTrue("one bad element empties the list", cache.getList("bad_list", EnterpriseAlbum.class).isEmpty());

        users().logout();
        loginAndOpenMain("demo", "demo123");
        assertTrue(albums.getCachedEnterpriseAlbumList().isEmpty());
        assertEquals("", cache.get("bad_list", ""));
        assertEquals(3, albumsShown());
        List<EnterpriseAlbum> cached = albums.getCachedEnterpriseAlbumList();
        assertEquals("Trade fairs", cached.get(2).getAlbumName());
        assertEquals(2, cached.get(2).getPhotoCount());

        String server = URLConfig.ENTERPRISE;
        URLConfig.ENTERPRISE = "http://127.0.0.1:1"; // nothing listens there
        try {
            assertEquals("the cached albums stay", 3, albumsShown());
        } finally {
            // ENTERPRISE is a static field read by the whole app, so it is restored in finally
            // even when the assertion fails.
            URLConfig.ENTERPRISE = server;
        }
    }

    /** Opens the albums as the home tab does and counts them once the load has ended. */
    private static int albumsShown() {
        AlbumListActivity activity = start(AlbumListActivity.class, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The screen must still be open once the load is over, whether the load failed or not.
        assertFalse(activity.isFinishing());
        return ((GridView) activity.findViewById(R.id.album_gridView)).getCount();
    }
}
