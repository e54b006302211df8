// Stand-in for the iflytek speech SDK's SpeechError (a service not rebuilt here), in stubs/.
package com.iflytek.cloud;

/**
 * A recognition error: code and description.
 */
public class SpeechError extends Exception {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    /** 错误描述，withCode 为 true 时带上错误码。 */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(错误码:" + errorCode + ")" : description;
    }
}
