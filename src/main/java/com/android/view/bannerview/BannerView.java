/*
 * A layout that inflates a banner pager, a radio group of page dots and a bottom line, and pages
 * on its own. setBanners hands the list to the shared BannerAdapter, attaches it and starts at a
 * far-forward page so the user can also swipe backwards. It then adjusts gestures and rebuilds the
 * dots. startSwitch schedules a Timer whose task posts a one-page advance to the Handler. Touches
 * stop the timer on down and restart it on up or cancel. onPageSelected folds the endless page
 * index back onto a dot.
 */
package com.android.view.bannerview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.financecredit.R;
import com.android.interfaces.OnAdActivityClickListener;
import com.android.model.AdvertisementModel;
import com.android.util.UITools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener {

	private BannerLoopViewPager mViewPager;
	private BannerAdapter mAdapter;
	private RadioGroup mRadioGroup;
	private View bottomLine;
	private boolean showPageChooser = true;
	/**
	 * Seconds; 3.5 becomes a 3500 ms first delay and a 3500 ms period in startSwitch.
	 */
	private float periodTime = 3.5f;
	private boolean showBottomLine = true;
	private int mCurrentIndex = 0;
	private List<AdvertisementModel> mBanners;
	private Timer mTimer;
	/**
	 * Created on the thread that builds the view, normally the UI thread, so posted runnables run
	 * there.
	 */
	private Handler mHandler = new Handler();
	private boolean isGestureEnabled = true;
	/**
	 * Height in dp, set only by the four-argument constructor before init reads it; elsewhere it
	 * stays 0 and the layout's own height is kept.
	 */
	private int mBannerHeight;

	public BannerView(Context context) {
		super(context);
		init(true);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(true);
	}

	public BannerView(Context context, boolean isShow) {
		super(context);
		showBottomLine = isShow;
		init(true);
	}

	public BannerView(Context context, boolean needWeatherOilBanner,
			int bannerHeight) {
		super(context);
		mBannerHeight = bannerHeight;
		init(false);
	}

	public void setViewPageGestureEnabled(boolean enable) {
		isGestureEnabled = enable;
		mViewPager.setGestureEnabled(enable);
	}

	private void init(boolean setHeight) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.home_banner_layout, null);
		mViewPager = (BannerLoopViewPager) view
				.findViewById(R.id.home_banner_viewpager);
		// Converts the dp height to pixels for the pager's RelativeLayout parameters.
		if (mBannerHeight > 0) {
			mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT ,
	                 UITools.dip2px(getContext(), mBannerHeight)));

		} 
		mRadioGroup = (RadioGroup) view
				.findViewById(R.id.home_banner_radiogroup);
		bottomLine = view.findViewById(R.id.home_banner_line);
		if (!showBottomLine)
			bottomLine.setVisibility(View.GONE);
		addView(view);
		mBanners = new ArrayList<AdvertisementModel>();
		mAdapter = new BannerAdapter(getContext());
		mViewPager.setOnPageChangeListener(this);
		// mBanners is still empty here, so this only hides the dot group.
		updateRadioGroup();
	}

	private void updateRadioGroup() {

		if (!showPageChooser) {
			mRadioGroup.removeAllViews();
			return;
		}

		mRadioGroup.removeAllViews();
		// With fewer than two banners there is nothing to page between, so the dots are hidden.
		if (mBanners.size() < 2) {
			mRadioGroup.setVisibility(View.GONE);
			return;
		}
		mRadioGroup.setVisibility(View.VISIBLE);
		for (int i = 0; i < mBanners.size(); i++) {
			mRadioGroup.addView(createRadioButton());
		}
		((RadioButton) mRadioGroup.getChildAt(mCurrentIndex)).setChecked(true);
	}

	private RadioButton createRadioButton() {
		RadioButton btn = new RadioButton(getContext());

		// Each dot is 10 dp wide.
		btn.setLayoutParams(new RadioGroup.LayoutParams(UITools.dip2px(getContext(), 10), LayoutParams.WRAP_CONTENT));
		btn.setGravity(Gravity.BOTTOM);
		btn.setButtonDrawable(R.drawable.radio_btn_selector);

		return btn;
	}

	public void setBanners(List<AdvertisementModel> banners) {
		// A null or empty list is ignored and the previous banners stay.
		if (banners != null && banners.size() != 0) {
			mBanners = banners;
			mAdapter.setBanners(banners);
			mViewPager.setAdapter(mAdapter);
			// With 4 banners this starts at page 200; 200 % 4 is 0, so banner 0 shows with 200
			// pages of room to swipe back.
			mViewPager.setCurrentItem(banners.size() * 50);
			checkPageGestureCanTouch();
			updateRadioGroup();
		}

	}

	/**
	 * 当数据总木只有一个的时候，banner就固定了，没有过度动画了。
	 */
	private void checkPageGestureCanTouch() {
		// When gestures were turned off through setViewPageGestureEnabled this check is skipped,
		// and the pager and line keep their state.
		if (isGestureEnabled) {
			// A single banner stops the timer, locks swiping and hides the bottom line.
			if (mAdapter.getmList().size() <= 1) {
				stopSwitch();
				mViewPager.setGestureEnabled(false);
				showBottomLine = false;
			}else {
				showBottomLine = true;
				mViewPager.setGestureEnabled(true);
			}
			bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
		}
		
	}

	public void setBannerClickListener(
			OnAdActivityClickListener onClick) {
		mAdapter.setBannerItemClickListener(onClick);
	}

	public void setPeriodTime(float time) {
		this.periodTime = time;
	}

	public void startSwitch() {
		// Cancelling first means repeated calls never leave two timers running.
		stopSwitch();
		// With one banner or none, no timer is scheduled.
		if (mBanners != null && mBanners.size() > 1) {
			mTimer = new Timer();
			mTimer.schedule(new AutoPageChangeTask(),
					(int) (periodTime * 1000), (int) (periodTime * 1000));

		}

	}

	public void stopSwitch() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// With 4 banners, page 203 maps to dot 3.
		if (position >= mAdapter.getSize() && mAdapter.getSize() > 0) {
			position = position % mAdapter.getSize();
		}
		// Null when no dots exist (fewer than two banners or chooser hidden); mCurrentIndex then
		// keeps its old value.
		View v = mRadioGroup.getChildAt(position);
		if (v != null) {
			mCurrentIndex = position;
			if (showPageChooser)
				((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The parent sees events before the pager, so a finger on the banner pauses auto-paging,
		// and lifting or cancelling restarts it.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopSwitch();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startSwitch();
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	public boolean isShowPageChooser() {
		return showPageChooser;
	}

	public void setShowPageChooser(boolean showPageChooser) {
		this.showPageChooser = showPageChooser;
		// Turning the chooser back on does not rebuild the dots; that waits for the next
		// updateRadioGroup call from setBanners.
		if (!showPageChooser) {
			mRadioGroup.removeAllViews();
		}
	}

	public BannerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private class AutoPageChangeTask extends TimerTask {

		@Override
		public void run() {

			if (mBanners != null) {
				// Always moves forward one page; the huge page count means it never needs to wrap
				// to zero.
				final int index = mViewPager.getCurrentItem() + 1;

				// page changes must happen on the UI thread
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mViewPager.setCurrentItem(index, true);
					}
				});
			}

		}

	}
}
