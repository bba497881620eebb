/*
 * Robolectric tests for ActivitiesActivity. Each test starts the activity from the intent that the
 * startActivity helper builds, and then calls the WebViewClient and WebChromeClient captured from
 * the WebView shadow directly instead of loading real pages. They cover title tracking, the close
 * icon, back navigation through history, interception of tel, share and .apk links, JavaScript
 * dialogs, the navigation popup, the retry button and the phone number appended to one kind of
 * link. TitleBarLayout's private views are read by reflection.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.financecredit.R;
import com.android.fragment.WebTabsTest;
import com.android.view.titlebar.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesActivityTest {

    private static final String URL = "http://act.example/activity/spring.html";
    private static final String NEXT_URL = "http://act.example/activity/next.html";

    /**
     * These four fields are set fresh in setUp for every test.
     */
    private ActivitiesActivity mActivity;
    private WebView mWebView;
    private WebViewClient mClient;
    private TitleBarLayout mTitleBar;

    @Before
    public void setUp() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivitiesActivity.startActivity(from, URL, "home");
        // The helper is expected to call startActivity on from; the shadow returns that intent so
        // the activity under test gets exactly the extras the helper puts in.
        Intent intent = shadowOf(from).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
        mWebView = (WebView) mActivity.findViewById(R.id.browser_layout_webview);
        // The captured client lets tests fire page callbacks synchronously.
        mClient = shadowOf(mWebView).getWebViewClient();
        mTitleBar = (TitleBarLayout) mActivity.findViewById(R.id.title_bar_layout);
    }

    /** 像 WebView 一样把两个页面记入历史 */
    private void visitNextPage() {
        // Pushes two entries so the WebView has an earlier page to go back to.
        shadowOf(mWebView).pushEntryToHistory(URL);
        shadowOf(mWebView).pushEntryToHistory(NEXT_URL);
    }

    private String title() {
        // Reads private fields by name through ReflectionHelpers, so renaming mTitleTextView or
        // mCloseLayout in TitleBarLayout breaks these tests at runtime, not at compile time.
        return ((TextView) ReflectionHelpers.getField(mTitleBar, "mTitleTextView")).getText().toString();
    }

    private View closeIcon() {
        return ReflectionHelpers.getField(mTitleBar, "mCloseLayout");
    }

    @Test
    public void loadsIntentUrlAndTracksTitleAndCloseIcon() {
        assertEquals(URL, shadowOf(mWebView).getLastLoadedUrl());
        shadowOf(mWebView).getWebChromeClient().onReceivedTitle(mWebView, "春季活动");
        assertEquals("春季活动", title());

        // After setting another title, onPageStarted is expected to bring back the title last
        // received from the page.
        mTitleBar.setTitleText("别的标题");
        mClient.onPageStarted(mWebView, URL, null);
        assertEquals("春季活动", title());

        mClient.onPageFinished(mWebView, URL);
        // onPageFinished hides the wait view. The close icon stays hidden with only one page and
        // appears once history holds two.
        assertEquals(View.GONE, mActivity.findViewById(R.id.wait_view_layout).getVisibility());
        assertEquals(View.GONE, closeIcon().getVisibility());
        visitNextPage();
        mClient.onPageFinished(mWebView, NEXT_URL);
        assertEquals(View.VISIBLE, closeIcon().getVisibility());
    }

    @Test
    public void backGoesBackInHistoryThenFinishes() {
        visitNextPage();
        // Clicking the view with id 4096 is expected to call goBack exactly once while an earlier
        // page exists, without finishing the activity.
        mActivity.findViewById(4096).performClick();
        assertEquals(1, shadowOf(mWebView).getGoBackInvocations());
        assertFalse(mActivity.isFinishing());

        // The hardware back key is expected to finish the activity without a second goBack call.
        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(mWebView).getGoBackInvocations());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void closeFinishes() {
        // performClick runs the listener even on a view that is not visible, so this works while
        // the icon is hidden.
        closeIcon().performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void linksDialShareOrStayUnloaded() {
        // Returning true means the WebView does not load the tel link; an ACTION_DIAL intent
        // carrying the same URI is started instead.
        assertTrue(mClient.shouldOverrideUrlLoading(mWebView, "tel:4008001234"));
        Intent dial = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // The third argument of the share call is URL-decoded into mShareUrl, so %3A%2F%2F becomes
        // "://".
        assertTrue(mClient.shouldOverrideUrlLoading(mWebView,
                "cheyoohaction:shareUrl('春季活动','http%3A%2F%2Fimg.example%2Fa.png','http%3A%2F%2Fshare.example%2Fs')"));
        assertEquals("http://share.example/s", ReflectionHelpers.getField(mActivity, "mShareUrl"));

        // An .apk link is intercepted but neither loaded nor opened: the last loaded URL is still
        // the intent URL and no activity is started.
        assertTrue(mClient.shouldOverrideUrlLoading(mWebView, "http://act.example/app.apk"));
        assertEquals(URL, shadowOf(mWebView).getLastLoadedUrl());
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void dialogsAnswerTheCallback() {
        // Uses the same dialog assertions as the web tab tests, applied to this activity's chrome
        // client.
        WebTabsTest.assertDialogs(shadowOf(mWebView).getWebChromeClient(), mWebView);
    }

    @Test
    public void naviItemZeroReloadsCurrentUrl() {
        mClient.onPageFinished(mWebView, URL);
        // NEXT_URL is loaded but never finishes, so the reload below must return to URL, the page
        // that last finished.
        mWebView.loadUrl(NEXT_URL);
        mTitleBar.addNavigationItem(R.drawable.navi_more, "刷新");
        // Clicking the view with id 4099 is expected to show the navigation popup. Choosing item 0
        // closes it and reloads URL.
        mActivity.findViewById(4099).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        ListView list = (ListView) popup.getContentView();
        list.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        assertEquals(URL, shadowOf(mWebView).getLastLoadedUrl());
    }

    @Test
    public void waitViewRetryLoadsCurrentUrl() {
        // Even after loadUrl(NEXT_URL), retry is expected to reload URL from the intent. It hides
        // the WebView and shows the progress bar until onPageFinished shows the WebView again.
        mWebView.loadUrl(NEXT_URL);
        mActivity.findViewById(R.id.wait_view_layout_button).performClick();
        assertEquals(URL, shadowOf(mWebView).getLastLoadedUrl());
        assertEquals(View.GONE, mWebView.getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.wait_view_layout_progress_bar).getVisibility());
        mClient.onPageFinished(mWebView, URL);
        assertEquals(View.VISIBLE, mWebView.getVisibility());
    }

    @Test
    public void chauffeurLinkGetsTheLineNumber() {
        // Sets the shadow's line number so the activity can add it to links on this host.
        shadowOf((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("13800138000");
        String link = "http://h5.edaijia.cn/app/index.html?from=loan";
        Intent intent = new Intent(mActivity, ActivitiesActivity.class).putExtra(ActivitiesActivity.EVENT_URL, link);
        ActivitiesActivity activity = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.browser_layout_webview);
        // The link already has a query string, so the number is appended with "&phone=".
        assertEquals(link + "&phone=13800138000", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void titleBarWithoutNaviIgnoresShowNavigation() {
        // With showNavi set to false in XML, showNavigation(true) must not create the view with id
        // 4099.
        TitleBarLayout bar = new TitleBarLayout(mActivity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.showNavi, "false").build());
        bar.showNavigation(true);
        assertEquals(null, bar.findViewById(4099));
    }
}
