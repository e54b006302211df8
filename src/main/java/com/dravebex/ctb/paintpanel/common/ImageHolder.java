/*
 * Pairs an image's url with its decoded Bitmap so the two are kept together.
 */
package com.dravebex.ctb.paintpanel.common;

import android.graphics.Bitmap;

/**
 * 用于缓存读取出的online图片。
 */
public class ImageHolder {
    public String url;
    public Bitmap imageBitmap;
    public ImageHolder(String url,Bitmap imageBitmap){
        this.url=url;
        this.imageBitmap=imageBitmap;
    }
}
