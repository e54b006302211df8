/*
 * Enumerates four loading-view kinds, each pairing a string name with an integer code from one to
 * four.
 */
package com.dravebex.ctb.paintpanel.constant;

public enum LoadingViewType {

	EFFICT("effects", 1),
	LOAD("load", 2),
	TOOL("tool", 3),
	TEXTVIEW("texttool", 4);

	public String name;
	public int code;

	private LoadingViewType(String name, Integer code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return this.name;
	}

	public Integer getCode() {
		return this.code;
	}
}
