/*
 * Hashes a string's bytes with MD5 and renders the digest as lowercase hex. It returns null
 * instead of throwing on any failure, such as an unknown charset.
 */
package com.android.util;

import java.security.MessageDigest;

/**
 *  @description
 *  MD5工具类，输出小写十六进制
 */
public class MD5Util {

	public static String md5(String str) {
		return md5(str, "UTF-8");
	}

	public static String md5(String str, String charset) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes(charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff reads the byte as unsigned, so -1 prints as "ff", and %02x pads to two
				// digits, so the result always has 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
