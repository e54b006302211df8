// Stand-in for the iflytek speech SDK's RecognizerResult (a service not rebuilt here), in stubs/.
package com.iflytek.cloud;

/**
 * One dictation result, as JSON.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
