/*
 * Holds app-wide constants: integer codes telling a page where it was opened from, file names, and
 * storage paths built from the external storage root. The paths are plain static Strings computed
 * once when the class loads. ROOT_DIR is SDCARD_DIR plus CHEYOOH, and most directories add a
 * subfolder to ROOT_DIR. EXPORT_DIR hangs directly off SDCARD_DIR, and CAR_IMG_DIR is a fixed file
 * URI that is not derived from either.
 */
package com.android.util;

import android.os.Environment;

/**
 *  @description
 * 项目的配置类，通常包含项目的目录
 */

public class Config {

	/** 首页TAB标识 */
	public static final int FROM_BUY_CAR_HOME_PAGE = 0x1;
	/** 搜索页面TAB标识 */
	public static final int FROM_SEARCH = 0x2;
	/** 推荐页面 */
	public static final int FROM_RECOMMEND = 0x3;
	/** 条件筛选页面 */
	public static final int FROM_FILTER = 0x4;
	/** 我的收藏 */
	public static final int FROM_FAVORITE = 0x5;
	/** 相似车系 */
	public static final int FROM_SIMILAR_SERIES = 0x6;
	/** 相似级别 */
	public static final int FROM_SIMILAR_LEVEL = 0x7;
	/** 相似价位 */
	public static final int FROM_SIMILAR_PRICE = 0x8;

	public static final String WZ_RULE_FILE_NAME = "wz_rule.xml";

	public static final String CONFIG_FILE_NAME = "config";

	/**
	 * Read once during class initialization, so later changes to external storage are not seen by
	 * the derived paths below.
	 */
	public static String SDCARD_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * Changing this at runtime does not update ROOT_DIR or the paths built from it, because they
	 * were already concatenated.
	 */
	public static String CHEYOOH = "/cybcarinsurance";

	/** 根目录 */
	public static String ROOT_DIR = SDCARD_DIR + CHEYOOH;
	/** APK下载存放地址 */
	public static String APK_DOWNLOAD_DIR = ROOT_DIR + "/download/.apks";
	/** 下载存放地址 */
	public static String DOWNLOAD_DIR = ROOT_DIR + "/download";
	/** 缓存文件目录 */
	public static String CACHE_DIR = ROOT_DIR + "/cache";
	/** APK存放地址 */
	public static String APK_DIR = ROOT_DIR + "/apk";
	/** 异常日志存放地址 */
	public static String EXCEPTION_DIR = ROOT_DIR + "/exception";
	/** 图片存取放地址 */
	public static String IMAGE_DIR = ROOT_DIR + "/images";
	/** 事故记载存放地址 */
	public static String RECORD_DIR = ROOT_DIR + "/事故记录";
	/** 导出文件存放地址 */
	public static String EXPORT_DIR = SDCARD_DIR + "/车友会导出数据";
	/** 车型图保存地址*/
	public static String CAR_IMG_DIR = "file:///mnt/sdcard/cheyooh2A/carImage";
	

}
