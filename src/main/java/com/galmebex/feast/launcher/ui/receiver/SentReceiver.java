/*
 * Broadcast receiver that maps the result code of an SMS send to a short toast through ToastUtil,
 * using the application context. RESULT_OK reports success; generic failure, radio off, null PDU
 * and no service each get their own message; any other code shows nothing.
 */
package com.galmebex.feast.launcher.ui.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.galmebex.feast.launcher.util.ToastUtil;

public class SentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent arg1) {
        // Codes are matched against Activity and SmsManager constants; any other SmsManager error
        // code needs its own case to show a toast.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                ToastUtil.makeText(context.getApplicationContext(), "短信发送成功", Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                ToastUtil.makeText(context.getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                ToastUtil.makeText(context.getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                ToastUtil.makeText(context.getApplicationContext(), "不能给本号码发送短信", Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                ToastUtil.makeText(context.getApplicationContext(), "没有服务", Toast.LENGTH_SHORT).show();
                break;
        }

    }

}
