/*
 * Shows a web page whose URL arrives in the intent, inside a WebView with a title bar and a
 * wait/retry panel. getIntentData reads the URL and, for the fixed link in EDAIJIA_LINK, may
 * append the device's phone number; initView then builds the WebView and loads that URL, so it
 * relies on mHomeUrl already being set. The WebViewClient intercepts links before loading: .apk
 * links are blocked, share-scheme links are parsed for a share URL, and phone-scheme links open
 * the dialer. Page titles are remembered per URL, and Back walks the WebView history before
 * closing the screen.
 */
package com.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.financecredit.R;
import com.android.util.LogUtil;
import com.android.view.dialog.TextDialog;
import com.android.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 活动界面
 */
public class ActivitiesActivity extends BaseActivity implements OnClickListener {

    private static String TAG = "ActivitiesActivity.Sinco";
    /**
     * Intent extra keys used by startActivity and getIntentData.
     */
    public final static String EVENT_URL = "url";
    public final static String EVENT_FROM = "from";
    public final static String EVENT_IMG_URL = "imageUrl";

    public static String KEY_ACTIVITY_MODEL = "ACTIVITY_MODEL";
    /**
     * Prefix of in-page links that carry share data; they are matched case-insensitively and never
     * loaded.
     */
    private static String URL_MATCH_TARGET = "cheyoohaction:shareUrl";

    /**
     * URL of the last page that finished loading; the retry button and onNaviItemClick reload it.
     */
    private String mCurUrl;
    /**
     * Start URL taken from the intent, possibly with a phone parameter appended by addPhoneNumber.
     */
    private String mHomeUrl;
    private String mShareUrl;
    private WebView mWebView;
    private View mWaitView;

    private String mTitleText = "";
    /**
     * Maps a page URL to the last non-empty title received for it, so onPageStarted can show that
     * title again when the page is revisited.
     */
    private HashMap<String, String> titleMap = new HashMap<String, String>();
    private TitleBarLayout mTitleLayout;

    private static final String EDAIJIA_LINK = "http://h5.edaijia.cn/app/index.html";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ad_webview;
    }

    @Override
    protected void initView() {
        // Loads mHomeUrl, so getIntentData must already have run; the wait panel stays over the
        // page until the first onPageFinished.
        initWebView(mHomeUrl);
        initWaitView();


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        mHomeUrl = intent.getStringExtra(EVENT_URL);
        LogUtil.d(TAG, "Sinco_ URL = " + mHomeUrl);

        if (intent.hasExtra(EVENT_IMG_URL)) {
        }

        // 检测是否跳转代驾页面，若是则添加电话号码
        if (null != mHomeUrl && mHomeUrl.startsWith(EDAIJIA_LINK)) {
            // getLine1Number may give null or an empty string, and in that case the URL is left
            // unchanged.
            String number = getPhoneNumber();
            if (!TextUtils.isEmpty(number)) {
                addPhoneNumber(mHomeUrl, number);
            }
        }
    }


    /** 要加入自己拷过去的界面里面 */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void initWaitView() {
        mWaitView = findViewById(R.id.wait_view_layout);
        // The wait panel is visible from the start and its button is wired to onClick for
        // retrying.
        mWaitView.setVisibility(View.VISIBLE);
        mWaitView.findViewById(R.id.wait_view_layout_button).setOnClickListener(this);
    }

    /**
     * Hides the page and shows the progress bar and loading text, then detaches the retry button's
     * listener so taps during loading start no more reloads.
     */
    private void showWait() {
        mWebView.setVisibility(View.GONE);
        mWaitView.setVisibility(View.VISIBLE);
        mWaitView.findViewById(R.id.wait_view_layout_progress_bar).setVisibility(View.VISIBLE);
        ((TextView) mWaitView.findViewById(R.id.wait_view_layout_textview))
                .setText(R.string.loading_wait);
        mWaitView.findViewById(R.id.wait_view_layout_button).setOnClickListener(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final String webViewurl) {
        mWebView = (WebView) findViewById(R.id.browser_layout_webview);

        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);

        // WebView数据库的初始化
        ws.setDatabaseEnabled(true);
        // App-private directory for the geolocation database, created by getDir if it does not
        // exist.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        ws.setGeolocationDatabasePath(dir);
        ws.setGeolocationEnabled(true);
        ws.setDomStorageEnabled(true);

        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 监听下载请求
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                if (!TextUtils.isEmpty(url)) {
                }
            }
        });

        // webView的回调对象
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true cancels the navigation, so .apk links are neither loaded nor
                // downloaded.
                if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
                    return true;
                } else if (url != null
                        && url.length() > URL_MATCH_TARGET.length()
                        && url.substring(0, URL_MATCH_TARGET.length()).equalsIgnoreCase(
                                URL_MATCH_TARGET)) {
                    // parseUrl takes the single-quoted values in order: title, icon URL, share
                    // URL. For "cheyoohaction:shareUrl('a','b','c')", paras is {"a","b","c"} and
                    // mShareUrl becomes "c"; a missing third value leaves it null.
                    String paras[] = parseUrl(url, 3);
                    mShareUrl = paras[2]; // 获取shareUrl
                    LogUtil.i(TAG, "title: " + paras[0] + " icoUrl:" + paras[1] + " shareUrl:"
                            + mShareUrl);

                } else {
                    // Any link that is neither an .apk nor a share link is checked for a phone
                    // scheme.
                    String phone = getTelephoneNumber(url);
                    if (phone != null) {// 尝试匹配电话
                        // ACTION_DIAL only opens the dialer with the number filled in. If the
                        // dialer cannot be started, the failure is printed and the link is still
                        // consumed.
                        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        try {
                            startActivity(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        // Links that are not phone links fall through to the default handling and
                        // load in this WebView.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                // Share links end here and return true, so the WebView does not navigate to them.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the title recorded earlier for this URL at once, instead of waiting for
                // onReceivedTitle.
                if (titleMap.containsKey(url)) {
                    mTitleLayout.setTitleText(titleMap.get(url));
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The first finished page, or a finished retry, hides the wait panel and reveals
                // the WebView.
                if (mWaitView.getVisibility() == View.VISIBLE) {
                    mWaitView.setVisibility(View.GONE);
                }
                mWebView.setVisibility(View.VISIBLE);
                mCurUrl = url;
                // The close icon is shown only while there is history to go back through, because
                // Back alone would then not leave the screen.
                if (mWebView.canGoBack()) {
                    mTitleLayout.showTitleBarCloseIcon();
                } else {
                    mTitleLayout.hideTitleBarCloseIcon();
                }
                LogUtil.e(TAG, "onPageFinished: " + url);
                super.onPageFinished(view, url);
            }

        });

        // WebChromeClient是辅助 WebView
        // 处理Javascript的对话框、网站图标、网站 title、加载进度等。
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    mTitleText = title;
                    // The title is stored under the WebView's current URL, which onPageStarted
                    // later looks up.
                    titleMap.put(view.getUrl(), title);
                    mTitleLayout.setTitleText(mTitleText);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissions.Callback callback) {
                // Asks the user each time a page requests location. Refuse reports false without
                // remembering the choice; Allow grants access and asks WebView to retain the
                // decision.
                final TextDialog dialog = new TextDialog(ActivitiesActivity.this);
                dialog.showTitle(R.string.tip);
                dialog.setContent("\"" + origin + "\""
                        + getString(R.string.dialog_text_use_location));
                dialog.showButton1(getString(R.string.dialog_text_refuse),
                        new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.invoke(origin, false, false);
                        dialog.dismiss();
                    }
                });
                dialog.showButton2(getString(R.string.dialog_text_allow),
                        new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.invoke(origin, true, true);
                        dialog.dismiss();
                    }
                });

                // The dialog is shown only while the activity is not finishing, because showing a
                // dialog on a finishing activity can fail.
                if (!isFinishing()) {
                    dialog.show();
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            /**
             * js的alert信息，默认实现去掉的对话框，在此实现自己的对话框
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Shows the JavaScript alert text in a HintDialog; the confirm button only closes
                // it.
                final HintDialog dlg = new HintDialog(ActivitiesActivity.this);
                dlg.setContent(message);
                dlg.showTitle(getString(R.string.tip));
                dlg.setOnClickListener(getString(R.string.confirm), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.cancel();
                    }
                });
                // The alert is answered at once, so the page's script goes on without waiting for
                // the user. Returning true stops WebView from showing its own dialog.
                result.cancel();
                if (!isFinishing()) {
                    dlg.show();
                }

                return true;
            }

        });

        mWebView.loadUrl(webViewurl);
    }

    /**
     * Returns the rest of the URL after the first phone prefix it starts with, or null if it
     * starts with none. For "tel:12345" the result is "12345"; a prefix that appears later in the
     * URL does not count.
     */
    private String getTelephoneNumber(String url) {

        String[] preArray = new String[] {
                "wtai://wp/mc;", "callto:", "tel:"
        };
        String phone = null;
        int startIndex;
        for (String pre : preArray)
        {
            startIndex = url.indexOf(pre);
            if (startIndex == 0)
            {
                phone = url.substring(pre.length() + startIndex);
                break;
            }
        }

        return phone;
    }


    @Override
    protected void initTitle() {

        mTitleLayout = (TitleBarLayout) findViewById(R.id.title_bar_layout);

    }

    /**
     * Collects the contents of each single-quoted segment in order, URL-decoded as UTF-8, into an
     * array of paramNum slots. For example, 'a%20b' becomes "a b". Slots with no matching segment
     * stay null.
     */
    private String[] parseUrl(String url, int paramNum) {

        String[] paras = new String[paramNum];
        // The non-greedy group stops at the next quote, so every pair of quotes yields one value.
        Pattern p = Pattern.compile("'(.*?)'");
        Matcher m = p.matcher(url);
        int index = 0;
        while (m.find()) {
            String s = m.group(1);
            if (s != null) {
                try {
                    paras[index++] = URLDecoder.decode(s, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                paras[index++] = "";

            }

        }
        return paras;
    }

    /**
     * Steps back one page in the WebView history; only when there is none does it close the
     * screen. The hardware Back key and the title bar's back icon both use this.
     */
    private void backClick() {
        Log.e("mWebView.canGoBack()", "" + mWebView.canGoBack());
        if (mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            finish();
        }
    }

    /** 实现此函数来响应按钮事件 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed here, so the default Back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
            backClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry button reloads the last finished page, or the home URL if no page has
            // finished yet, and then shows the wait panel until onPageFinished hides it.
            case R.id.wait_view_layout_button:
                // 用当前的url尝试重连
                if (TextUtils.isEmpty(mCurUrl)) {
                    mWebView.loadUrl(mHomeUrl);
                } else {
                    mWebView.loadUrl(mCurUrl);
                }
                showWait();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the cache (disk files included), the history and find-in-page matches, then
        // destroys the WebView before the activity is torn down.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        backClick();
    }

    @Override
    public void onCloseClick() {
        finish();
    }

    @Override
    public void onActionClick() {

    }

    @Override
    public void onNaviItemClick(int position) {
        // Item 0 reloads the current page, but only after a page has finished loading at least
        // once.
        if (mCurUrl != null && position == 0) {
            mWebView.loadUrl(mCurUrl);
        }
    }

    /**
     * 启动页面
     * 
     * @param url
     */
    public static void startActivity(Activity activity, String url, String from) {

        // A null URL opens nothing. The caller's "from" tag and the URL travel as intent extras
        // under EVENT_FROM and EVENT_URL.
        if (url != null) {
            Intent i = new Intent(activity, ActivitiesActivity.class);
            Bundle b = new Bundle();
            b.putString(ActivitiesActivity.EVENT_FROM, from);
            b.putString(ActivitiesActivity.EVENT_URL, url);
            i.putExtras(b);
            activity.startActivity(i);
        }
    }

    /**
     * 获取电话号码
     * 
     * @return local phone number
     */
    private String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the telephony service and can return null or an empty string when the line number
        // is unknown.
        return tm.getLine1Number();
    }

    /**
     * Inner dialog with its own theme and no window title, made of a title, a content text and one
     * button.
     */
    public class HintDialog extends Dialog {

        private TextView mTitleTv;
        private TextView mContentTv;
        private Button mConfirmButton;

        public HintDialog(Context context) {
            super(context, R.style.custom_dialog_theme);
            init();
        }

        private void init() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_hint);
            mTitleTv = (TextView) findViewById(R.id.hint_dialog_title_tv);
            mContentTv = (TextView) findViewById(R.id.hint_dialog_content_tv);
            mConfirmButton = (Button) findViewById(R.id.hint_dialog_button1);
        }

        public void setContent(String content) {
            // Null or empty content is ignored, so the layout's own text stays.
            if (content != null && !"".equals(content)) {
                mContentTv.setText(content);
            }
        }

        public void showTitle(String string) {
            mTitleTv.setText(string);
        }

        public void setOnClickListener(String string, View.OnClickListener onClickListener) {
            mConfirmButton.setText(string);
            mConfirmButton.setOnClickListener(onClickListener);
        }
    }

    private void addPhoneNumber(String url, String number) {
        // The number is appended only when the URL already has a query part. For example,
        // "…index.html?a=1" with "123" becomes "…index.html?a=1&phone=123", and a URL without "?"
        // is left unchanged.
        if (url.indexOf("?") > 0)
        {
            mHomeUrl = url + "&phone=" + number;
        }
    }

}
