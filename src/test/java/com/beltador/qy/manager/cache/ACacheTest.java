/*
 * Checks ACache expiry: an entry put with a save time of 1 is gone 1100 ms later, while an entry
 * put without one is still there.
 */
package com.beltador.qy.manager.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beltador.qy.AppTestBase;
import com.beltador.qy.core.app.MyApplication;

import org.junit.Test;

public class ACacheTest extends AppTestBase {

    @Test
    public void entryWithSaveTimeExpiresAndOneWithoutStays() throws Exception {
        ACache cache = ACache.get(MyApplication.getInstance(), "expiry");
        cache.put("kept", "always");
        cache.put("timed", "for a second", 1);
        assertEquals("for a second", cache.getAsString("timed"));
        // 100 ms past the one-second lifetime.
        Thread.sleep(1100);
        assertNull(cache.getAsString("timed"));
        assertEquals("always", cache.getAsString("kept"));
    }
}
