// Stand-in for the iflytek speech SDK's InitListener (a service not rebuilt here), in stubs/.
package com.iflytek.cloud;

/**
 * Told the result code of setting up a recognizer or dialog.
 */
public interface InitListener {
    void onInit(int code);
}
