/*
 * Sets up the feed SDK in one guarded sequence: get and initialise the MsgApplication singleton,
 * attach the analytics, image-loading and account handlers, register the feed module with the app
 * credentials, then call onCreate.
 */
package com.galmebex.feast.launcher.util.constants;

import android.app.Application;

import com.raltarel.core.msg.MsgApplication;
import com.galmebex.feast.launcher.util.BLAccountImplLocal;
import com.galmebex.feast.launcher.util.BLDataImplWkSDk;
import com.galmebex.feast.launcher.util.BLImageImplGlide;

public class FeedSdk {

    /**
     * 初始化资讯 SDK，失败时静默忽略
     *
     * @param context 应用 Application
     */
    public static void init(Application context, String appid, String aeskey, String aesiv, String md5key, String channel) {
        // Any exception stops the sequence at the step that threw and is swallowed, so callers get
        // no signal and later steps such as onCreate may not run.
        try {
            //初始化 MsgApplication
            MsgApplication app = MsgApplication.getInstance()
                    .init(context, "MyLog");
            //注册埋点接口到 MsgApplication
            app.setDataAnalytics(new BLDataImplWkSDk(context, appid, aeskey, aesiv, md5key, channel));
            app.setImageLoader(new BLImageImplGlide());
            app.setAccountManager(new BLAccountImplLocal());
            //注册资讯模块到 MsgApplication
            app.register(context, "com.raltarel.feed.FeedApp")
                    .init(appid, aeskey, aesiv, md5key, channel);
            app.onCreate();
        } catch (Exception e) {
        }
    }

}
