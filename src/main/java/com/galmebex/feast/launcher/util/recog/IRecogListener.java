package com.galmebex.feast.launcher.util.recog;

/**
 * What MyRecognizer reports of one recognition, in this order: ready, any partial results, end of
 * speech, then a final result or an error, and last the exit.
 */
public interface IRecogListener {

    void onAsrReady();

    void onAsrPartialResult(String text);

    void onAsrEnd();

    void onAsrFinalResult(String text);

    /** errorCode is one of SpeechRecognizer's ERROR_ values. */
    void onAsrError(int errorCode);

    void onAsrExit();
}
