/*
 * Plain data holder with three public string fields: cover URL, name and mNum.
 */
package com.dravebex.album;

public class Album {
	public String mCoverUrl;
	public String mName;
	public String mNum;
}
