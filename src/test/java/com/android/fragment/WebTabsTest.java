/*
 * Robolectric tests of the two web tabs: tab 1, CreditFragment with the loan URL, and tab 2,
 * CreditCardFragment with the credit card URL. Tests launch with MainActivityTest.launch, wait
 * until the home answer has supplied the URLs, and switch tabs with MainActivityTest.tapTab. They
 * then call the WebView's client and chrome client callbacks directly through Robolectric shadows
 * and check the views, intents and dialogs that result. setUp clears the static URL fields of
 * MainActivity and both fragments, so no test sees URLs left by an earlier one.
 */
package com.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.TestStub;
import com.android.activity.MainActivity;
import com.android.activity.MainActivityTest;
import com.android.financecredit.R;
import com.android.util.NetTools;
import com.android.view.LoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebTabsTest extends TestStub {

    @Before
    public void setUp() {
        MainActivity.loanUrl = null;
        MainActivity.creditCardUrl = null;
        // The fragments hold their own static URL fields, so these are cleared as well.
        CreditFragment.loanUrl = null;
        CreditCardFragment.creditCardUrl = null;
        System.setProperty(NetTools.SERVER_URL_KEY, api());
    }

    /**
     * Both tab URLs are known once this returns, because it blocks until the home answer has set
     * loanUrl.
     */
    private static MainActivity launchWithData() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        waitFor(() -> MainActivity.loanUrl != null);
        return activity;
    }

    /**
     * Finds ad_webview inside contentLayout, which is the WebView of whichever tab fragment is
     * shown there.
     */
    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.contentLayout).findViewById(R.id.ad_webview);
    }

    @Test
    public void eachTabLoadsItsUrlShowsWaitViewAndDials() throws Exception {
        MainActivity activity = launchWithData();
        // Indexed by tab - 1: tab 1 loads loanUrl and tab 2 creditCardUrl.
        String[] urls = {MainActivity.loanUrl, MainActivity.creditCardUrl};
        for (int tab = 1; tab <= 2; tab++) {
            MainActivityTest.tapTab(activity, tab);
            WebView web = webView(activity);
            String url = urls[tab - 1];
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            // Network images are blocked while the page loads; onPageFinished must lift the block,
            // as checked below.
            assertTrue(web.getSettings().getBlockNetworkImage());

            WebViewClient client = shadowOf(web).getWebViewClient();
            View wait = activity.findViewById(R.id.contentLayout).findViewById(R.id.wait_view_layout);
            // Calls the load callbacks directly to check that the wait view appears with the
            // loading text on start and is gone on finish.
            client.onPageStarted(web, url, null);
            assertEquals(View.VISIBLE, wait.getVisibility());
            assertEquals(activity.getString(R.string.loading_wait),
                    ((TextView) wait.findViewById(R.id.wait_view_layout_textview)).getText().toString());
            client.onPageFinished(web, url);
            assertEquals(View.GONE, wait.getVisibility());
            assertFalse(web.getSettings().getBlockNetworkImage());

            assertTrue(client.shouldOverrideUrlLoading(web, "wtai://wp/mc;95588"));
            Intent dial = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:95588", dial.getDataString());
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void loanTabDialogsAnswerTheCallback() throws Exception {
        MainActivity activity = launchWithData();
        MainActivityTest.tapTab(activity, 1);
        WebView web = webView(activity);
        // assertDialogs is public static, so any WebChromeClient and WebView pair can be checked
        // with it.
        assertDialogs(shadowOf(web).getWebChromeClient(), web);
    }

    /** 定位提示对话框的两个按钮回答回调，JS alert 显示带确定按钮的提示框 */
    public static void assertDialogs(WebChromeClient chrome, WebView web) {
        // Records each allow value passed to the geolocation callback, in click order.
        final List<Boolean> answers = new ArrayList<Boolean>();
        chrome.onGeolocationPermissionsShowPrompt("http://map.example",
                (origin, allow, retain) -> answers.add(allow));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", text(dialog, R.id.text_dialog_title_tv));
        assertTrue(text(dialog, R.id.text_dialog_content_tv).contains("http://map.example"));
        Button refuse = (Button) dialog.findViewById(R.id.text_dialog_button1);
        Button allow = (Button) dialog.findViewById(R.id.text_dialog_button2);
        assertEquals("拒绝", refuse.getText().toString());
        assertEquals("允许", allow.getText().toString());
        // Both buttons are clicked on the same dialog, so the list must be false then true:
        // refusing answers false and allowing answers true, and the dialog must be closed
        // afterwards.
        refuse.performClick();
        allow.performClick();
        assertEquals(List.of(false, true), answers);
        assertFalse(dialog.isShowing());

        // Returning true means the chrome client handles the alert itself; the JsResult gets an
        // empty listener because only the dialog is checked.
        assertTrue(chrome.onJsAlert(web, "http://page.example", "已提交", new JsResult(result -> {
        })));
        // The latest dialog is now the alert rather than the location prompt.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("已提交", text(hint, R.id.hint_dialog_content_tv));
        assertEquals("确定", text(hint, R.id.hint_dialog_button1));
        hint.findViewById(R.id.hint_dialog_button1).performClick();
        assertFalse(hint.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tabWithoutUrlRetriesOnceOnline() throws Exception {
        // With the API at loopback port 1 the launch receives no tab URLs, so the loan tab has
        // nothing to load.
        System.setProperty(NetTools.SERVER_URL_KEY, "http://127.0.0.1:1/api");
        MainActivity activity = MainActivityTest.launch();
        // Opening tab 1, going home and opening it again checks that the no-data view still shows
        // on a return visit, not only on first creation.
        MainActivityTest.tapTab(activity, 1);
        MainActivityTest.tapTab(activity, 0);
        MainActivityTest.tapTab(activity, 1);
        View noData = activity.findViewById(R.id.no_data__credit_layout);
        assertEquals(View.VISIBLE, noData.getVisibility());

        tapNoDataOfflineThenOnline(noData);
        WebView web = webView(activity);
        // After the retry, the WebView must load the loan page from the test server, a URL this
        // launch never received.
        String url = sServer.getBaseUrl() + "/tab/loan.html";
        waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void tabsCreatedOfflineRetryOnceOnline() throws Exception {
        MainActivity activity = launchWithData();
        String[] urls = {MainActivity.loanUrl, MainActivity.creditCardUrl};
        for (int tab = 1; tab <= 2; tab++) {
            // Going offline before each tab is first opened makes each fragment start without a
            // network and show no_data__credit_layout.
            setOnline(false);
            MainActivityTest.tapTab(activity, tab);
            View noData = activity.findViewById(R.id.contentLayout).findViewById(R.id.no_data__credit_layout);
            assertEquals(View.VISIBLE, noData.getVisibility());

            tapNoDataOfflineThenOnline(noData);
            WebView web = webView(activity);
            String url = urls[tab - 1];
            // The retry must load the URL the home answer already gave for that tab.
            waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        }
    }

    @Test
    public void errorViewRetryReloadsTheUrl() throws Exception {
        MainActivity activity = launchWithData();
        MainActivityTest.tapTab(activity, 2);
        CreditCardFragment fragment = (CreditCardFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.contentLayout);
        WebView web = webView(activity);
        // Loading about:blank first makes the retry's reload show up as a change in
        // getLastLoadedUrl.
        web.loadUrl("about:blank");

        // A separate LoadingView built on the fragment's own view, taken through waiting, hide and
        // the error view, works on the wait layout the fragment contains.
        LoadingView loading = new LoadingView(activity, fragment.getView(), fragment);
        loading.showLargeWaiting();
        loading.hideLoadingView();
        // With a null first argument and -1, the error view must still show its text and the retry
        // button.
        loading.showErrorView(null, -1);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.wait_view_layout).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.wait_view_layout_textview).getVisibility());
        View retry = fragment.getView().findViewById(R.id.wait_view_layout_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The retry reloads the fragment's credit card URL and hides the button again.
        retry.performClick();
        assertEquals(MainActivity.creditCardUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, retry.getVisibility());
    }
}
