/*
 * A response whose data holds the reply's JSON. Its getters read one top-level field of that JSON
 * and fall back to a default when the field is absent or can't be converted. Every getter goes
 * through getElement, so data must be a JSON object whenever it is non-null.
 */
package com.dravebex.ctb.paintpanel.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SignedResponse extends CommonResponse {
	
	public JsonElement data;
	
	private JsonElement getElement(String name) {
		if (data == null || name == null)
			return null;
		
		JsonObject obj = data.getAsJsonObject();
		return obj.get(name);
	}
	
	public boolean hasKey(String name) {
		if (data == null || name == null) {
			return false;
		}
		
		JsonObject obj = data.getAsJsonObject();
		return obj.has(name);
	}
	
	public String getString(String name) {
		return getString(name, null);
		
	}
	
	public String getString(String name, String defval) {
		JsonElement ele = getElement(name);
		String ret = defval;
		if (ele != null) {
			try {
				ret = ele.getAsString();
			} catch (Exception e) {
			}
		}
		return ret;
	}
	
	/**
	 * Gson converts a primitive, so "12" and 12 both give 12. Any other element goes through
	 * getAsString, and a JSON null or unparsable text such as "x" leaves defval.
	 */
	public int getInt(String name, int defval) {
		JsonElement ele = getElement(name);
		int ret = defval;
		if (ele != null) {
			if (ele.isJsonPrimitive()) {
				try {
					ret = ele.getAsInt();
				} catch (Exception e) {
				}
			} else {
				try {
					ret = Integer.parseInt(ele.getAsString());
				} catch (Exception e) {
				}
			}
		}
		
		return ret;
	}
	
	public long getLong(String name, long defval) {
		JsonElement ele = getElement(name);
		long ret = defval;
		if (ele != null) {
			if (ele.isJsonPrimitive()) {
				try {
					ret = ele.getAsLong();
				} catch (Exception e) {
				}
			} else {
				try {
					ret = Long.parseLong(ele.getAsString());
				} catch (Exception e) {
				}
			}
		}
		
		return ret;
	}
	
	public boolean getBoolean(String name) {
		return getBoolean(name, false);
	}
	
	/**
	 * Conversion failures are swallowed, which leaves defval.
	 */
	public boolean getBoolean(String name, boolean defval) {
		JsonElement ele = getElement(name);
		boolean ret = defval;
		if (ele != null) {
			try {
				ret = ele.getAsBoolean();
			} catch (Exception e) {
			}
		}
		
		return ret;
	}
	
}
