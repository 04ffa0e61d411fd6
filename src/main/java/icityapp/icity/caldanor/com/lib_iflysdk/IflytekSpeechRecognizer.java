/*
 * Wraps one iFlytek SpeechRecognizer that is created and configured once in the constructor, then
 * started, stopped, cancelled and destroyed through thin delegating methods.
 */
package icityapp.icity.caldanor.com.lib_iflysdk;

import android.content.Context;

import com.caldanor.icity.base.util.LogProxy;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Dictation in Mandarin with iFlytek: one recogniser per screen, results as JSON (read them with
 * JsonParser), punctuation on, ending after 1 s of silence.
 */
public class IflytekSpeechRecognizer {
    private static final String TAG = "IflytekSpeechRecognizer";
    private final SpeechRecognizer mRecognizer;

    public IflytekSpeechRecognizer(Context context) {
        // The init listener only logs the SDK's init code, so callers learn of a failed init only
        // from the log.
        mRecognizer = SpeechRecognizer.createRecognizer(context, code -> LogProxy.d(TAG, "init: " + code));
        mRecognizer.setParameter(SpeechConstant.DOMAIN, "iat");
        mRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        mRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // VAD_EOS is in milliseconds: 1000 ends the session after one second of trailing silence.
        mRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        mRecognizer.setParameter(SpeechConstant.ASR_PTT, "1");
    }

    public void speechRecognize(RecognizerListener listener) {
        // A nonzero return means the session did not start; this method returns nothing, so that
        // is visible only in the log.
        int code = mRecognizer.startListening(listener);
        if (code != 0) {
            LogProxy.w(TAG, "startListening: " + code);
        }
    }

    public boolean isListening() {
        return mRecognizer.isListening();
    }

    public void cancelRecognize() {
        mRecognizer.cancel();
    }

    public void stopRecognize() {
        mRecognizer.stopListening();
    }

    /**
     * mRecognizer is final and never recreated, so after this call the wrapper has no other
     * recogniser.
     */
    public void destroyRecognize() {
        mRecognizer.destroy();
    }
}
