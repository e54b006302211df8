/*
 * Prepares request parameters: formatParamMap turns the values into strings and drops nulls, and
 * getSortStrFromMap then joins them in key order into one query-style string.
 */
package com.dravebex.ctb.paintpanel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数处理：转成字符串，按 key 排序拼成待签名串。
 */
public class ParamUtil {

	/**
	 * 参数值统一转为字符串，值为 null 的参数不要。
	 */
	public static Map<String, String> formatParamMap(Map<String, Object> params) {
		// This is a HashMap, so the result has no order; ordering happens only later, in
		// getSortStrFromMap.
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				result.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return result;
	}

	/**
	 * 按 key 排序，拼成 k1=v1&amp;k2=v2 形式，值为 null 的不要。
	 *
	 * @param map        参数
	 * @param ignoreKeys 不参与拼接的 key，可为 null
	 * @param isEncode   值是否做 UTF-8 URL 编码
	 */
	public static String getSortStrFromMap(Map<String, String> map, Collection<String> ignoreKeys, boolean isEncode) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap copy sorts keys by String.compareTo, so uppercase comes before lowercase
		// ("B" before "a"). Keys are never encoded.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
			if (entry.getValue() == null || (ignoreKeys != null && ignoreKeys.contains(entry.getKey()))) {
				continue;
			}
			String value = entry.getValue();
			if (isEncode) {
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
			// The separator goes in only before a second pair that is actually written, so skipped
			// entries leave no stray '&'. For example, {a=x y, b=2, c=null} with encoding gives
			// "a=x+y&b=2".
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(value);
		}
		return sb.toString();
	}
}
