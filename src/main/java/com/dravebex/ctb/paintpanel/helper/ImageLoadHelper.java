/*
 * Supplies the DisplayImageOptions for list and grid images, with placeholder images and caching
 * turned on.
 */
package com.dravebex.ctb.paintpanel.helper;

import com.dravebex.ctb.paintpanel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * ImageLoader 显示参数。
 */
public class ImageLoadHelper {

	/**
	 * 列表/网格图片的显示参数：加载中、空地址、失败各有占位图，缓存在内存和磁盘。
	 */
	public static DisplayImageOptions getListOptions() {
		// A new options object is built on every call; ImageWallInfoFragment passes it to
		// displayImage for the work image.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
