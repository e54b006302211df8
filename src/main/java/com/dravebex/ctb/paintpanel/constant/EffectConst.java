/*
 * Defines distinct integer codes for image effects; they are not contiguous, since one effect uses
 * eleven while the rest run one to five.
 */
package com.dravebex.ctb.paintpanel.constant;

public class EffectConst {

	/* 破碎效果 */
	public static final int EFFECT_SUI = 1;

	/* 人物碎效果 */
	public static final int EFFECT_SUIBLACK = 11;

	/* 肥皂泡效果 */
	public static final int EFFECT_SUISOAP = 2;

	/* 鸡蛋效果 */
	public static final int EFFECT_SUIEGG = 3;

	public static final int EFFECT_DUAN = 4;

	/* 强光效果 */
	public static final int EFFECT_QIANG = 5;
}
