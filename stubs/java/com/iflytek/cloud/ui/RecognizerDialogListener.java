// Stand-in for the iflytek speech SDK's RecognizerDialogListener (a service not rebuilt here), in stubs/.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * Receives the dialog's dictation results or its error.
 */
public interface RecognizerDialogListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
