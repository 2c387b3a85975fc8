package com.elbebex.auth.stub;

import android.content.Intent;

/**
 * Stand-in for the maker's sign-in reply, which is not served: what the reply is (mWhat) and what
 * it carries (mData, the auth code of a login).
 */
public class WkSDKResp {

    public static final String EXTRA_WHAT = "wk_resp_what";
    public static final String EXTRA_DATA = "wk_resp_data";

    public String mWhat;
    public String mData;

    /** The reply in the intent, or null when it carries none. */
    public static WkSDKResp decode(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_WHAT) == null) {
            return null;
        }
        WkSDKResp resp = new WkSDKResp();
        resp.mWhat = intent.getStringExtra(EXTRA_WHAT);
        resp.mData = intent.getStringExtra(EXTRA_DATA);
        return resp;
    }
}
