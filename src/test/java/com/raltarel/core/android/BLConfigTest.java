/*
 * Checks BLConfig read through BLConfigFactory from the feedsdk_config.dat asset and from
 * SharedPreferences, including the fallback to defaults. The asset must hold preload 2,
 * enable_comments true, channel_divider false or absent, and a feedhost on the loopback address.
 */
package com.raltarel.core.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raltarel.core.BLConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BLConfigTest {

    @Test
    public void readsValuesFromAnAssetAndFromPreferences() {
        Context app = RuntimeEnvironment.getApplication();
        BLConfig asset = BLConfigFactory.getAssetConfig(app, "feedsdk_config.dat");
        assertEquals(2, asset.getInt("preload", 3));
        assertTrue(asset.getBoolean("enable_comments", false));
        assertFalse(asset.getBoolean("channel_divider", false));
        // The asset's feedhost must point at a local server, not the default passed here.
        assertTrue(asset.getString("feedhost", "https://feed.example").startsWith("http://127.0.0.1:"));

        app.getSharedPreferences("test_prefs", Context.MODE_PRIVATE).edit()
                .putInt("mode", 3).putString("dhid", "abc").apply();
        BLConfig prefs = BLConfigFactory.getPreference(app, "test_prefs");
        assertEquals(3, prefs.getInt("mode", 0));
        assertEquals("abc", prefs.getString("dhid", ""));
        // A key that was never written yields the default passed.
        assertEquals(-1L, prefs.getLong("missing", -1L));
    }
}
