// Stand-in for the iflytek speech SDK's SpeechRecognizer (a service not rebuilt here), in stubs/.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;

/**
 * Recognizer without a microphone: keeps its parameters; listening goes through
 * ui.RecognizerDialog, which takes typed text.
 */
public class SpeechRecognizer {

    private final HashMap<String, String> params = new HashMap<String, String>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        listener.onInit(ErrorCode.SUCCESS);
        return recognizer;
    }

    /** PARAMS with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
