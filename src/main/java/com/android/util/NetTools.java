/*
 * Static helpers for the network layer. They resolve the server base URL from a system property,
 * check connectivity through ConnectivityManager, open connections through the system HTTP proxy,
 * set and read HTTP headers, and read device and package details. Lookups that can fail return
 * null, an empty string or a hash of whatever was collected instead of throwing, while
 * getCmwapConnect passes IOException on to the caller.
 */
package com.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.financecredit.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  @description
 *  网络工具类：服务器地址、网络状态、公共请求头、设备与渠道信息
 */
public class NetTools {

	/** 服务器地址的设置项（系统属性），默认指向本机的替代服务器 */
	public static final String SERVER_URL_KEY = "financecredit.server";
	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8090/api";

	private static final String SECRET_KEY = "financecredit";
	/**
	 * Manifest meta-data key read by getChannelNumber.
	 */
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	/**
	 * The property is read on every call, so setting it at runtime redirects later requests;
	 * TestStub relies on this.
	 */
	public static String getServerUrl() {
		return System.getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL);
	}

	/** 临时接口地址，与服务器地址同一设置 */
	public static String getTempUrl() {
		// Same value as getServerUrl, including the property override.
		return getServerUrl();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager yields null, which the callers treat as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Needs an active network that is also connected; a network that is still connecting
		// counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailableWithToast(Context context) {
		boolean available = isNetworkAvailable(context);
		if (!available) {
			// A Toast needs a thread with a Looper, so this variant belongs on the main thread.
			Toast.makeText(context, R.string.net_error_retry, Toast.LENGTH_SHORT).show();
		}
		return available;
	}

	public static boolean isCmwap(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// True only when the active network's extra info equals "cmwap", ignoring case. Null extra
		// info gives false because equalsIgnoreCase is called on the literal.
		return info != null && "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}

	/** 通过系统设置的代理建立连接 */
	@SuppressWarnings("deprecation")
	public static HttpURLConnection getCmwapConnect(String url) throws IOException {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		// With no system proxy host or a port of zero or less, it falls back to a direct
		// connection, so it works on any network despite its name.
		if (TextUtils.isEmpty(host) || port <= 0) {
			return (HttpURLConnection) new URL(url).openConnection();
		}
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
		return (HttpURLConnection) new URL(url).openConnection(proxy);
	}

	public static void setCommonHttpHeader(HttpURLConnection conn) {
		// Every request sets the same charset and User-Agent; the caller adds anything
		// request-specific.
		conn.setRequestProperty("Accept-Charset", "utf-8");
		conn.setRequestProperty("User-Agent", "FinanceCredit Android");
	}

	/** 响应头，名称转为小写 */
	public static Map<String, String> getHttpResponseHeader(HttpURLConnection conn) {
		Map<String, String> headers = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			// HttpURLConnection lists the status line under a null key. It is skipped here because
			// toLowerCase on it would throw.
			if (entry.getKey() != null) {
				// Keys are lowercased for case-insensitive lookup, and repeated headers are joined
				// with commas, so two values "a" and "b" become "a,b".
				headers.put(entry.getKey().toLowerCase(), TextUtils.join(",", entry.getValue()));
			}
		}
		return headers;
	}

	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing permission, gives null; getDeviceId itself may also
			// return null.
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// Any exception, including a missing WifiManager, gives null.
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package cannot be found, never null.
			return "";
		}
	}

	/** 渠道号，取自 manifest 的 meta-data，取不到时为空串 */
	public static String getChannelNumber(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Both checks are needed: metaData is null when the manifest has no meta-data, and get
			// returns null for an absent key. toString also handles numeric channels, which
			// Android stores as Integer.
			if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
				return info.metaData.get(CHANNEL_KEY).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getSecretKey() {
		return SECRET_KEY;
	}

	/** 应用签名证书的md5 */
	@SuppressWarnings("deprecation")
	public static String getAppKeyMd5(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures != null) {
				for (Signature signature : signatures) {
					// Concatenates the character form of every signing certificate in order before
					// hashing. If the lookup fails or there are no signatures, the hash covers an
					// empty string.
					sb.append(signature.toCharsString());
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return MD5Util.md5(sb.toString());
	}
}
