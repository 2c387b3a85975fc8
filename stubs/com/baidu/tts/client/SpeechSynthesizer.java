package com.baidu.tts.client;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Stand-in for Baidu's speech synthesis, which is not served: it hands each text on to Android's
 * TextToSpeech and tells its listener when an utterance starts, ends or fails.
 */
public class SpeechSynthesizer {

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private TextToSpeech textToSpeech;
    private SpeechSynthesizerListener listener;
    private int nextUtterance;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        textToSpeech = new TextToSpeech(context, null);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onSynthesizeStart(utteranceId);
                    listener.onSpeechStart(utteranceId);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) {
                    listener.onSynthesizeFinish(utteranceId);
                    listener.onSpeechFinish(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) {
                    listener.onError(utteranceId, new SpeechError(TextToSpeech.ERROR, "speech failed"));
                }
            }
        });
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener speechListener) {
        listener = speechListener;
    }

    /** Queues the text; 0 when it was queued, else an error code. */
    public int speak(String text) {
        if (textToSpeech == null) {
            return TextToSpeech.ERROR;
        }
        return textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(nextUtterance++));
    }
}
