/*
 * Wraps one platform SpeechRecognizer per instance and translates its callbacks into
 * IRecogListener calls. The constructor binds that listener once. start turns a parameter map into
 * the recognize intent, and destroy releases the service. A recognition that ends in results or an
 * error is followed by onAsrExit, after the result or the error.
 */
package com.galmebex.feast.launcher.util.recog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Map;

/**
 * Voice input on the phone's speech recognition service (Android's SpeechRecognizer), reported to
 * an IRecogListener. Made and started on the main thread.
 */
public class MyRecognizer {

    /**
     * Created once in the constructor and shared by start and destroy. After destroy it must not
     * be started again.
     */
    private final SpeechRecognizer recognizer;

    public MyRecognizer(Context context, final IRecogListener listener) {
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                listener.onAsrReady();
            }

            // The start of speech, sound level changes, raw audio and service events are received
            // but not passed on to the listener.
            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                listener.onAsrEnd();
            }

            @Override
            public void onError(int error) {
                // Error is reported before exit, so the listener sees the cause before the
                // end-of-session signal.
                listener.onAsrError(error);
                listener.onAsrExit();
            }

            @Override
            public void onResults(Bundle results) {
                listener.onAsrFinalResult(best(results));
                listener.onAsrExit();
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                listener.onAsrPartialResult(best(partialResults));
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
    }

    /** Starts listening; each entry of params (from OnlineRecogParams) becomes an intent extra. */
    public void start(Map<String, Object> params) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Only Boolean and Integer values keep their type. Anything else is sent as
        // String.valueOf, so "zh-CN" stays a string and a null value becomes the text "null".
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            if (value instanceof Boolean) {
                intent.putExtra(param.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(param.getKey(), (Integer) value);
            } else {
                intent.putExtra(param.getKey(), String.valueOf(value));
            }
        }
        recognizer.startListening(intent);
    }

    /** Cancels any listening and lets go of the speech service; called when the screen is destroyed. */
    public void destroy() {
        recognizer.destroy();
    }

    private static String best(Bundle results) {
        // RESULTS_RECOGNITION lists candidate texts with the most likely first. A missing bundle,
        // list or entry yields "" rather than null.
        ArrayList<String> texts = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }
}
