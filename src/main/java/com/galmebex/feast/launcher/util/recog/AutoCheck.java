package com.galmebex.feast.launcher.util.recog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Process;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks that voice input can run: the microphone and network permissions, a recognition service
 * on the phone, and the parameters. The result goes to the handler as message 100 with this check
 * as obj; obtainErrorMessage then tells what is wrong.
 */
public class AutoCheck {

    public static final int WHAT_DONE = 100;
    private static final String TAG = "AutoCheck";

    private final Context context;
    private final Handler handler;
    private final boolean offline;
    private final List<String> errors = new ArrayList<>();

    public AutoCheck(Context context, Handler handler, boolean offline) {
        this.context = context;
        this.handler = handler;
        this.offline = offline;
    }

    public synchronized void checkAsr(Map<String, Object> params) {
        errors.clear();
        if (context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            errors.add("no RECORD_AUDIO permission");
        }
        if (!offline && context.checkPermission(Manifest.permission.INTERNET, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            errors.add("no INTERNET permission");
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            errors.add("no speech recognition service");
        }
        if (params == null || params.get(RecognizerIntent.EXTRA_LANGUAGE) == null) {
            errors.add("no recognition language");
        }
        handler.obtainMessage(WHAT_DONE, this).sendToTarget();
    }

    /** What the last check found wrong, one line each, logged; empty when all is well. */
    public synchronized String obtainErrorMessage() {
        String message = TextUtils.join("\n", errors);
        if (!errors.isEmpty()) {
            Log.w(TAG, message);
        }
        return message;
    }
}
