package com.raltarel.core.msg;

import android.os.Message;
import android.os.SystemClock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners that Messager delivers to. A broadcast reaches every listener registered for the
 * message's id, each with its own copy of the message, on the main thread unless said otherwise.
 */
public class MsgObsever {

    private final List<MsgHandler> mHandlers = new CopyOnWriteArrayList<MsgHandler>();

    /**
     * The last sticky message of each id.
     */
    private final Map<Integer, StickyMessage> mSticky = new ConcurrentHashMap<Integer, StickyMessage>();

    /**
     * Adding a listener twice has no further effect. A listener added while a sticky message for
     * one of its ids is live gets that message at once.
     */
    public void addListener(MsgHandler handler) {
        if (handler == null || mHandlers.contains(handler)) {
            return;
        }
        mHandlers.add(handler);
        for (StickyMessage sticky : mSticky.values()) {
            if (!sticky.isLive()) {
                mSticky.remove(sticky.what);
            } else if (handler.isRegistered(sticky.what)) {
                handler.sendMessage(sticky.toMessage());
            }
        }
    }

    public void removeListener(MsgHandler handler) {
        mHandlers.remove(handler);
    }

    /**
     * The listener of that name, or null.
     */
    public MsgHandler findMsgHandler(String name) {
        if (name != null) {
            for (MsgHandler handler : mHandlers) {
                if (name.equals(handler.getName())) {
                    return handler;
                }
            }
        }
        return null;
    }

    public void dispatch(Message msg) {
        dispatch(msg, 0);
    }

    public void dispatch(Message msg, long delay) {
        for (MsgHandler handler : mHandlers) {
            if (handler.isRegistered(msg.what)) {
                handler.sendMessageDelayed(Message.obtain(msg), Math.max(delay, 0));
            }
        }
    }

    /**
     * Keeps the message for listeners added while it is live, and broadcasts it after delay ms.
     */
    public void dispatchSticky(StickyMessage sticky, long delay) {
        sticky.sentAt = SystemClock.elapsedRealtime();
        mSticky.put(sticky.what, sticky);
        dispatch(sticky.toMessage(), delay);
    }

    /**
     * Hands the message to each listener registered for its id at once, on the caller's thread,
     * before returning.
     */
    public void call(Message msg) {
        for (MsgHandler handler : mHandlers) {
            if (handler.isRegistered(msg.what)) {
                handler.dispatchMessage(msg);
            }
        }
    }

    /**
     * As call, but on MsgApplication's slave executor instead of the caller's thread.
     */
    public void dispatchThreadMessage(final Message msg) {
        MsgApplication.getSlaveExecutor().execute(new Runnable() {
            @Override
            public void run() {
                call(msg);
            }
        });
    }
}
