package com.elbebex.auth.openapi;

import android.app.Activity;
import android.content.Intent;

import com.elbebex.auth.stub.WkSDKResp;

import java.util.UUID;

/**
 * Stand-in for the maker's sign-in service, which is not served and is not rebuilt: it signs in
 * at once and sends the asking activity a login reply with a new auth code, read back by
 * WkSDKResp.decode.
 */
public class WkLogin {

    public static void login(Activity activity) {
        Intent reply = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(WkSDKResp.EXTRA_WHAT, "login")
                .putExtra(WkSDKResp.EXTRA_DATA, UUID.randomUUID().toString());
        activity.startActivity(reply);
    }
}
