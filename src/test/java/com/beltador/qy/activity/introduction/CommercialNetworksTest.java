/*
 * Opens the commercial networks screen from the main one and checks that the map and paged list
 * agree. The first page gives three markers, scrolling to the footer loads a second page, and
 * tapping a row centres the map on it at zoom 17, leaving only its marker.
 */
package com.beltador.qy.activity.introduction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.beltador.qy.AppTestBase;
import com.beltador.qy.R;

import org.junit.Test;

public class CommercialNetworksTest extends AppTestBase {

    @Test
    public void mapMarksFirstNetworksAndCentresOnATappedOne() throws Exception {
        Activity main = loginAndOpenMain("demo", "demo123");
        main.findViewById(R.id.main_enterprise_net_container).performClick();
        EnterpriseCommercialNetworksActivity networks = next(main);
        BaiduMap map = ((MapView) networks.findViewById(R.id.mapView)).getMap();
        ListView list = networks.findViewById(R.id.networks_list);
        // Map and list fill asynchronously, so the test waits on the marker count before reading
        // either.
        waitFor(() -> map.getOverlays().size() == 3);
        assertEquals(1 + 10 + 1, list.getAdapter().getCount()); // header, first page, footer
        assertPosition(39.9042, 116.4074, ((Marker) map.getOverlays().get(0)).getPosition()); // Beijing
        assertPosition(23.1291, 113.2644, ((Marker) map.getOverlays().get(2)).getPosition()); // Guangzhou

        // Selecting the footer row loads the next page. Twelve rows in all means the second page
        // held two.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getAdapter().getCount() == 1 + 12 + 1);

        list.setSelection(list.getCount() - 1);
        // Idling lets the list lay out the rows near its end, so row() can find the branch among
        // the children.
        shadowOf(Looper.getMainLooper()).idle();
        row(list, "Changsha branch").findViewById(R.id.setting_bg).performClick();
        assertPosition(28.2282, 112.9388, map.getMapStatus().target);
        // A delta of 0 demands exactly 17.
        assertEquals(17, map.getMapStatus().zoom, 0);
        assertEquals(1, map.getOverlays().size());
        assertPosition(28.2282, 112.9388, ((Marker) map.getOverlays().get(0)).getPosition());
    }

    private static void assertPosition(double latitude, double longitude, LatLng position) {
        // A tolerance of 1e-9 degrees allows only rounding error.
        assertEquals(latitude, position.latitude, 1e-9);
        assertEquals(longitude, position.longitude, 1e-9);
    }

    /** The row on screen whose name ends with the given one. */
    private static View row(ListView list, String name) {
        // Only children currently laid out are searched, and rows without a name view, such as the
        // header and footer, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.name);
            if (nameView != null && nameView.getText().toString().endsWith(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }
}
