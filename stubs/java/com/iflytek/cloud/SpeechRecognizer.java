/*
 * Stand-in for iFlytek MSC speech (com.iflytek.cloud), a device service: the microphone and the
 * recognition cloud are not here. startListening begins a session (onBeginOfSpeech); the words
 * heard come from the device side (the listener's onResult); stopListening ends the speech
 * (onEndOfSpeech), cancel drops it without results. Fails with error 21001 before
 * SpeechUtility.createUtility, as the SDK does.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(SpeechUtility.getUtility() == null ? 21001 : 0);
        }
        return recognizer;
    }

    /** No recogniser runs here, so the parameters are not kept. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    /** 0 when the session began, else the error code. */
    public int startListening(RecognizerListener listener) {
        if (SpeechUtility.getUtility() == null) {
            listener.onError(new SpeechError(21001, "没有安装语音组件"));
            return 21001;
        }
        this.listener = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public boolean isListening() {
        return listener != null;
    }

    public void stopListening() {
        RecognizerListener l = listener;
        listener = null;
        if (l != null) {
            l.onEndOfSpeech();
        }
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
