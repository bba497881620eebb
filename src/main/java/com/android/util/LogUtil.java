/*
 * Wraps android.util.Log behind a DEBUG switch and writes text to files under Config.ROOT_DIR.
 * Because DEBUG is false, all five log methods do nothing. writeFile reports success or failure as
 * a boolean instead of throwing.
 */
package com.android.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 *  @description
 *  日志工具类
 */
public class LogUtil {

	/**
	 * A compile-time constant, so the Log calls inside the if blocks can be left out of the
	 * compiled code.
	 */
	private static final boolean DEBUG = false;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, msg);
		}
	}
	
	public static boolean writeFile(String fileName, String str) {
		// The two-argument form appends to an existing file.
		return writeFile(fileName, str, true);
	}

	/***
	 * 写文件到SD卡
	 * 
	 * @param fileName
	 * @param str
	 * @Description
	 */
	public static boolean writeFile(String fileName, String str, boolean append) {
		FileWriter fw = null;
		try {
			// fileName is relative to ROOT_DIR, so "a.txt" becomes ROOT_DIR + "/a.txt".
			File file = new File(Config.ROOT_DIR + File.separator + fileName);
			fw = new FileWriter(file, append);
			fw.write(str);
			// true is returned even if the close in finally then throws, because that exception is
			// caught and only printed.
			return true;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Reached only when opening or writing the file threw.
		return false;
	}
}
