package com.galmebex.feast.launcher.util.recog;

import android.os.Handler;
import android.os.Message;

/**
 * Hands each step of a recognition to a screen's Handler as a message whose arg1 (and what) is
 * the status below and whose obj is the text so far, never null.
 */
public class MessageStatusRecogListener implements IRecogListener {

    /** Ready to listen; obj is empty. */
    public static final int STATUS_READY = 2;
    /** A partial result. */
    public static final int STATUS_PARTIAL = 3;
    /** The speaker stopped; recognising. */
    public static final int STATUS_END = 4;
    /** The recognition is over, after its result or its error. */
    public static final int STATUS_EXIT = 5;
    /** The final result. */
    public static final int STATUS_FINAL = 6;
    /** Nothing was recognised; obj names the error. */
    public static final int STATUS_ERROR = 3101;

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrReady() {
        send(STATUS_READY, "");
    }

    @Override
    public void onAsrPartialResult(String text) {
        send(STATUS_PARTIAL, text);
    }

    @Override
    public void onAsrEnd() {
        send(STATUS_END, "");
    }

    @Override
    public void onAsrFinalResult(String text) {
        send(STATUS_FINAL, text);
    }

    @Override
    public void onAsrError(int errorCode) {
        send(STATUS_ERROR, "error " + errorCode);
    }

    @Override
    public void onAsrExit() {
        send(STATUS_EXIT, "");
    }

    private void send(int status, String text) {
        Message msg = handler.obtainMessage(status, status, 0, text);
        handler.sendMessage(msg);
    }
}
