package com.baidu.tts.client;

/**
 * Stand-in for Baidu's speech synthesis, which is not served: why an utterance failed.
 */
public class SpeechError {

    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
