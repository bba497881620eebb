/*
 * Builds the GET request for the register command, which is used before a uid exists. Unlike the
 * base URL it identifies the device by IMEI, or by MAC address when no IMEI is available. It signs
 * with an MD5 of the device id, secret key, version and raw channel. The response goes through the
 * inherited getNetData flow into AutoRegisterResultData.
 */
package com.android.network.engine;

import android.content.Context;

import com.android.network.resultdata.AutoRegisterResultData;
import com.android.util.MD5Util;
import com.android.util.NetTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AutoRegisterNetEngine extends BaseNetEngine {

	public AutoRegisterNetEngine(Context context)
	{
		this.mHttpMethod = BaseNetEngine.HTTP_GET;
		mResultData = new AutoRegisterResultData(context);
	}

	@Override
	protected String getHttpUrl(Context context)
	{
		String url = NetTools.getServerUrl();


		// Appends with & when the server URL already carries a query string, otherwise starts one
		// with ?.
		if (url.indexOf("?") > 0)
		{
			url += "&m=" + getCommand();
		}
		else
		{
			url += "?m=" + getCommand();
		}
		String imei = NetTools.getIMEI(context);
		if (imei == null)
		{
			imei = NetTools.getLocalMacAddress(context);
		}
		url += "&imei=" + imei;
		String version = NetTools.getVersionName(context);
		url += "&ver=" + version;

		String channel = NetTools.getChannelNumber(context);
		String channelEncode;
		try {
			channelEncode = URLEncoder.encode(channel,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			channelEncode = channel;
		}
		url += "&channel=" + channelEncode;
		
		// 签名使用未编码的渠道号
		String key = imei + NetTools.getSecretKey() + version+channel;
		key = MD5Util.md5(key);
		url += "&key=" + key;
		url += "&tagversion=va";
		return url;
	}

	protected String getCommand()
	{
		return "register";
	}
}
