/*
 * A serializable request envelope: caller info in a nested Client, the payload as an encrypt
 * string or a data map, a sign value and an id.
 */
package com.dravebex.ctb.paintpanel.common;

import java.io.Serializable;
import java.util.Map;

public class CommonRequest implements Serializable {
	
	/**
	 * 客户端信息。
	 */
	public class Client implements Serializable {

		public String caller;  // 调用标识符
		
		public String ex;  // 附加信息
		
	}
	/**
	 * 公用参数。
	 */
	public Client client = new Client();
	
	/**
	 * 请求数据。
	 */
	public String encrypt;

      public Map<String, String> data;

	
	/**
	 * 签名数据。
	 */
	public String sign;
	
	/**
	 * 调用标识。
	 */
	public Long id;

}
