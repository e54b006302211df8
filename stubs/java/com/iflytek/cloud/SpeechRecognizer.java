// Stand-in for the iflytek speech SDK's SpeechRecognizer (a service not rebuilt here), in stubs/.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Recognizer without a microphone: listening goes through
 * ui.RecognizerDialog, which takes typed text.
 */
public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        listener.onInit(ErrorCode.SUCCESS);
        return recognizer;
    }

    /** The dialog takes typed text, so the recognition parameters change nothing. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
