package com.galmebex.feast.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galmebex.feast.launcher.Launcher;
import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.constants.MyConstaints;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    @Test
    public void theGuideReportsTheDeviceAndLeadsANewUserToTheHomeScreen() throws Exception {
        int reports = reportsKept();
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_guide).getVisibility());

        guide.findViewById(R.id.cb_user_agree).performClick();
        guide.findViewById(R.id.ll_new_user).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(Launcher.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", SPUtils.getString(guide, "user_type", ""));
        assertEquals(reports + 1, reportsKept());
    }

    /** The device reports that the server has kept. */
    private static int reportsKept() throws Exception {
        String url = System.getProperty(RetrofitUril.BASE_URL_PROPERTY) + MyConstaints.getMoblieInfo.substring(1);
        try (Response reply = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new Gson().fromJson(reply.body().string(), JsonObject.class).getAsJsonArray("result").size();
        }
    }
}
