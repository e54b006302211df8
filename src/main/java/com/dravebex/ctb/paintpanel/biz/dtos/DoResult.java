/*
 * Holds one image reference, made of aliyunKey, a full url and a thumbnail tbUrl. toString and
 * parse convert it to and from one backtick-separated string, in the order aliyunKey, url, tbUrl.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

import java.io.Serializable;

public class DoResult implements Serializable {
	
	private static final long serialVersionUID = -8235665196237836808L;
	
	public String aliyunKey;
	public String url;
	public String tbUrl;
	
	public DoResult(String url, String tbUrl, String aliyunKey) {
		this.url = url;
		this.tbUrl = tbUrl;
		this.aliyunKey = aliyunKey;
	}
	
	public DoResult() {}

	@Override
	public String toString() {
		// A null field becomes the text null in the output, because StringBuffer.append writes
		// that for a null String, and parse later reads it back as that text.
		StringBuffer toBuf = new StringBuffer();
		toBuf.append(aliyunKey)
			.append("`").append(url)
			.append("`").append(tbUrl);
		return toBuf.toString();
	}
	
	/**
	 * Example: parse("k`u`t") gives aliyunKey k, url u and tbUrl t. parse("k`u") leaves tbUrl
	 * null, and pieces after the third are ignored. Null, empty or whitespace-only input returns
	 * null, while other input is not trimmed.
	 */
	public static DoResult parse(String content) {
		if (content == null || "".equals(content.trim())) {
			return null;
		}
		// String.split drops trailing empty pieces, so "k`u`" yields two elements. An empty middle
		// piece, as in "k``t", is kept, which gives an empty url.
		String[] fieldArray = content.split("`");
		DoResult result = new DoResult();
		int pos = 0;
		for (String filedValue : fieldArray) {
			if (filedValue == null){
				continue;
			}
			if(pos == 0){
				result.aliyunKey=filedValue;
			}
			if(pos == 1){
				result.url=filedValue;
			}
			if(pos == 2){
				result.tbUrl=filedValue;
			}
			pos++;
		}
		return result;
	}
}
