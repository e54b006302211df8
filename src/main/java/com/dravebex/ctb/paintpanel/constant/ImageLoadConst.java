/*
 * Holds image host base URLs and the keyword search thread count.
 */
package com.dravebex.ctb.paintpanel.constant;

public class ImageLoadConst {
	public static final String IMG_DOWNLOAD_HTTP_URL="http://image.imagehost.example/";
	/**
	 * 发布http网络
	 */
	public static final String IMG_PUBLISH_HTTP_URL="http://image2.imagehost.example/";
	/**
	 * Sizes the fixed thread pool in ImgSearchHelper.
	 */
	public static final int SEARCH_RESULT_POOL_COUNT=5;
}
