package com.galmebex.feast.launcher.util.recog;

import android.content.SharedPreferences;
import android.speech.RecognizerIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * The recognition settings MyRecognizer starts with: free speech with partial results, in the
 * language kept under "recog_language" (Mandarin unless set).
 */
public class OnlineRecogParams {

    public static final String KEY_LANGUAGE = "recog_language";

    /** offline asks the service to recognise on the phone, without the network. */
    public Map<String, Object> fetch(SharedPreferences sp, boolean offline) {
        Map<String, Object> params = new HashMap<>();
        params.put(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        params.put(RecognizerIntent.EXTRA_LANGUAGE, sp.getString(KEY_LANGUAGE, "zh-CN"));
        params.put(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        params.put(RecognizerIntent.EXTRA_PREFER_OFFLINE, offline);
        return params;
    }
}
