// Stand-in for the Aliyun OSS Android SDK's PutObjectTask (not served by any registry), in stubs/.
package com.aliyun.android.oss.task;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one object with HTTP PUT to {@code <server>oss/<bucket>/<key>}, where the server is the
 * {@code ctblasts.server} setting (unset: the OSS address).
 */
public class PutObjectTask {

    private static final String TAG = "PutObjectTask";
    private static final String DEFAULT_SERVER = "http://oss.aliyuncs.com/";

    private String bucketName;
    private String objectKey;
    private String contentType;
    private byte[] data;

    public PutObjectTask(String bucketName, String objectKey, String contentType, byte[] data) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.contentType = contentType;
        this.data = data;
    }

    /** The replacement server asks for no signature: the keys are not used. */
    public void initKey(String accessKeyId, String accessKeySecret) {
    }

    /**
     * 上传对象，成功(2xx)返回对象地址，失败返回 null。
     */
    public String getResult() {
        String url = System.getProperty("ctblasts.server", DEFAULT_SERVER)
                + "oss/" + bucketName + "/" + objectKey;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            return code / 100 == 2 ? url : null;
        } catch (Exception e) {
            Log.e(TAG, "upload failed: " + url, e);
            return null;
        }
    }
}
