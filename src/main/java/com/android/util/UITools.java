/*
 * Converts dp to pixels with the screen density, rounding half up.
 */
package com.android.util;

import android.content.Context;

/**
 *  @description
 *  界面工具类
 */
public class UITools {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest; for example, 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
