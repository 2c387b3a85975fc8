/*
 * Static front end for the in-process message bus held by MsgApplication's MsgObsever, plus an IPC
 * path through MsgService. Each send builds an android.os.Message from what, arg1, arg2 and an
 * optional extra value. It then hands the message to the observer (plain, sticky, call or thread
 * dispatch) or posts it straight to one MsgHandler. Except in the raw variants, the extra value
 * travels in the message's data Bundle under key "arg3", stored by its runtime type, and the
 * getArg3As helpers read it back from that key. Every path goes through MsgApplication's
 * singleton, so its init must have run first; otherwise getObsever returns null and the call
 * throws.
 */
package com.raltarel.core.msg;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.raltarel.core.BLCallback;
import com.raltarel.core.BLLog;
import com.raltarel.core.service.MsgService;

import java.io.Serializable;

/**
 * 消息发送
 */
public class Messager {

    /**
     * System message ids are fixed offsets from this base, e.g. MSG_SYSTEM_SHUTDOWN is 88800000 +
     * 6 = 88800006.
     */
    public final static int MSG_SYSTEM = 88800000;

    public final static int MSG_SYSTEM_APP_START = MSG_SYSTEM + 1;

    public final static int MSG_SYSTEM_BOOT_COMPLETED = MSG_SYSTEM + 2;

    public final static int MSG_SYSTEM_CONNECTIVITY_CHANGE = MSG_SYSTEM + 3;

    public final static int MSG_SYSTEM_ALRAM = MSG_SYSTEM + 4;

    public final static int MSG_SYSTEM_SECRET_CODE = MSG_SYSTEM + 5;

    public final static int MSG_SYSTEM_SHUTDOWN = MSG_SYSTEM + 6;

    /**
     * 添加消息接收
     *
     * @param handler
     */
    public static void addListener(MsgHandler handler) {
        MsgApplication.getObsever().addListener(handler);
    }

    /**
     * 删除消息接收
     *
     * @param handler
     */
    public static void removeListener(MsgHandler handler) {
        MsgApplication.getObsever().removeListener(handler);
    }

    /**
     * 发送固定消息
     *
     * @param what    消息
     * @param expired 有效时间
     */
    public static void sendSticky(int what, long expired) {
        sendSticky(what, 0, expired);
    }

    /**
     * 发送固定消息
     *
     * @param what    消息
     * @param arg1    参数
     * @param expired 有效时间
     */
    public static void sendSticky(int what, int arg1, long expired) {
        sendSticky(what, arg1, null, expired);
    }

    /**
     * 发送固定消息
     *
     * @param what    消息
     * @param arg1    参数
     * @param arg2    参数
     * @param expired 有效时间
     */
    public static void sendSticky(int what, int arg1, Object arg2, long expired) {
        // Builds a StickyMessage that carries the expiry next to what and arg1. Its arg2 is set to
        // 0 because the Object argument goes into the Bundle instead.
        StickyMessage any = new StickyMessage();
        any.what = what;
        any.arg1 = arg1;
        any.arg2 = 0;
        any.expired = expired;
        // Type order matters: a String is stored with putString, and an object that is both
        // Parcelable and Serializable is stored as Parcelable. Any other type is logged and left
        // out, but the message is still dispatched, just without data.
        if (arg2 != null) {
            Bundle bundle = new Bundle();
            if (arg2 instanceof String) {
                bundle.putString("arg3", (String) arg2);

            } else if (arg2 instanceof Parcelable) {
                bundle.putParcelable("arg3", (Parcelable) arg2);

            } else if (arg2 instanceof Serializable) {
                bundle.putSerializable("arg3", (Serializable) arg2);

            } else if (arg2 instanceof Long) {
                bundle.putLong("arg3", (Long) arg2);

            } else if (arg2 instanceof Boolean) {
                bundle.putBoolean("arg3", (Boolean) arg2);

            } else if (arg2 instanceof Float) {
                bundle.putFloat("arg3", (Float) arg2);

            } else if (arg2 instanceof Double) {
                bundle.putDouble("arg3", (Double) arg2);

            } else {
                bundle = null;
                BLLog.e("arg3 is invalid");
            }
            if (bundle != null) {
                any.setData(bundle);
            }
        }
        MsgApplication.getObsever().dispatchSticky(any, 0);
    }

    public static void sendTo(String name, int what) {
        sendTo(name, what, 0, 0);
    }

    public static void sendTo(String name, int what, int arg1, int arg2) {
        sendTo(name, what, arg1, arg2, null);
    }

    public static void sendTo(String name, int what, int arg1, int arg2, Object arg3) {
        sendTo(name, what, arg1, arg2, arg3, null);
    }

    /**
     * Looks the handler up by name. If findMsgHandler returns null, sendTarget falls back to
     * observer dispatch instead of failing.
     */
    public static void sendTo(String name, int what, int arg1, int arg2, Object arg3, BLCallback callback) {
        MsgHandler handler = MsgApplication.getObsever().findMsgHandler(name);
        sendTarget(handler, what, arg1, arg2, arg3, callback);
    }

    public static void sendTo(MsgHandler handler, int what) {
        sendTo(handler, what, 0, 0);
    }

    public static void sendTo(MsgHandler handler, int what, int arg1, int arg2) {
        sendTo(handler, what, arg1, arg2, null);
    }

    public static void sendTo(MsgHandler handler, int what, int arg1, int arg2, Object arg3) {
        sendTo(handler, what, arg1, arg2, arg3, null);
    }

    public static void sendTo(MsgHandler handler, int what, int arg1, int arg2, Object arg3,
                              BLCallback callback) {
        sendTarget(handler, what, arg1, arg2, arg3, callback);
    }

    /**
     * With no target handler, the message goes to the observer's dispatch instead of to one
     * handler.
     */
    public static void send(int what) {
        sendTarget(null, what, 0, 0, null, null);
    }

    public static void send(int what, int arg1, int arg2) {
        sendTarget(null, what, arg1, arg2, null, null);
    }

    public static void send(int what, int arg1, int arg2, Object arg3) {
        sendTarget(null, what, arg1, arg2, arg3, null);
    }

    /**
     * The raw variants put arg3 directly in msg.obj without converting it to a Bundle. Since obj
     * then holds the payload, there is no slot for a BLCallback.
     */
    public static void sendRawObjectDelay(int what, int arg1, int arg2, Object arg3, long delay) {
        sendRawObject(null, what, arg1, arg2, arg3, delay);
    }

    public static void sendRawObject(int what, int arg1, int arg2, Object arg3) {
        sendRawObject(null, what, arg1, arg2, arg3, 0);
    }

    /**
     * Name lookup as in sendTo; a name with no handler falls back to observer dispatch.
     */
    public static void sendRawObject(String name, int what, int arg1, int arg2, Object arg3) {
        MsgHandler handler = MsgApplication.getObsever().findMsgHandler(name);
        sendRawObject(handler, what, arg1, arg2, arg3, 0);
    }

    public static void sendRawObject(MsgHandler handler, int what, int arg1, int arg2, Object arg3,
                                     long delay) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        if (arg3 != null)
            msg.obj = arg3;
        // A delay of 0 posts at once and any other value takes the delayed path, e.g. 500 posts
        // after 500 ms through sendMessageDelayed or the observer's delayed dispatch.
        if (handler == null) {
            if (delay == 0) {
                MsgApplication.getObsever().dispatch(msg);

            } else {
                MsgApplication.getObsever().dispatch(msg, delay);
            }
        } else {
            if (delay == 0) {
                handler.sendMessage(msg);

            } else {
                handler.sendMessageDelayed(msg, delay);
            }
        }
    }

    /**
     * Meant for another process through MsgService. obj is forced to null, so the extra value
     * reaches the receiver only through the Bundle, and the receiver is chosen by ComponentName.
     */
    public static void sendIpc(ComponentName receiver, int what, int arg1, int arg2, Object arg3) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = null;
        if (arg3 != null) {
            Bundle bundle = new Bundle();
            if (arg3 instanceof String) {
                bundle.putString("arg3", (String) arg3);

            } else if (arg3 instanceof Parcelable) {
                bundle.putParcelable("arg3", (Parcelable) arg3);

            } else if (arg3 instanceof Serializable) {
                bundle.putSerializable("arg3", (Serializable) arg3);

            } else if (arg3 instanceof Long) {
                bundle.putLong("arg3", (Long) arg3);

            } else if (arg3 instanceof Boolean) {
                bundle.putBoolean("arg3", (Boolean) arg3);

            } else if (arg3 instanceof Float) {
                bundle.putFloat("arg3", (Float) arg3);

            } else if (arg3 instanceof Double) {
                bundle.putDouble("arg3", (Double) arg3);

            } else {
                bundle = null;
                BLLog.e("arg3 is invalid");
            }
            if (bundle != null) {
                msg.setData(bundle);
            }
        }
        MsgService.sendIpcMsg(receiver, msg, false);
    }

    /**
     * Every sendTo and send overload ends here. obj carries the optional BLCallback, the extra
     * value goes in the Bundle, and a null handler means observer dispatch rather than a direct
     * post.
     */
    public static void sendTarget(MsgHandler handler, int what, int arg1, int arg2, Object arg3,
                                  BLCallback obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        if (arg3 != null) {
            Bundle bundle = new Bundle();
            if (arg3 instanceof String) {
                bundle.putString("arg3", (String) arg3);

            } else if (arg3 instanceof Parcelable) {
                bundle.putParcelable("arg3", (Parcelable) arg3);

            } else if (arg3 instanceof Serializable) {
                bundle.putSerializable("arg3", (Serializable) arg3);

            } else if (arg3 instanceof Long) {
                bundle.putLong("arg3", (Long) arg3);

            } else if (arg3 instanceof Boolean) {
                bundle.putBoolean("arg3", (Boolean) arg3);

            } else if (arg3 instanceof Float) {
                bundle.putFloat("arg3", (Float) arg3);

            } else if (arg3 instanceof Double) {
                bundle.putDouble("arg3", (Double) arg3);

            } else {
                bundle = null;
                BLLog.e("arg3 is invalid");
            }
            if (bundle != null) {
                msg.setData(bundle);
            }
        }
        if (handler == null) {
            MsgApplication.getObsever().dispatch(msg);

        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * Same packing as sendTarget, but the message always goes to the observer's call with the
     * BLCallback in obj.
     */
    public static void call(int what, int arg1, int arg2, Object arg3, BLCallback obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        if (arg3 != null) {
            Bundle bundle = new Bundle();
            if (arg3 instanceof String) {
                bundle.putString("arg3", (String) arg3);

            } else if (arg3 instanceof Parcelable) {
                bundle.putParcelable("arg3", (Parcelable) arg3);

            } else if (arg3 instanceof Serializable) {
                bundle.putSerializable("arg3", (Serializable) arg3);

            } else if (arg3 instanceof Long) {
                bundle.putLong("arg3", (Long) arg3);

            } else if (arg3 instanceof Boolean) {
                bundle.putBoolean("arg3", (Boolean) arg3);

            } else if (arg3 instanceof Float) {
                bundle.putFloat("arg3", (Float) arg3);

            } else if (arg3 instanceof Double) {
                bundle.putDouble("arg3", (Double) arg3);

            } else {
                bundle = null;
                BLLog.e("arg3 is invalid");
            }
            if (bundle != null) {
                msg.setData(bundle);
            }
        }
        MsgApplication.getObsever().call(msg);
    }

    /**
     * Same packing as sendTarget, but the message always goes to the observer's
     * dispatchThreadMessage.
     */
    public static void callInThread(int what, int arg1, int arg2, Object arg3, BLCallback obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        if (arg3 != null) {
            Bundle bundle = new Bundle();
            if (arg3 instanceof String) {
                bundle.putString("arg3", (String) arg3);

            } else if (arg3 instanceof Parcelable) {
                bundle.putParcelable("arg3", (Parcelable) arg3);

            } else if (arg3 instanceof Serializable) {
                bundle.putSerializable("arg3", (Serializable) arg3);

            } else if (arg3 instanceof Long) {
                bundle.putLong("arg3", (Long) arg3);

            } else if (arg3 instanceof Boolean) {
                bundle.putBoolean("arg3", (Boolean) arg3);

            } else if (arg3 instanceof Float) {
                bundle.putFloat("arg3", (Float) arg3);

            } else if (arg3 instanceof Double) {
                bundle.putDouble("arg3", (Double) arg3);

            } else {
                bundle = null;
                BLLog.e("arg3 is invalid");
            }
            if (bundle != null) {
                msg.setData(bundle);
            }
        }
        MsgApplication.getObsever().dispatchThreadMessage(msg);
    }

    /**
     * Each getter returns defVal when data is null or "arg3" is absent. Bundle also returns the
     * default when the stored value has another type, e.g. a String read through getArg3AsLong
     * yields defVal.
     */
    public static String getArg3AsString(Bundle data, String defVal) {
        if (data != null) {
            return data.getString("arg3", defVal);

        } else {
            return defVal;
        }
    }

    public static long getArg3AsLong(Bundle data, long defVal) {
        if (data != null) {
            return data.getLong("arg3", defVal);

        } else {
            return defVal;
        }
    }

    public static int getArg3AsInt(Bundle data, int defVal) {
        if (data != null) {
            return data.getInt("arg3", defVal);

        } else {
            return defVal;
        }
    }

    public static boolean getArg3AsBoolean(Bundle data, boolean defVal) {
        if (data != null) {
            return data.getBoolean("arg3", defVal);

        } else {
            return defVal;
        }
    }

    public static float getArg3AsFloat(Bundle data, float defVal) {
        if (data != null) {
            return data.getFloat("arg3", defVal);

        } else {
            return defVal;
        }
    }

    public static double getArg3AsDouble(Bundle data, double defVal) {
        if (data != null) {
            return data.getDouble("arg3", defVal);

        } else {
            return defVal;
        }
    }

    /**
     * Returns null for a null Bundle or a missing key.
     */
    public static Serializable getArg3AsSerializable(Bundle data) {
        if (data != null) {
            return data.getSerializable("arg3");

        } else {
            return null;
        }
    }

    /**
     * The generic return lets callers assign directly, e.g. MyData d = getArg3AsParcelable(data);
     * a wrong target type fails only at that assignment with ClassCastException.
     */
    public static <T extends Parcelable> T getArg3AsParcelable(Bundle data) {
        if (data != null) {
            return data.getParcelable("arg3");

        } else {
            return null;
        }
    }
}
