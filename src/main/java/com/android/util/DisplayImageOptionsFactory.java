/*
 * Lazily created single factory for Universal Image Loader options. The options show one
 * placeholder while loading, for an empty URI and on failure, and cache images in memory and on
 * disk.
 */
package com.android.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 *  @description
 *  图片显示参数工厂
 */
public class DisplayImageOptionsFactory {

	private static DisplayImageOptionsFactory sInstance;

	private DisplayImageOptionsFactory() {
	}

	/**
	 * synchronized so concurrent first calls still create one instance. Despite the name, every
	 * call after the first returns that same object.
	 */
	public static synchronized DisplayImageOptionsFactory newInstance() {
		if (sInstance == null) {
			sInstance = new DisplayImageOptionsFactory();
		}
		return sInstance;
	}

	/** 加载中、地址为空、加载失败时都显示占位图 */
	public DisplayImageOptions createDisplayImageOptions(int placeholderRes) {
		// A new options object is built on each call, one per placeholder resource.
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
