/*
 * Turns storage keys into image and voice addresses for three buckets. Every key-based public
 * method goes through address, which reads the ctblasts.server property on each call: when it is
 * set, it replaces the host and the bucket is written into the path; otherwise the key is simply
 * appended to a per-bucket host. Search results are handled apart, taking their URLs straight from
 * the result object.
 */
package com.dravebex.ctb.paintpanel.helper;

import com.dravebex.ctb.paintpanel.biz.dtos.DoResult;
import com.dravebex.ctb.paintpanel.constant.ImageLoadConst;
import com.dravebex.ctb.paintpanel.constant.PaintConst;

/**
 * OSS 对象地址。设置了系统属性 ctblasts.server 时，地址为 &lt;server&gt;oss/&lt;bucket&gt;/&lt;key&gt;；
 * 未设置时用代码中给出的图片服务器地址。
 */
public class OSSObjectHelper {

	/** 发布作品图片的 bucket（PaintActivity 上传到这里） */
	public static final String PUBLISH_BUCKET = "ctblasts-image-publish";

	/** 用户头像的 bucket（CropPictureActivity 上传到这里） */
	private static final String USERICON_BUCKET = "ctblasts-image-usericon";

	/** 用户语音评论的 bucket */
	private static final String VOICE_BUCKET = "ctblasts-voice-uservoice";

	/**
	 * 作品图片地址
	 */
	public static String getPublishSrcUrl(String key) {
		return address(ImageLoadConst.IMG_PUBLISH_HTTP_URL, PUBLISH_BUCKET, key);
	}

	/**
	 * 用户头像地址
	 */
	public static String getUsericonSrcUrl(String key) {
		return address(domainUrl(USERICON_BUCKET), USERICON_BUCKET, key);
	}

	/**
	 * 用户语音地址
	 */
	public static String getUserVoiceSrcUrl(String key) {
		return address(domainUrl(VOICE_BUCKET), VOICE_BUCKET, key);
	}

	/**
	 * 搜索结果的缩略图地址（服务器给出的完整地址）
	 */
	public static String getTbImageUrl(DoResult result) {
		return result.tbUrl;
	}

	/**
	 * 搜索结果的大图地址；只知道缩略图时由缩略图地址转换。
	 */
	public static String getLargerImageUrl(DoResult result) {
		// A null or empty url falls back to deriving the large address from the thumbnail URL
		// through BizHelper.
		if (result.url != null && !"".equals(result.url)) {
			return result.url;
		}
		return BizHelper.tbKeyToLargeKey(result.tbUrl);
	}

	/**
	 * 作品在图片服务 host 上的缩略图地址，没有缩略图 key 时用大图 key。
	 * 地址不签名，timeout 在此不参与。
	 */
	public static String getOpImageUrl(String url, String tburl, int timeout, String host) {
		// With tburl "" and url "a.jpg" the key is "a.jpg"; a non-empty tburl always wins.
		String key = (tburl != null && !"".equals(tburl)) ? tburl : url;
		return address(host, PUBLISH_BUCKET, key);
	}

	/**
	 * &lt;bucket&gt;.COMP_DOMAIN 形式的地址
	 */
	private static String domainUrl(String bucket) {
		return "http://" + bucket + "." + PaintConst.COMP_DOMAIN + "/";
	}

	private static String address(String host, String bucket, String key) {
		// Read on every call, so setting the property at runtime redirects all later addresses.
		String server = System.getProperty("ctblasts.server");
		if (server != null && !"".equals(server)) {
			return server + "oss/" + bucket + "/" + key;
		}
		// host must end with a separator, because the key is appended with nothing in between.
		return host + key;
	}
}
