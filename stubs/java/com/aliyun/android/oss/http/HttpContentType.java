// Stand-in for the Aliyun OSS Android SDK's HttpContentType (not served by any registry), in stubs/.
package com.aliyun.android.oss.http;

/**
 * Content types of OSS objects; toString() gives the MIME type.
 */
public enum HttpContentType {
    DIR("application/x-director");

    private final String type;

    HttpContentType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}
