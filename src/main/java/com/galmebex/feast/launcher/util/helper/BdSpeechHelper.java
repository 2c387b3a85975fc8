package com.galmebex.feast.launcher.util.helper;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * The app's one voice: init() at start, then speak() from any screen. The screen that shows the
 * speaking sets the listener.
 */
public class BdSpeechHelper {

    private static final BdSpeechHelper INSTANCE = new BdSpeechHelper();

    private final SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();

    public static BdSpeechHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        synthesizer.setContext(context.getApplicationContext());
    }

    public void speak(String text) {
        synthesizer.speak(text);
    }

    public void setSpeechListener(SpeechSynthesizerListener listener) {
        synthesizer.setSpeechSynthesizerListener(listener);
    }
}
