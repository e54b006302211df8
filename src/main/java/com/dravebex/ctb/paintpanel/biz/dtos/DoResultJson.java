/*
 * Same three fields as DoResult, without constructors, serialisation or string conversion.
 */
package com.dravebex.ctb.paintpanel.biz.dtos;

public class DoResultJson {
	
	public String aliyunKey;
	public String url;
	public String tbUrl;
}
