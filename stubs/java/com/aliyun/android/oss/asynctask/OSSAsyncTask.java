// Stand-in for the Aliyun OSS Android SDK's OSSAsyncTask (not served by any registry), in stubs/.
package com.aliyun.android.oss.asynctask;

import android.os.AsyncTask;

/**
 * AsyncTask carrying the OSS credentials and the bucket its subclass works on.
 */
public abstract class OSSAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private String accessKeyId;
    private String accessKeySecret;
    private String bucketName;

    public OSSAsyncTask(String accessKeyId, String accessKeySecret, String bucketName) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.bucketName = bucketName;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucketName() {
        return bucketName;
    }
}
