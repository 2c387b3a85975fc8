package com.raltarel.core.msg;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

/**
 * A broadcast message that MsgObsever keeps for expired milliseconds after it is sent, and hands
 * to each listener for its id that is added within that time.
 */
public class StickyMessage {

    public int what;
    public int arg1;
    public int arg2;
    /**
     * How long, in milliseconds, the message stays for listeners added later.
     */
    public long expired;

    private Bundle data;

    /**
     * When it was sent, on the elapsed-time clock.
     */
    long sentAt;

    public void setData(Bundle data) {
        this.data = data;
    }

    boolean isLive() {
        return SystemClock.elapsedRealtime() - sentAt < expired;
    }

    Message toMessage() {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        if (data != null) {
            msg.setData(new Bundle(data));
        }
        return msg;
    }
}
