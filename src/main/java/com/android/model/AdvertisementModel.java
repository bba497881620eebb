package com.android.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class AdvertisementModel implements Serializable {
	private static final long serialVersionUID = 1014L;
	public static final int TYPE_WEATHER = 50;

	private String type;
	private  int error;      // 错误码
	private  String msg ;
	private  long displayTime;
	private  String moneyRate;

	private  String applyNum;    //number
	private  String loanLimit;

	private  String money;
	private  String colorTitle;
	private  String colorSubTitle;

	public String getMoneyRate() {
		return moneyRate;
	}

	public void setMoneyRate(String moneyRate) {
		this.moneyRate = moneyRate;
	}

	public String getLoanLimit() {
		return loanLimit;
	}

	public void setLoanLimit(String loanLimit) {
		this.loanLimit = loanLimit;
	}

	public String getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(String applyNum) {
		this.applyNum = applyNum;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public long getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(long displayTime) {
		this.displayTime = displayTime;
	}




	/**
	 * 默认的链接类型是http链接
	 */
	public static final int CLICK_TYPE_LINK = 0;
	/**
	 * 内部api处理的类型
	 */
	public static final int CLICK_TYPE_API = 1;

	public static final int CLICK_TYPE_APK = 2;


	/**
	 * 广告参数
	 */
	private String adId;
	private String adCode;

	/**
	 * 点击类型：默认为链接类型
	 */
	private int clickType;

	private String title;

	private String subTitle;

	/**
	 * 图片地址
	 */
	private String picUrl;

	/**
	 * 点击跳转链接
	 */
	private String linkUrl;
	public AdvertisementModel(){
	}

	public AdvertisementModel(String title, int clickType, String linkUrl, Object picUrl) {
		this(null, null, title, clickType, linkUrl, picUrl);
	}

	public AdvertisementModel(String adId, String adCode, String title, int clickType, String linkUrl, Object picUrl) {
		this.adId = adId;
		this.adCode = adCode;
		this.title = title;
		this.clickType = clickType;
		this.linkUrl = linkUrl;
		setPicUrl(picUrl);
	}

	public static AdvertisementModel buildFromXmlMap(final Map<String, String> mapData) {
		if (null == mapData) {
			return null;
		}
		AdvertisementModel model = new AdvertisementModel();
		model.setLinkUrl(mapData.get("link_url"));
		model.setPicUrl(mapData.get("pic_url"));
		model.setTitle(mapData.get("title"));
		model.setSubTitle(mapData.get("sub_title"));
		model.setAdId(mapData.get("ad_id"));
		model.setAdCode(mapData.get("ad_code"));
		String clickType = mapData.get("click_type");
		if (TextUtils.isEmpty(clickType)) {
			clickType = "0";
		}
		model.setClickType(Integer.valueOf(clickType));
		if (mapData.containsKey("title_color")) {
			model.setColorTitle(mapData.get("title_color"));
		}
		if (mapData.containsKey("sub_title_color")) {
			model.setColorSubTitle(mapData.get("sub_title_color"));
		}
		if (mapData.containsKey("money")) {
			model.setMoney(mapData.get("money"));
		}


		return model;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(Object picUrl) {
		if (null != picUrl && picUrl instanceof Integer) {
			this.picUrl = "drawable://" + picUrl;
		} else if (null != picUrl) {
			this.picUrl = picUrl.toString();
		}
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	public String getColorTitle() {
		return colorTitle;
	}

	public void setColorTitle(String colorTitle) {
		this.colorTitle = colorTitle;
	}

	public String getColorSubTitle() {
		return colorSubTitle;
	}

	public void setColorSubTitle(String colorSubTitle) {
		this.colorSubTitle = colorSubTitle;
	}

	@Override
	public String toString() {
		return title;
	}

}
