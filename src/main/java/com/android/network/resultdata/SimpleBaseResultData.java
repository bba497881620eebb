/*
 * Generic XML result parser for commands whose reply needs only the info element. The command name
 * doubles as the expected page type. parseData succeeds once the document ends without
 * cancellation, provided each info element present matches that type and carries an error code.
 * All other elements are ignored.
 */
package com.android.network.resultdata;

import android.util.Xml;

import com.android.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SimpleBaseResultData extends BaseResultData {
	public SimpleBaseResultData(String cmd) {
		mExpectPageType = cmd;
	}

	@Override
	public boolean parseData(InputStream dataInput) {
		boolean parseSuccess = super.parseData(dataInput);
		if (!parseSuccess) {
			return false;
		}

		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(dataInput, "UTF-8");
			int evtType = xmlParser.getEventType();
			String tag;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// Checked before each event, so setParseCanceled(true) from another caller aborts
				// the parse with false.
				if (isParseDataCanceled) {
					return false;
				}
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
					} 
					break;
				}
			}
			// A document with no info element also returns true, leaving the error code at -1.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.w(TAG, "parseXml error:" + e.toString());
			return false;
		}

	}
}
