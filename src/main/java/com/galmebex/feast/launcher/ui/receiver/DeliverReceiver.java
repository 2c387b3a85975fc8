/*
 * Broadcast receiver that turns a result code into a short toast on the application context:
 * RESULT_OK says the message was delivered, RESULT_CANCELED says it was not, and other codes show
 * nothing.
 */
package com.galmebex.feast.launcher.ui.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galmebex.feast.launcher.util.ToastUtil;

public class DeliverReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent arg1) {
        // getResultCode reflects the code attached by the broadcast's sender.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                ToastUtil.makeText(context.getApplicationContext(), "短信已送达", Toast.LENGTH_SHORT).show();
                break;
            case Activity.RESULT_CANCELED:
                ToastUtil.makeText(context.getApplicationContext(), "短信未送达", Toast.LENGTH_SHORT).show();
                break;
        }

    }

}
