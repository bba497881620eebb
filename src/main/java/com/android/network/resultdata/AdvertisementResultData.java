/*
 * Parses the home advertisement JSON reply into four lists of AdvertisementModel (top banner, hot
 * icons, hot loans and hot credit cards), plus the loan and credit card tab strings. parseData
 * first lets the base class check the stream and the expected page type. It then reads the whole
 * stream as text and fills every list in one pass. Any missing key or wrong type ends the parse
 * with false. The lists stay null until parseData reaches them or a setter assigns them.
 */
package com.android.network.resultdata;

import android.content.Context;

import com.android.model.AdvertisementModel;
import com.android.util.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告条结果
 */
public class AdvertisementResultData extends BaseResultData {
	/**
	 * Set only through setResult and read through the two getResult methods; parseData never
	 * assigns it.
	 */
	private AdvertisementModel result;
	/**
	 * 顶部广告条 top_banner
	 */
	private ArrayList<AdvertisementModel> mTopBannerList = null;
	/**
	 * hot_icon
	 */
	private ArrayList<AdvertisementModel> mIconList = null;
	/**
	 * hot_loan
	 */
	private ArrayList<AdvertisementModel> mHotProductList = null;
	/**
	 * hot_credit_card
	 */
	private ArrayList<AdvertisementModel> mHotCreditCardList = null;

	/**
	 *loan_tab 
	 */
	private String loanUrl;
	/**
	 * credit_card_tab
	 */
	private String creditCard;
	
	/**
	 * Holds the JSON error field as text; it is separate from the inherited int error code, so
	 * getErrorCode() still returns that base value.
	 */
	private String mErrorCode;

	public String getLoanUrl() {
		return loanUrl;
	}

	public String getCreditCard() {
		return creditCard;
	}
	
	public String getmErrorCode() {
		return mErrorCode;
	}
	
	public ArrayList<AdvertisementModel> getmTopBannerList() {
		return mTopBannerList;
	}

	public void setmTopBannerList(
			ArrayList<AdvertisementModel> mTopBannerList) {
		this.mTopBannerList = mTopBannerList;
	}

	public void setmIconList(ArrayList<AdvertisementModel> mIconList) {
		this.mIconList = mIconList;
	}

	public void setmHotProductList(
			ArrayList<AdvertisementModel> mHotProductList) {
		this.mHotProductList = mHotProductList;
	}

	public void setmHotCreditCardList(
			ArrayList<AdvertisementModel> mHotCreditCardList) {
		this.mHotCreditCardList = mHotCreditCardList;
	}

	public ArrayList<AdvertisementModel> getmIconList() {
		return mIconList;
	}

	public ArrayList<AdvertisementModel> getmHotProductList() {
		return mHotProductList;
	}

	public ArrayList<AdvertisementModel> getmHotCreditCardList() {
		return mHotCreditCardList;
	}

	public AdvertisementResultData() {
		// Required before parseData, since the base parse throws a RuntimeException when no
		// expected page type is set.
		mExpectPageType = "jr_ad_home_ads";
	}
	
	public AdvertisementModel getResult() {
		return result;
	}

	public void setResult(AdvertisementModel result) {
		this.result = result;
	}

	/**
	 * The context is ignored, and this returns the same value as getResult().
	 */
	public AdvertisementModel getResult(Context context) {
		return result;
	}

	@Override
	public boolean parseData(InputStream dataInput) {
		boolean isSuccess = super.parseData(dataInput);
		if (isSuccess) {
			// Reads the same stream the base check received; the base check only tests it for null
			// and does not read from it.
			String jsonString = inputStream2String(dataInput);
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// 错误码
				 mErrorCode = jsonObj.getString("error");
				// getJSONObject, getJSONArray and getString throw JSONException when a key is
				// missing, so every section below must be present in the reply, even if its array
				// is empty.
				JSONObject data = jsonObj.getJSONObject("data");
				// Fresh lists replace any from an earlier parse, so reusing this object does not
				// pile up items.
				mTopBannerList = new ArrayList<AdvertisementModel>();
				mIconList = new ArrayList<AdvertisementModel>();
				mHotProductList = new ArrayList<AdvertisementModel>();
				mHotCreditCardList = new ArrayList<AdvertisementModel>();
				JSONArray topBannerArrays = data.getJSONArray("top_banner");
				JSONArray iconArrays = data.getJSONArray("hot_icon");
				JSONArray hotProductArrays = data.getJSONArray("hot_loan");
				JSONArray hotCreditCardArrays = data
						.getJSONArray("hot_credit_card");
				loanUrl = data.getString("loan_tab");
				creditCard = data.getString("credit_card_tab");
				// banner
				for (int i = 0; i < topBannerArrays.length(); i++) {
					AdvertisementModel bean = new AdvertisementModel();
					JSONObject ob = topBannerArrays.getJSONObject(i);
					bean.setAdCode(ob.getString("ad_code"));
					bean.setAdId(ob.getString("ad_id"));
					bean.setLinkUrl(ob.getString("link_url"));
					bean.setPicUrl(ob.getString("pic_url"));
					bean.setClickType(ob.getInt("click_type"));
					bean.setTitle(ob.getString("title"));
					mTopBannerList.add(bean);
				}
				// icon
				for (int i = 0; i < iconArrays.length(); i++) {
					AdvertisementModel bean = new AdvertisementModel();
					JSONObject ob =iconArrays.getJSONObject(i);
					bean.setSubTitle(ob.getString("sub_title"));
					bean.setAdId(ob.getString("ad_id"));
					bean.setAdCode(ob.getString("ad_code"));
					bean.setLinkUrl(ob.getString("link_url"));
					// pic_url is read with get rather than getString, so the setter receives the
					// raw JSON value in whatever type it holds.
					bean.setPicUrl(ob.get("pic_url"));
					bean.setClickType(ob.getInt("click_type"));
					bean.setTitle(ob.getString("title"));
					mIconList.add(bean);
				}
				// hot loan
				for (int i = 0; i < hotProductArrays.length(); i++) {
					AdvertisementModel bean = new AdvertisementModel();
					JSONObject ob = hotProductArrays.getJSONObject(i);
					// Display text is built here: a loan_limit of "5000" becomes "额度：5000", and an
					// apply_num of "120" becomes "120人".
					bean.setLoanLimit("额度："+ob.getString("loan_limit"));
					bean.setApplyNum(ob.getString("apply_num")+"人");
					bean.setAdId(ob.getString("ad_id"));
					bean.setAdCode(ob.getString("ad_code"));
					bean.setLinkUrl(ob.getString("link_url"));
					bean.setPicUrl(ob.get("pic_url"));
					bean.setClickType(ob.getInt("click_type"));
					bean.setTitle(ob.getString("title"));
					bean.setMoneyRate(ob.getString("monthly_rate"));	
					mHotProductList.add(bean);
				}
				// hot credit card
				for (int i = 0; i < hotCreditCardArrays.length(); i++) {
					// Credit card entries read neither loan_limit nor monthly_rate, unlike the hot
					// loan entries.
					AdvertisementModel bean = new AdvertisementModel();
					JSONObject ob = hotCreditCardArrays.getJSONObject(i);
					bean.setApplyNum(ob.getString("apply_num")+"人");
					bean.setAdId(ob.getString("ad_id"));
					bean.setAdCode(ob.getString("ad_code"));
					bean.setLinkUrl(ob.getString("link_url"));
					bean.setPicUrl(ob.get("pic_url"));
					bean.setClickType(ob.getInt("click_type"));
					bean.setTitle(ob.getString("title"));
					mHotCreditCardList.add(bean);
				}

				return true;
			} catch (JSONException e) {
				// A JSON error is only printed, and the method falls through to return false.
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Delegates to IOUtils to read the stream into the text the JSON parser needs.
	 */
	public String inputStream2String(InputStream inputStream) {
		return IOUtils.inputStream2String(inputStream);
	}
}
