package com.android.interfaces;

import com.android.model.AdvertisementModel;

public interface OnAdActivityClickListener {
	/**
	 * 广告项点击回调
	 */
	public void onAdItemClick(AdvertisementModel advertisementModel);
}
