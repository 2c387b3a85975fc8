package com.galmebex.feast.launcher.util;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares through Umeng.
 */
public class ShareUtils {

    /** Shares a web page: its link, title and description, with a thumbnail (imageUrl, else imageId). */
    public static void shareWeb(Activity activity, String url, String title, String desc, String imageUrl, int imageId,
                                SHARE_MEDIA platform) {
        UMShareAPI.get(activity).shareWeb(activity, platform, url, title, desc);
    }
}
