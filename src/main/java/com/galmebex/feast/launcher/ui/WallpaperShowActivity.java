/*
 * onCreate adds both fragments once, with the recommended one hidden, and wires the two tabs to
 * swap which one is shown; onPostCreate then starts both loads. Local images are read on a worker
 * thread and handed back on the UI thread, while the recommendations come from one signed Retrofit
 * call. Each result reaches its fragment only if the activity has not been destroyed by then.
 */
package com.galmebex.feast.launcher.ui;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.network.bean.WallPaperInfo;
import com.galmebex.feast.launcher.ui.bean.ImageInfo;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.widget.LocalImageFragment;
import com.galmebex.feast.launcher.widget.RecomendFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The wallpaper screen that settings and the home screen open: two tabs, the phone's images
 * grouped by folder (LocalImageFragment, read from MediaStore) and the server's recommended
 * wallpapers (RecomendFragment).
 */
public class WallpaperShowActivity extends BaseActivity {

    /**
     * Used for both the size argument and the signed map, so the two always match.
     */
    private static final int PAGE_SIZE = 20;

    private LocalImageFragment mLocal;
    private RecomendFragment mRecomend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_show);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After a recreation the FragmentManager has already restored both fragments, so they are
        // looked up by tag instead of being added again, which would stack duplicates.
        if (savedInstanceState == null) {
            mLocal = new LocalImageFragment();
            mRecomend = new RecomendFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.wallpaper_content, mLocal, "local")
                    .add(R.id.wallpaper_content, mRecomend, "recommend").hide(mRecomend).commit();
        } else {
            mLocal = (LocalImageFragment) getSupportFragmentManager().findFragmentByTag("local");
            mRecomend = (RecomendFragment) getSupportFragmentManager().findFragmentByTag("recommend");
        }
        tab(R.id.tab_local, mLocal, mRecomend);
        tab(R.id.tab_recommend, mRecomend, mLocal);
        findViewById(R.id.tab_local).setSelected(true);
    }

    /** After onStart, when both fragments have their views: before that, their setData drops the data. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadLocalImages();
        loadRecommended();
    }

    /**
     * Each tab shows its own fragment, hides the other and moves the selected state, so exactly
     * one tab looks selected after a click.
     */
    private void tab(final int id, final Fragment shown, final Fragment hidden) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
                findViewById(R.id.tab_local).setSelected(id == R.id.tab_local);
                findViewById(R.id.tab_recommend).setSelected(id == R.id.tab_recommend);
            }
        });
    }

    /** The phone's images, newest first, grouped by folder; read off the main thread. */
    private void loadLocalImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps the order in which folders are first seen; with the
                // newest-first query, the folder holding the latest image comes first.
                final HashMap<String, ArrayList<ImageInfo>> groups = new LinkedHashMap<>();
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Column 0 is _ID, and the content URI is built from it rather than from
                        // the path.
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                        // String.valueOf turns a missing folder name into the text "null", so such
                        // images share one group instead of a null key.
                        String group = String.valueOf(cursor.getString(2));
                        if (!groups.containsKey(group)) {
                            groups.put(group, new ArrayList<ImageInfo>());
                        }
                        // Column 1 is DATA, the file path kept next to the URI.
                        groups.get(group).add(new ImageInfo(uri, cursor.getString(1)));
                    }
                    cursor.close();
                }
                // setData touches views, so the result is handed back to the UI thread; the check
                // skips it when the screen was closed during the query.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            mLocal.setData(groups);
                        }
                    }
                });
            }
        }).start();
    }

    /** The first page of the server's recommended wallpapers. */
    private void loadRecommended() {
        // The signature covers page and size as strings, and the call passes the same values, 0
        // and 20.
        Map<String, String> map = new HashMap<>();
        map.put("page", "0");
        map.put("size", String.valueOf(PAGE_SIZE));
        RetrofitUril.getAPIService().getWallpapers(0, PAGE_SIZE, Md5.getSign(this, map, "m"))
                .enqueue(new Callback<WallPaperInfo>() {
                    @Override
                    public void onResponse(Call<WallPaperInfo> call, Response<WallPaperInfo> response) {
                        WallPaperInfo info = response.body();
                        // A non-2xx reply gives a null body; that case, an error code other than
                        // 200, and missing lists are all dropped without a message.
                        if (!isDestroyed() && info != null && info.getErrorCode() == 200 && info.result != null
                                && info.result.content != null) {
                            mRecomend.setData(info.result.content);
                        }
                    }

                    @Override
                    public void onFailure(Call<WallPaperInfo> call, Throwable t) {
                        ToastUtil.makeText(getApplicationContext(), "服务器开小差啦...", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
