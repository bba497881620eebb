/*
 * Shows one remote page in a WebView inside a support-library fragment, with a loading indicator
 * and a fallback layout for when there is no network or no address. On creation the address is
 * taken from MainActivity.creditCardUrl and loaded at once if the network is up. Tapping the
 * fallback layout instead fetches addresses through an AdvertisementEngine on a background thread,
 * and the success callback stores them in this class's static fields and loads the credit-card
 * one. Inner clients send phone-style links to the dialer, toggle the loading indicator and image
 * blocking around each page load, and turn location requests and JavaScript alerts into app
 * dialogs.
 */
package com.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.activity.MainActivity;
import com.android.financecredit.R;
import com.android.network.engine.AdvertisementEngine;
import com.android.network.engine.BaseNetEngine;
import com.android.network.resultdata.AdvertisementResultData;
import com.android.network.task.NetTask;
import com.android.util.NetTools;
import com.android.view.HintDialog;
import com.android.view.LoadingView;
import com.android.view.dialog.TextDialog;
import com.umeng.analytics.MobclickAgent;

public class CreditCardFragment extends Fragment implements DownloadListener,
		LoadingView.IReloadDataDelegate, NetTask.NetTaskListener {

	/**
	 * Passed to both MobclickAgent.onPageStart and onPageEnd, so the start and end events for this
	 * page share the same name.
	 */
	private final String TAG = CreditCardFragment.class.getSimpleName();
	private WebView mWebView;
	/**
	 * Static, so every instance sees the values written by onTaskRunSuccessful; of the two, only
	 * creditCardUrl is read in this class, by showWebView.
	 */
	public static String loanUrl;
	public static String creditCardUrl;
	/**
	 * Address currently shown, null until one is known; reloadData and onResume both depend on it.
	 */
	private String url;
	private LoadingView loadingView;
	private LinearLayout noDataLayout;
	/**
	 * Tag handed to NetTask; the callbacks receive it back but never check it.
	 */
	private int NET_TAG_HOME_AD = 0;
	/**
	 * Starts at 1 and becomes 2 on the first onPause, never going back, so onResume can tell a
	 * return from the first resume.
	 */
	private int isVisible = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_credit, container,
				false);
		NetTools.isNetworkAvailableWithToast(getActivity());
		initView(view);
		// The view was inflated with attachToRoot false, so it normally has no parent; if it does,
		// it is detached so the caller can add it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {

			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// With no address, a return after a pause shows the fallback layout again. With an
		// address, each resume reloads from the static field; if url came only from MainActivity
		// and the static field is still null, showWebView does nothing and the current page stays.
		if (url == null) {
			if (isVisible == 2) {
				loadingView.hideLoadingView();
				noDataLayout.setVisibility(View.VISIBLE);
			}
		} else {
			showWebView();
		}
		super.onResume();
		// Runs after super.onResume, pairing with onPageEnd in onPause.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		// Marks that the fragment has been paused at least once; onResume reads this as 2.
		isVisible = 2;
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * 初始化显示控件
	 */
	private void initView(final View view) {
		// noDataLayout and loadingView must exist before initWebView, because the web clients and
		// the click listener below use them.
		noDataLayout = (LinearLayout) view
				.findViewById(R.id.no_data__credit_layout);
		// Only the first initialisation takes MainActivity's value; if the view is rebuilt, an
		// address already set on this instance is kept.
		if (url == null) {
			url = MainActivity.creditCardUrl;
		}
		loadingView = new LoadingView(getActivity(), view, this);
		initWebView(view);
		// Offline: no load is attempted, the indicator is hidden and the fallback layout is shown
		// instead.
		if (!NetTools.isNetworkAvailable(getActivity())) {

			loadingView.hideLoadingView();
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			if (url != null) {
				// Network images are blocked until onPageFinished unblocks them, so page text
				// appears before images load.
				mWebView.getSettings().setBlockNetworkImage(true);
				mWebView.loadUrl(url);
			}
		}
		// Tapping the fallback checks the network again; if it is up, the layout is hidden and
		// requestDatas starts the fetch that ends in onTaskRunSuccessful.
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetTools.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
							.show();
				} else {
					noDataLayout.setVisibility(View.GONE);
					requestDatas();
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(View view) {

		mWebView = (WebView) view.findViewById(R.id.ad_webview);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDatabaseEnabled(true);
		// Location permission data is kept in the app's private "database" directory, created by
		// getDir if it does not exist.
		String databaseDir = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
		ws.setGeolocationDatabasePath(databaseDir);
		ws.setGeolocationEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setFocusableInTouchMode(true);
		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setDownloadListener(this);
		mWebView.setWebViewClient(new StoreWebViewClient());
		mWebView.setWebChromeClient(new StoreWebChromeClient());
		// A wide viewport together with overview mode makes the page start zoomed out to fit the
		// screen width.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
	}

	private String getTelephoneNumber(String url) {
		String[] preArray = { "wtai://wp/mc;", "callto:", "tel:", };
		String phone = null;
		for (String str : preArray) {
			int startIndex = url.indexOf(str);
			if (startIndex == 0) {

				phone = url.substring(startIndex + str.length());
				break;
			}
		}
		return phone;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		if (!TextUtils.isEmpty(url)) {// 点击链接下载 无下载功能
		}
	}

	@Override
	public void reloadData() {
		// Called by LoadingView through IReloadDataDelegate; reloads whatever address url
		// currently holds.
		mWebView.loadUrl(url);
	}

	/**
	 * 请求服务器数据
	 */
	public void requestDatas() {
		// Each call builds a new engine and task and runs them on a new plain Thread; the result
		// comes back through the NetTaskListener methods below.
		AdvertisementEngine homeEngine = new AdvertisementEngine();
		NetTask homeTask = new NetTask(getActivity(), homeEngine,
				NET_TAG_HOME_AD);
		homeTask.setListener(this);
		new Thread(homeTask).start();
	}

	public void showWebView() {
		// Reads the static field, so an address fetched by any instance is used here; copying it
		// into url lets reloadData and onResume reuse it.
		if (CreditCardFragment.creditCardUrl != null) {
			url = CreditCardFragment.creditCardUrl;
			mWebView.getSettings().setBlockNetworkImage(true);
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void setArguments(Bundle args) {

		super.setArguments(args);
	}

	@Override
	public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
		// The cast relies on AdvertisementEngine producing an AdvertisementResultData; the tag is
		// not checked, because this class starts only one kind of request.
		AdvertisementResultData advertisementResultData = (AdvertisementResultData) engine
				.getResultData();
		loanUrl = advertisementResultData.getLoanUrl();
		creditCardUrl = advertisementResultData.getCreditCard();
		showWebView();
	}

	@Override
	public void onTaskRunError(int tag) {
	}

	@Override
	public void onTaskRunCanceled(int tag) {
	}

	private class StoreWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			String phoneNumber;
			// Phone-style links are rebuilt as "tel:" and sent to the dialer, and returning true
			// stops the WebView from loading them. If startActivity throws, for example when no
			// app can dial, the error is only printed and the link is still treated as handled.
			if ((phoneNumber = getTelephoneNumber(url)) != null) {
				Intent dialIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phoneNumber));
				try {
					startActivity(dialIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Fires for every page load, including redirects, and each one is matched by the hide
			// in onPageFinished.
			loadingView.showLoadingView();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			loadingView.hideLoadingView();
			// Ends the image blocking set before each loadUrl call.
			mWebView.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}

	}

	private class StoreWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
		
		// 定位
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Asks the user about the requesting origin. Refuse invokes the callback with allow
			// false, and Allow invokes it with allow true and retain true, so the WebView
			// remembers the grant for that origin.
			final TextDialog dialog = new TextDialog(getActivity());
			dialog.showTitle(R.string.tip);
			dialog.setContent("\"" + origin + "\"" + getString(R.string.dialog_text_use_location));
			dialog.showButton1(getString(R.string.dialog_text_refuse), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.invoke(origin, false, false);
					dialog.dismiss();
				}
			});
			dialog.showButton2(getString(R.string.dialog_text_allow), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.invoke(origin, true, true);
					dialog.dismiss();
				}
			});
			// No dialog is shown while the activity is finishing, so a closing screen gets no new
			// window.
			if (!getActivity().isFinishing()) {
				dialog.show();
			}
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			final HintDialog dlg = new HintDialog(getActivity());
			dlg.setContent(message);
			dlg.showTitle(getString(R.string.tip));
			dlg.setOnClickListener(getString(R.string.confirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			// Cancelling the result at once lets the page's alert() return without waiting for the
			// user, so the dialog only shows the message. Returning true tells the WebView the
			// alert is handled and it shows no dialog of its own.
			result.cancel();
			if (!getActivity().isFinishing()) {
				dlg.show();
			}
			return true;
		}
	}
}
