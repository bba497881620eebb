/*
 * Requests the home-ads command through the inherited GET flow, parsing the reply into
 * AdvertisementResultData and adding a JSON format flag to the shared signed URL.
 */
package com.android.network.engine;

import android.content.Context;

import com.android.network.resultdata.AdvertisementResultData;

public class AdvertisementEngine extends BaseNetEngine {
	public AdvertisementEngine()
	{
		mResultData = new AdvertisementResultData();
	}

	@Override
	protected String getHttpUrl(Context context) {
		String url = super.getHttpUrl(context);
		// A null base URL (no command or no registered uid) is passed on so httpGet skips the
		// request.
		if (url == null)
		{
			return null;
		}
		url += "&fmt=json";
		return url;
	}

	@Override
	protected String getCommand()
	{
		return "jr_ad_home_ads";
	}


}
