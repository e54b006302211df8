// Stand-in for the iflytek speech SDK's ErrorCode (a service not rebuilt here), in stubs/.
package com.iflytek.cloud;

/**
 * Error codes of the speech services.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
}
