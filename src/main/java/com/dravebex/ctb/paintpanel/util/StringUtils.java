/*
 * Static checks for registration input, plus a shared pool of fallback display names.
 */
package com.dravebex.ctb.paintpanel.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串校验与工具。
 */
public class StringUtils {

	/** 没有昵称时随机显示的用户名 */
	public static List<String> randomUserName = new ArrayList<String>(Arrays.asList(
			"路人甲", "路人乙", "神秘画家", "无名氏", "小画家", "涂鸦达人", "过路的", "隔壁老王"));

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 3 到 16 位字母、数字或下划线
	 */
	public static boolean checkUsernameInput(String s) {
		// matches tests the whole string, so "ab" (too short) fails and a null argument throws.
		return s.matches("[A-Za-z0-9_]{3,16}");
	}

	/**
	 * 两次输入的密码是否一致
	 */
	public static boolean check2Password(String password, String password2) {
		// Exact, case-sensitive comparison; a null first password throws.
		return password.equals(password2);
	}
}
