/*
 * Uploads a byte array to OSS on a background thread, storing it under the configured object key
 * in the bucket given to the superclass. Only the first array passed to execute is sent, and any
 * others are ignored. When no content type was supplied, the DIR content type constant is used
 * instead. The result is the put task's result string, or null when execute gets no arguments.
 */
package com.aliyun.android.oss.asynctask;

import com.aliyun.android.oss.http.HttpContentType;
import com.aliyun.android.oss.task.PutObjectTask;

/**
 * Upload file
 */
public class UploadObjectAsyncTask<Progress> extends OSSAsyncTask<byte[], Progress, String> {
    private String objectKey;
    private String contentType;

    public UploadObjectAsyncTask(String accessKeyId, String accessKeySecret, String bucketName,
            String objectKey, String contentType) {
        super(accessKeyId, accessKeySecret, bucketName);
        this.objectKey = objectKey;
        this.contentType = contentType;
    }

    public UploadObjectAsyncTask(String accessKeyId, String accessKeySecret, String bucketName,
    		String objectKey) {
        super(accessKeyId, accessKeySecret, bucketName);
        this.objectKey = objectKey;
    }
    
    @Override
    protected String doInBackground(byte[]... params) {

        // Upload file to oss
        if (params != null && params.length != 0) {
            PutObjectTask task;
            // The four-argument constructor never sets contentType, so it always takes this
            // branch.
            if(this.contentType == null ){
            	 task	= new PutObjectTask(getBucketName(), this.objectKey,
            			HttpContentType.DIR.toString(), params[0]);
            }else{
            	task	= new PutObjectTask(getBucketName(), this.objectKey,
            			this.contentType, params[0]);
            }
            
            // Credentials are handed to the task before getResult runs the request.
            task.initKey(getAccessKeyId(), getAccessKeySecret());

            return task.getResult();
        }

        return null;
    }
}
