/*
 * Downloads the server's config reply into the file given by UrlConfigInfo.getConfigFile.
 * getHttpUrl builds a signed GET url from the registered uid, app version and channel. getNetData
 * fetches the reply through the inherited httpGet, removes any earlier file and streams the new
 * body to disk. A registered uid must exist before any download can be attempted.
 */
package com.android.network.engine;

import android.content.Context;

import com.android.model.UrlConfigInfo;
import com.android.model.UserInfo;
import com.android.util.Config;
import com.android.util.IOTools;
import com.android.util.LogUtil;
import com.android.util.MD5Util;
import com.android.util.NetTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlConfigNetEngine extends BaseNetEngine {
	private static final String TAG = "UrlConfigNetEngine";

	@Override
	protected String getCommand() {
		return "config";
	}

	/**
	 * Builds the config request url: m, version, uid, ver, channel, key and tagversion.
	 * The key is the md5 of uid + secret key + version + raw channel.
	 */
	@Override
	protected String getHttpUrl(Context context) {
		String url = null;
		// Always sent as the version parameter, separate from the app version that is sent as ver.
		String config = "-1";
		String uid = UserInfo.getUid(context);
		if (uid == null) {
			LogUtil.w(TAG, "has not auto register..");
			// Without a uid no url is built, and the caller receives null.
			return null;
		}

		String version = null;
		String channel = null;
		int serverUrlIndex = 0;
		String key = null;

		url = NetTools.getServerUrl();
		serverUrlIndex = url.indexOf("?");
		if (serverUrlIndex > 0) url += "&m=" + getCommand();
		else url += "?m=" + getCommand();
		url += "&version=" + config;
		url += "&uid=" + uid;
		version = NetTools.getVersionName(context);
		url += "&ver=" + version;
		channel = NetTools.getChannelNumber(context);
		String channelEncode;
		try {
			channelEncode = URLEncoder.encode(channel, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			channelEncode = channel;
		}
		url += "&channel=" + channelEncode;
		// The signature is computed over the raw channel rather than channelEncode, so encoding
		// the channel never changes the key.
		key = uid + NetTools.getSecretKey() + version + channel;
		key = MD5Util.md5(key);
		url += "&key=" + key;
		url += "&tagversion=va";
		return url;
	}

	@Override
	public boolean getNetData(Context context) {
		File rootFile = new File(Config.ROOT_DIR);
		if (!rootFile.exists()) rootFile.mkdir();
		File file = UrlConfigInfo.getConfigFile(context);
		// Removing the previous file first means a failed request leaves no stale config behind.
		if (file.exists()) file.delete();
		InputStream is = httpGet(context);
		if (is == null) {
			LogUtil.w(TAG, "net error....");
			return false;
		}
		boolean flag = false;
		try (FileOutputStream fos = new FileOutputStream(file)) {
			IOTools.copyStream(is, fos);
			flag = true;
		} catch (Exception e) {
			// A partial file is deleted when copying fails, so the file exists only after a
			// complete copy.
			if (file.exists()) file.delete();
			e.printStackTrace();
		}

		return  flag;
	}

}
