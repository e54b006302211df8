/*
 * Wraps comment text in a SpannableString with no spans attached, so every character shows as
 * typed.
 */
package com.dravebex.ctb.paintpanel.util;

import android.text.SpannableString;

/**
 * 评论文字显示。EmojiMap 里的表情是 Unicode 字符本身（没有对应图片），原样显示即可，
 * 所以这里不替换成图片 span。
 */
public class TimeLineUtility {

	public static SpannableString convertNormalStringToSpannableString(String txt) {
		return new SpannableString(txt);
	}
}
