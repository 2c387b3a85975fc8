package com.raltarel.core.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.raltarel.core.BLConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BLConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsValuesFromAnAssetAndFromPreferences() throws Exception {
        Context context = withAsset("test_config.dat",
                "{\"preload\": 2, \"enable_comments\": true, \"feedhost\": \"http://127.0.0.1:8080\"}");
        BLConfig asset = BLConfigFactory.getAssetConfig(context, "test_config.dat");
        assertEquals(2, asset.getInt("preload", 0));
        assertTrue(asset.getBoolean("enable_comments", false));
        assertFalse(asset.getBoolean("enable_dislike", false));
        assertEquals("http://127.0.0.1:8080", asset.getString("feedhost", "https://feed.example"));

        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("test_prefs", Context.MODE_PRIVATE).edit()
                .putInt("mode", 3).putString("dhid", "abc").apply();
        BLConfig prefs = BLConfigFactory.getPreference(app, "test_prefs");
        assertEquals(3, prefs.getInt("mode", 0));
        assertEquals("abc", prefs.getString("dhid", ""));
        assertEquals(-1L, prefs.getLong("missing", -1L));
    }

    /**
     * A context whose assets are only the given file, packed as an APK's assets are. The app's
     * own resource package has no assets, and a test asset is test data.
     */
    private Context withAsset(String name, String text) throws Exception {
        File apk = folder.newFile("assets.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/" + name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        Class<?> apkAssets = Class.forName("android.content.res.ApkAssets");
        Object loaded = apkAssets.getMethod("loadFromPath", String.class).invoke(null, apk.getPath());
        Class<?> builderClass = Class.forName("android.content.res.AssetManager$Builder");
        Object builder = builderClass.getConstructor().newInstance();
        builderClass.getMethod("addApkAssets", apkAssets).invoke(builder, loaded);
        final AssetManager assets = (AssetManager) builderClass.getMethod("build").invoke(builder);
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
