/*
 * Keeps the registration uid in a private SharedPreferences file. The user counts as registered as
 * soon as any uid string has been saved.
 */
package com.android.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户注册信息，保存在SharedPreferences中
 */
public class UserInfo {

	private static final String PREFS_NAME = "user_info";
	private static final String KEY_UID = "uid";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean hasRegister(Context context) {
		return getUid(context) != null;
	}

	public static String getUid(Context context) {
		return getPrefs(context).getString(KEY_UID, null);
	}

	public static void saveRegisterId(Context context, String uid) {
		// commit writes synchronously, so getUid called right afterwards returns the new uid.
		getPrefs(context).edit().putString(KEY_UID, uid).commit();
	}
}
