/*
 * Collects image format, sizing, naming-flag and border constants. Load and publish sizes come
 * from a 300 by 400 base multiplied by a scale and truncated to int through Float.intValue.
 * IMG_LOAD_SCALE 1.0 gives 300 by 400, and IMG_PUBLISH_SCALE 0.60 gives 180 by 240.
 */
package com.dravebex.ctb.paintpanel.constant;

public class ImageConst {
	/** 图片使用类型 **/
	public static final String IMAGE_USE_TYPE = ".jpg";

	/** 图片内容类型 **/
	public static final String CONTENT_TYPE = "image/jpg";

	/** 图片缩小比率:在处理前，是否需要对图片进行缩放*/
	public static final float IMG_LOAD_SCALE = 1.0f;

	/** 图片宽度:在图片缩放用处理完成后，想处理成需要多宽 */
	public static final int IMG_LOAD_WIDTH = (Float.valueOf((300.0f * IMG_LOAD_SCALE)).intValue());

	/** 图片高度:在图片缩放用处理完成后，想处理成需要多高 */
	public static final int IMG_LOAD_HEIGHT = (Float.valueOf((400.0f * IMG_LOAD_SCALE)).intValue());
	
	/**
	 * Unlike the load width and height, this value is fixed and does not follow IMG_LOAD_SCALE.
	 */
	public static final int IMG_LOAD_HEIGHT_DPI = 223;

	/** 图片发布时缩放比例 **/
	public static final float IMG_PUBLISH_SCALE = 0.60f;

	/** 图片宽度:在图片缩放用处理完成后，想处理成需要多宽 **/
	public static final int IMG_PUBLISH_WIDTH = (Float.valueOf((300.0f * IMG_PUBLISH_SCALE)).intValue());

	/** 图片高度:在图片缩放用处理完成后，想处理成需要多高 **/
	public static final int IMG_PUBLISH_HEIGHT = (Float.valueOf((400.0f * IMG_PUBLISH_SCALE)).intValue());

	/** 缩略图标志 **/
	public static final String THUMBNAIL_FLG = "thumbnail";
	
	/** 线上图片缩略图标志 **/
	public static final String SMALL_FLG = "thumbnail_";

	/** 大图标志 **/
	public static final String LARGE_FLG = "large_image";
	
	/** 线上图片大图标志 **/
	public static final String BIG_FLG = "large_image_";

	/** 边距 **/
	public static final int IMG_BORDER = 2;
	
}
