/*
 * Parses the XML reply to automatic registration. It checks the info element against the
 * "register" page type and reads the new user's id from the uid attribute of the register element.
 * The id stays null when that element or attribute is absent, and parsing still returns true in
 * that case.
 */
package com.android.network.resultdata;

import android.content.Context;
import android.util.Xml;

import com.android.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AutoRegisterResultData extends BaseResultData {
	private static final String TAG = "AutoRegisterResultData";
	Context mContext;

	public AutoRegisterResultData(Context context) {
		mContext = context;
		mExpectPageType = "register";
	}

	public String getUserAutoRegisterId() {
		return mUserId;
	}

	private String mUserId = null;

	@Override
	public boolean parseData(InputStream dataInput) {

		boolean parseSuccess = super.parseData(dataInput);

		if (!parseSuccess) {
			return false;
		} else {
			XmlPullParser xmlParser;
			try {
				xmlParser = Xml.newPullParser();
				xmlParser.setInput(dataInput, "UTF-8");
				int evtType = xmlParser.getEventType();
				String tag;
				while (evtType != XmlPullParser.END_DOCUMENT) {
					// Cancellation through setParseCanceled is checked once per event, so parsing
					// stops at the next event after the flag is set.
					if (isParseDataCanceled) {
						return false;
					}
					// next() runs before the switch, so the initial START_DOCUMENT event is
					// skipped, and the loop ends once END_DOCUMENT is returned.
					evtType = xmlParser.next();
					switch (evtType) {
					case XmlPullParser.START_TAG:
						tag = xmlParser.getName();
						if (tag.equals(INFO_TAG)) {
							Map<String, String> xmlMap = getXmlAttributes(xmlParser);
							boolean isParseInfoSuccess = parseInfoTag(xmlMap);
							if (!isParseInfoSuccess) {
								LogUtil.w(TAG, "parseInfoTag error...");
								return false;
							}
						} else if (tag.equals("register")) {
							Map<String, String> xmlMap = getXmlAttributes(xmlParser);
							// A later register element overwrites the id taken from an earlier
							// one.
							mUserId = xmlMap.get("uid");
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
					}

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.w(TAG, "parseXml error:" + e.toString());
				return false;
			}
		}
	}

}
