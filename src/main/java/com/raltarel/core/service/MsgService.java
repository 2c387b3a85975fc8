package com.raltarel.core.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.MsgApplication;

/**
 * Carries a Message to another process: sendIpcMsg starts the MsgService named by the receiver
 * component with the message, and that service broadcasts it to its own process's listeners
 * through MsgApplication. The message's obj must be null; its payload travels in its data Bundle.
 */
public class MsgService extends Service {

    private static final String EXTRA_MSG = "msg";
    private static final String EXTRA_STICKY = "sticky";

    /**
     * @param sticky whether the system is to deliver the message again if the receiving service
     *               is killed before it has handled it
     */
    public static boolean sendIpcMsg(ComponentName receiver, Message msg, boolean sticky) {
        Intent intent = new Intent();
        intent.setComponent(receiver);
        intent.putExtra(EXTRA_MSG, msg);
        intent.putExtra(EXTRA_STICKY, sticky);
        try {
            return MsgApplication.getAppContext().startService(intent) != null;
        } catch (Exception e) {
            BLLog.e(e);
            return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = intent != null ? (Message) intent.getParcelableExtra(EXTRA_MSG) : null;
        if (msg != null) {
            MsgApplication.getObsever().dispatch(msg);
        }
        stopSelf(startId);
        return intent != null && intent.getBooleanExtra(EXTRA_STICKY, false) ? START_REDELIVER_INTENT
                : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
