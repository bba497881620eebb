/*
 * Shared state and helpers for the XML result parsers. Subclasses set mExpectPageType and call
 * parseData, which checks for null input and for that setting. They then pass the attributes of
 * the info element to parseInfoTag, which records the page type, the numeric error code and the
 * error detail. Static helpers copy element attributes into a map and parse numbers with a
 * fallback default.
 */
package com.android.network.resultdata;

import com.android.util.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BaseResultData {
	protected static final String TAG = "BaseResultData";
	protected static final String INFO_TAG = "info";
	protected String mErrorTip = null;
	/**
	 * Stays -1 until an info element with an error attribute is parsed.
	 */
	protected int mErrorCode = -1;
	private String mPageType = null;
	public String mExpectPageType = null; // 期待返回的数据pagetype显示
	protected boolean isParseDataCanceled = false;
	protected boolean mCanAgency = false;
	/**
	 * isUpdate() returns this field, which starts true; the hasUpdate(Map) helper computes its
	 * answer without storing it here.
	 */
	protected boolean hasUpdate = true;

	public BaseResultData() {
	}

	public BaseResultData(String expectPageType) {
		this.mExpectPageType = expectPageType;
	}

	public boolean isCanAgency() {
		return mCanAgency;
	}

	public void setCanAgency(boolean canAgency) {
		this.mCanAgency = canAgency;
	}

	public boolean isUpdate() {
		return hasUpdate;
	}

	public String getErrorTip() {
		return mErrorTip;
	}

	public String getPageType() {
		return mPageType;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getExpectPageType() {
		return mExpectPageType;
	}

	public void setParseCanceled(boolean isCanceled) {
		this.isParseDataCanceled = isCanceled;
	}

	protected boolean parseInfoTag(Map<String, String> xmlMap) {
		if (xmlMap == null) {
			return false;
		}

		mPageType = xmlMap.get("type");
		// A missing type, or one that differs from the expected page type, fails: for example,
		// type "login" when "register" is expected.
		if (mPageType == null || !mPageType.equals(mExpectPageType)) {
			LogUtil.w(TAG, "xml type error:" + mPageType);
			return false;
		}

		String tmpErrorCode = xmlMap.get("error");
		if (tmpErrorCode == null) {
			LogUtil.w(TAG, "xml error code wrong");
			return false;
		}
		// Integer.valueOf throws NumberFormatException for a value like "ok"; the subclass parsers
		// catch it and return false.
		mErrorCode = Integer.valueOf(tmpErrorCode);
		mErrorTip = xmlMap.get("detail");

		return true;
	}

	/**
	 * has update?
	 */
	protected boolean hasUpdate(Map<String, String> xmlMap) {
		if (xmlMap == null) {
			return false;
		}
		String updateStr = xmlMap.get("hasUpdate");
		if (updateStr == null) {
			return false;
		}
		// Only "0" means no update: "1" or "-1" give true, and a non-numeric value throws.
		int update = Integer.valueOf(updateStr);
		if (update == 0) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * get the timestamp of common update
	 */
	protected String getTimeStamp(Map<String, String> xmlMap) {
		// Throws NullPointerException on a null map, unlike hasUpdate and parseInfoTag, which
		// return false.
		return xmlMap.get("timestamp");

	}

	/**
	 * Maps each attribute name to its value; a repeated name keeps the last value, and the map is
	 * empty for an element without attributes.
	 */
	public static Map<String, String> getXmlAttributes(XmlPullParser xmlParser) {
		Map<String, String> xmlMap = new HashMap<String, String>();
		for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
			xmlMap.put(xmlParser.getAttributeName(i), xmlParser.getAttributeValue(i));
		}

		return xmlMap;
	}

	/**
	 * 这个函数用作默认的解析，子类也可复写此函数
	 */
	public boolean parseData(InputStream dataInput) {
		if (dataInput == null) {
			return false;
		} else {
			if (mExpectPageType == null) {
				// Subclasses must set mExpectPageType in their constructor, otherwise any non-null
				// input throws here.
				throw new RuntimeException("mExpectPageType is not initialized, you should init it first");
			}
			return true;
		}
	}

	public boolean parseData(String xml) {
		if (xml == null) {
			return false;
		} else {
			if (mExpectPageType == null) {
				throw new RuntimeException("mExpectPageType is not initialized, you should init it first");
			}
			return true;
		}
	}

	/**
	 * Returns defval for null or unparsable text: parseInt("12a", 0) gives 0, while parseInt("12",
	 * 0) gives 12.
	 */
	protected static int parseInt(String intstr, int defval) {
		if (intstr != null) {
			try {
				defval = Integer.parseInt(intstr);
			} catch (NumberFormatException nfe) {
				;
			}
		}
		return defval;
	}

	/**
	 * Same fallback rule as parseInt: parseFloat(null, 1.5f) returns 1.5f.
	 */
	protected static float parseFloat(String floatstr, float defval) {
		if (floatstr != null) {
			try {
				defval = Float.parseFloat(floatstr);
			} catch (NumberFormatException nfe) {
				;
			}
		}
		return defval;
	}

	protected static double parseDouble(String doublestr, double defval) {
		if (doublestr != null) {
			try {
				defval = Double.parseDouble(doublestr);
			} catch (NumberFormatException nfe) {
				;
			}
		}
		return defval;
	}

	
}
