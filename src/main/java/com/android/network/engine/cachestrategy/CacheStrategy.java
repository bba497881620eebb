/*
 * Maps a request URL, plus an optional command prefix, to a file under Config.CACHE_DIR and uses
 * the file's modification time to decide whether a request must go to the network. The name is
 * derived from mUrl on every call, so setUrl must come before any file method, and a later setUrl
 * points the same object at a different file.
 */
package com.android.network.engine.cachestrategy;

import com.android.util.Config;
import com.android.util.IOTools;
import com.android.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存策略：按请求地址把服务器返回保存为缓存文件，缓存时间内直接读取缓存
 */
public class CacheStrategy {
	/** 默认缓存时间：一天 */
	private static final long DEFAULT_CACHE_TIME = 24 * 60 * 60 * 1000L;

	private boolean mCacheable;
	private String mCmd;
	private String mUrl;
	/**
	 * Expiry window in milliseconds; the default is 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private long mCacheTime = DEFAULT_CACHE_TIME;

	public CacheStrategy(boolean cacheable) {
		this(cacheable, null);
	}

	public CacheStrategy(boolean cacheable, String cmd) {
		mCacheable = cacheable;
		mCmd = cmd;
	}

	public boolean isCacheable() {
		return mCacheable;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * @param cacheTime 毫秒
	 */
	public void setCacheTime(long cacheTime) {
		mCacheTime = cacheTime;
	}

	/** 没有缓存文件，或缓存文件已超过缓存时间 */
	public boolean isNeedToDoNetWork() {
		// Stale only when the age is strictly greater than mCacheTime. With the default, a file
		// written 86,400,001 ms ago forces a request, while one written exactly 86,400,000 ms ago
		// is still used.
		File cacheFile = getCacheFile();
		return !cacheFile.exists()
				|| System.currentTimeMillis() - cacheFile.lastModified() > mCacheTime;
	}

	/** 缓存文件：缓存目录下以命令和地址的md5命名 */
	public File getCacheFile() {
		// String.valueOf turns a null mUrl into the text "null", so every strategy without a URL
		// shares one file per command.
		String name = MD5Util.md5(String.valueOf(mUrl));
		if (mCmd != null) {
			// The prefix separates commands that use the same URL; with cmd "home" the name
			// becomes "home_" followed by the hash.
			name = mCmd + "_" + name;
		}
		return new File(Config.CACHE_DIR, name);
	}

	public void saveContentToCacheFile(InputStream is) throws IOException {
		File cacheFile = getCacheFile();
		// Creates the cache directory on the first save.
		cacheFile.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(cacheFile);
		try {
			IOTools.copyStream(is, fos);
		} finally {
			// Only the output stream is closed here; the caller still owns and must close the
			// input stream.
			fos.close();
		}
	}

	public InputStream getInputStreamFromCacheFile() throws IOException {
		// Throws FileNotFoundException when no cache file exists.
		return new FileInputStream(getCacheFile());
	}

	public void deleteCacheFile() {
		File cacheFile = getCacheFile();
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
	}
}
