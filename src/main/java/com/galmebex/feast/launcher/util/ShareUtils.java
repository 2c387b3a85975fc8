package com.galmebex.feast.launcher.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares through Umeng.
 */
public class ShareUtils {

    /** Shares a web page: its link, title and description, with a thumbnail (imageUrl, else imageId). */
    public static void shareWeb(Activity activity, String url, String title, String desc, String imageUrl, int imageId,
                                SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            web.setThumb(new UMImage(activity, imageUrl));
        } else if (imageId != 0) {
            web.setThumb(new UMImage(activity, imageId));
        }
        new ShareAction(activity).setPlatform(platform).withMedia(web).share();
    }
}
