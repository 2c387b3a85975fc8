package com.raltarel.core.msg;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Handler on the main thread that Messager reaches in two ways: by name (sendTo and
 * sendRawObject with a name), and by message id (send, sendSticky and the other broadcasts, which
 * reach every listener registered for the id). Messages reach it only while it is added with
 * Messager.addListener.
 */
public class MsgHandler extends Handler {

    private static final AtomicInteger sCount = new AtomicInteger();

    private final String mName;

    private final Set<Integer> mMsgIds = new CopyOnWriteArraySet<Integer>();

    /**
     * Named after its class and a serial number, so each handler has its own name.
     */
    public MsgHandler() {
        this((String) null);
    }

    public MsgHandler(int[] msgIds) {
        this((String) null);
        if (msgIds != null) {
            for (int id : msgIds) {
                register(id);
            }
        }
    }

    public MsgHandler(String name) {
        super(Looper.getMainLooper());
        mName = name != null ? name : getClass().getName() + "#" + sCount.incrementAndGet();
    }

    public String getName() {
        return mName;
    }

    /**
     * Adds a message id that broadcasts are to bring to this handler.
     */
    public void register(int msgId) {
        mMsgIds.add(msgId);
    }

    boolean isRegistered(int msgId) {
        return mMsgIds.contains(msgId);
    }
}
