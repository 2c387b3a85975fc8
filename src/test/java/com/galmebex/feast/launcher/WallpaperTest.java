/*
 * Tests the wallpaper flow from picking an image to setting it. Local images seeded into
 * Robolectric's MediaStore are grouped by folder. The image grid marks the current wallpaper.
 * Setting a cropped image goes through a replacement WallpaperManager shadow, and the recommended
 * list comes from the stub server. Each next screen is built from the intent the previous one
 * started, settleUntil waits for background work, and cell forces a layout so RecyclerView items
 * exist.
 */
package com.galmebex.feast.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmebex.feast.launcher.ui.WallpaperSelectActivity;
import com.galmebex.feast.launcher.ui.WallpaperShowActivity;
import com.galmebex.feast.launcher.ui.bean.ImageInfo;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.widget.RecomendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The wallpaper screens. Images are seeded in the MediaStore provider that Robolectric serves, the
 * recommended ones come from the server that StubServers started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.RecordingWallpaperManager.class)
public class WallpaperTest {

    /**
     * Robolectric's own WallpaperManager shadow needs a newer SDK than 35 (it fails to load
     * android.app.wallpaper.WallpaperDescription), so this one takes its place and keeps the
     * bitmap that the app sets. As the platform does, it refuses an app without SET_WALLPAPER, a
     * permission that Android grants at install to an app whose manifest requests it.
     */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Holds the last bitmap passed to setBitmap. It is static, so a test resets it to null
         * before acting and reads it afterwards.
         */
        static Bitmap set;

        @Implementation
        protected void setBitmap(Bitmap bitmap) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            // Reads the permissions that the app's manifest requests. If SET_WALLPAPER is not
            // among them, the call throws SecurityException and the test fails the way the
            // platform would fail.
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (!java.util.Arrays.asList(requested).contains(android.Manifest.permission.SET_WALLPAPER)) {
                throw new SecurityException("Permission denial: setWallpaper requires " + android.Manifest.permission.SET_WALLPAPER);
            }
            set = bitmap;
        }
    }

    @Test
    public void localImagesAreGroupedByFolderAndAGroupOpensItsGrid() throws Exception {
        // One image goes into DCIM and two into Pictures, so there must be two groups, and the
        // Pictures group must hold two images.
        image("DCIM/", "a.png");
        image("Pictures/", "b.png");
        image("Pictures/", "c.png");
        // Opened as the system's set-wallpaper intent opens it.
        Intent setWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Resolving ACTION_SET_WALLPAPER checks that the manifest routes that action to the
        // picker.
        ResolveInfo picker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(setWallpaper, 0);
        assertEquals(LauncherWallpaperPickerActivity.class.getName(), picker.activityInfo.name);
        LauncherWallpaperPickerActivity pickerActivity = Robolectric.buildActivity(LauncherWallpaperPickerActivity.class,
                setWallpaper).create().get();
        // The picker finishes during create, having started the wallpaper screen, which is then
        // built from that intent.
        assertTrue(pickerActivity.isFinishing());
        WallpaperShowActivity show = Robolectric.buildActivity(WallpaperShowActivity.class,
                shadowOf(pickerActivity).getNextStartedActivity()).setup().get();
        RecyclerView groups = (RecyclerView) show.findViewById(R.id.recyclerview);
        // The groups are loaded off the main thread, and the adapter is set only once they arrive.
        settleUntil(() -> groups.getAdapter() != null);
        assertEquals(2, groups.getAdapter().getItemCount());

        // The group order is not fixed, so the Pictures cell is taken from position 0 or, failing
        // that, from position 1.
        View pictures = cell(groups, 0);
        if (!((TextView) pictures.findViewById(R.id.item_file_name)).getText().toString().equals("Pictures")) {
            pictures = cell(groups, 1);
            assertEquals("Pictures", ((TextView) pictures.findViewById(R.id.item_file_name)).getText().toString());
        }
        pictures.performClick();
        Intent next = shadowOf(show).getNextStartedActivity();
        WallpaperSelectActivity select = Robolectric.buildActivity(WallpaperSelectActivity.class, next).setup().get();
        assertEquals(2, ((RecyclerView) select.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void theCurrentWallpaperIsLabelledAndATapOpensItsCrop() throws Exception {
        ArrayList<ImageInfo> images = new ArrayList<>();
        images.add(new ImageInfo(image("DCIM/", "a.png"), "/sdcard/DCIM/a.png"));
        images.add(new ImageInfo(image("DCIM/", "b.png"), "/sdcard/DCIM/b.png"));
        // The second image is stored as the current wallpaper, so only its cell shows the 正在使用
        // label, and the first cell's label stays INVISIBLE.
        SPUtils.putStringForwallpaper(RuntimeEnvironment.getApplication(), "current_wallpaper", images.get(1).mImageUri.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperSelectActivity.class)
                .putParcelableArrayListExtra("images", images);
        WallpaperSelectActivity select = Robolectric.buildActivity(WallpaperSelectActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.recyclerview);

        TextView first = (TextView) cell(grid, 0).findViewById(R.id.item_file_name);
        TextView current = (TextView) cell(grid, 1).findViewById(R.id.item_file_name);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, current.getVisibility());
        assertEquals("正在使用", current.getText().toString());
        cell(grid, 1).performClick();
        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals(WallpaperCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is opened with the tapped image's URI as its data.
        assertEquals(images.get(1).mImageUri, crop.getData());
    }

    @Test
    public void settingACroppedImageCallsWallpaperManagerAndBringsTheHomeScreenBackInYouthMode() throws Exception {
        // The recorded bitmap is reset and classical mode is stored, so the test shows that
        // setting a wallpaper both calls setBitmap and switches to youth mode.
        RecordingWallpaperManager.set = null;
        SPUtils.putString(RuntimeEnvironment.getApplication(), "launcher_mode", "launcher_classical");
        Uri uri = image("DCIM/", "a.png");
        WallpaperCropActivity crop = Robolectric.buildActivity(WallpaperCropActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        crop.findViewById(R.id.set_wallpaper).performClick();
        // Setting runs in the background, so the test waits until the crop screen finishes.
        settleUntil(crop::isFinishing);

        assertNotNull(RecordingWallpaperManager.set);
        assertEquals(uri.toString(), SPUtils.getStringForwallpaper(crop, "current_wallpaper", ""));
        assertEquals("launcher_youth", SPUtils.getLauncherMode(crop));
        // After setting, the crop screen starts Launcher and finishes itself.
        assertEquals(Launcher.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void theRecommendedListShowsTheServersPageAndAnItemOpensItsCrop() throws Exception {
        WallpaperShowActivity show = Robolectric.setupActivity(WallpaperShowActivity.class);
        show.findViewById(R.id.tab_recommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecomendFragment recommended = null;
        // The loop keeps the last RecomendFragment among the manager's fragments; if none was
        // added, recommended stays null.
        for (Fragment fragment : show.getSupportFragmentManager().getFragments()) {
            recommended = fragment instanceof RecomendFragment ? (RecomendFragment) fragment : recommended;
        }
        RecyclerView list = (RecyclerView) recommended.getView().findViewById(R.id.recyclerview);
        settleUntil(() -> list.getAdapter() != null);
        assertTrue(recommended.isVisible());
        // The stub server's page holds three items.
        assertEquals(3, list.getAdapter().getItemCount());

        cell(list, 0).performClick();
        Intent next = shadowOf(show).getNextStartedActivity();
        String url = next.getStringExtra("wallpaperurl");
        // The first item's address must start with the base URL in the feast.baseUrl system
        // property and end with /wallpaper/wallpaper-1.png.
        assertTrue(url, url.startsWith(System.getProperty("feast.baseUrl")) && url.endsWith("/wallpaper/wallpaper-1.png"));

        // Set from its address: the picture is fetched from the server and the address stored.
        WallpaperCropActivity crop = Robolectric.buildActivity(WallpaperCropActivity.class, next).setup().get();
        crop.findViewById(R.id.set_wallpaper).performClick();
        settleUntil(crop::isFinishing);
        // Here the stored current wallpaper is the remote address and not a content URI.
        assertEquals(url, SPUtils.getStringForwallpaper(crop, "current_wallpaper", ""));
    }

    /** Runs the main looper until the work that the screen left to other threads is done. */
    private static void settleUntil(BooleanSupplier done) throws Exception {
        // Runs at most 30 rounds, stopping once done is true. If the condition never holds, the
        // method returns quietly and the assertions that follow fail.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            AppRunner.settle();
        }
    }

    /** Adds a picture to the phone's images, as a camera or a download would. */
    private static Uri image(String folder, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The RELATIVE_PATH is the folder the screens group by, so Pictures/ shows as the group
        // Pictures.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Every seeded image gets the same PNG bytes from the test resources, written through the
        // provider's output stream.
        try (InputStream in = WallpaperTest.class.getResourceAsStream("/com/galmebex/feast/launcher/server/wallpaper-1.png");
             OutputStream out = resolver.openOutputStream(uri)) {
            out.write(in.readAllBytes());
        }
        return uri;
    }

    /** The cell at a position, once the list has laid out (Robolectric draws no frames). */
    private static View cell(RecyclerView list, int position) {
        // Measures and lays out the list at 720 x 2400 px so that RecyclerView binds its cells. A
        // position that was not laid out gives a null holder, and reading its itemView then
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
