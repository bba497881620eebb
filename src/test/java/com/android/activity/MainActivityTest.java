/*
 * Robolectric tests of the main activity. Each test starts it with launch(), which uses the
 * manifest's launcher intent, then drives the tabs, home lists and banner. It checks the fragment
 * in contentLayout, the tab icons, the tab URLs and any started intents. The static
 * MainActivity.loanUrl and creditCardUrl are shared by all tests and cleared in setUp, so waiting
 * for loanUrl to become non-null waits on the current launch's home answer. launch and tapTab are
 * public static so other test classes can start the activity and switch tabs the same way.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.TestStub;
import com.android.financecredit.R;
import com.android.fragment.CreditFragment;
import com.android.fragment.HomeFragment;
import com.android.model.AdvertisementModel;
import com.android.model.UserInfo;
import com.android.util.NetTools;
import com.android.view.bannerview.BannerLoopViewPager;
import com.android.view.bannerview.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestStub {

    /**
     * Application under test, used to read the saved uid in secondStartReusesSavedUid.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The URLs are static, so a value left by an earlier test would let waitFor(loanUrl !=
        // null) pass before this launch has loaded anything.
        MainActivity.loanUrl = null;
        MainActivity.creditCardUrl = null;
        resetData();
        // Set before every test so each launch talks to the test server; tests that need a failing
        // server overwrite it before calling launch.
        System.setProperty(NetTools.SERVER_URL_KEY, api());
    }

    /** 按 manifest 的启动项启动 */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher intent as a home screen would, and the assert below makes the test
        // fail if the manifest stops naming MainActivity as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity from create through resume and makes it visible. Idling the
        // main looper afterwards runs posted work, such as fragment transactions, before the
        // caller inspects views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * tab is a child index of tab_layout: 0 is home, 1 shows CreditFragment with the loan URL and
     * 2 CreditCardFragment with the credit card URL, as the tests use it. Idling after the click
     * means the switch is done when this returns.
     */
    public static void tapTab(MainActivity activity, int tab) {
        ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whatever findFragmentById reports for contentLayout, which the tests treat as the tab on
     * screen.
     */
    private static Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    /**
     * A Drawable cannot be compared to a resource id, so the shadow reports which drawable
     * resource the tab's ivImg was created from.
     */
    private static int tabIcon(MainActivity activity, int tab) {
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab_layout);
        ImageView icon = (ImageView) tabs.getChildAt(tab).findViewById(R.id.ivImg);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchFragmentsAndKeepHome() {
        MainActivity activity = launch();
        // Kept so the check below can prove that returning to tab 0 reuses this instance instead
        // of building a new HomeFragment.
        Fragment home = shownFragment(activity);
        assertTrue(home instanceof HomeFragment);
        // The selected tab shows its press drawable and the other tab its normal one; after the
        // switch the two are swapped.
        assertEquals(R.drawable.foot_home_press, tabIcon(activity, 0));
        assertEquals(R.drawable.foot_credit_noraml, tabIcon(activity, 1));

        tapTab(activity, 1);
        assertTrue(shownFragment(activity) instanceof CreditFragment);
        assertEquals(R.drawable.foot_credit_press, tabIcon(activity, 1));
        assertEquals(R.drawable.foot_home_normal, tabIcon(activity, 0));

        tapTab(activity, 0);
        // The same fragment object, with its view still the first child of contentLayout, shows
        // that going back neither recreates home nor rebuilds its views.
        assertSame(home, shownFragment(activity));
        assertSame(home.getView(), ((ViewGroup) activity.findViewById(R.id.contentLayout)).getChildAt(0));
    }

    @Test
    public void homeShowsStubDataAndTapOpensItsLink() throws Exception {
        MainActivity activity = launch();
        // Polls until the home answer has been applied, which is signalled by loanUrl becoming
        // non-null.
        waitFor(() -> MainActivity.loanUrl != null);
        String base = sServer.getBaseUrl();
        // Both tab URLs are the server base URL plus fixed paths, so they come from this launch's
        // home answer.
        assertEquals(base + "/tab/loan.html", MainActivity.loanUrl);
        assertEquals(base + "/tab/credit_card.html", MainActivity.creditCardUrl);
        // Expected sizes for the test data: 3 banner indicators, 4 service entries and 2 credit
        // cards.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.home_banner_radiogroup)).getChildCount());
        assertEquals(4, ((AdapterView<?>) activity.findViewById(R.id.home_service_category)).getAdapter().getCount());
        assertEquals(2, ((AdapterView<?>) activity.findViewById(R.id.home_page_credit_card_listview)).getAdapter().getCount());

        ListView loans = (ListView) activity.findViewById(R.id.home_page_hot_product_listview);
        assertEquals(2, loans.getAdapter().getCount());
        // Position 1 is the second loan, so the started intent must carry base + /loan/2.html as
        // its EVENT_URL extra.
        loans.performItemClick(null, 1, 1);
        // Pops the intent the item click passed to startActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(base + "/loan/2.html", started.getStringExtra(ActivitiesActivity.EVENT_URL));
    }

    /** 没有广告时轮播为空；调用方关掉的手势在设置多条广告后仍关着，触摸事件也不再交给 ViewPager */
    @Test
    public void bannerKeepsCallerGestureSetting() {
        // Points the API at loopback port 1 instead of the test server, so the banner starts with
        // no ads, which the child count of 0 below checks.
        System.setProperty(NetTools.SERVER_URL_KEY, "http://127.0.0.1:1/api");
        MainActivity activity = launch();
        BannerView banner = (BannerView) activity.findViewById(R.id.home_banner_top);
        BannerLoopViewPager pager = (BannerLoopViewPager) banner.findViewById(R.id.home_banner_viewpager);
        // The pager is given the banner's adapter and measured and laid out at 300x300 by hand, so
        // that getChildCount reflects the pages the adapter creates.
        pager.setAdapter(banner.getAdapter());
        int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        pager.measure(size, size);
        pager.layout(0, 0, 300, 300);
        assertEquals(0, pager.getChildCount());

        banner.setViewPageGestureEnabled(false);
        AdvertisementModel ad = new AdvertisementModel("新春贷款", AdvertisementModel.CLICK_TYPE_LINK, "http://loan.example", null);
        banner.setBanners(Arrays.asList(ad, ad, ad));
        assertFalse(pager.isGestureEnabled());

        // A down, up, down sequence covers a new gesture after a finished one; each event must be
        // refused while gestures are off.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN}) {
            assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0)));
        }
        MotionEvent.PointerProperties other = new MotionEvent.PointerProperties();
        other.id = 5;
        // A move whose only pointer has id 5, which no down event introduced. The trailing
        // arguments are metaState 0, buttonState 0, x and y precision 1, and deviceId, edgeFlags,
        // source and flags 0. The test errors if intercepting this throws, and fails if it returns
        // true.
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {other}, new MotionEvent.PointerCoords[] {new MotionEvent.PointerCoords()},
                0, 0, 1, 1, 0, 0, 0, 0);
        assertFalse(pager.onInterceptTouchEvent(move));
    }

    @Test
    public void offlineHomeRetriesOnceOnline() throws Exception {
        // Offline and an unreachable API together make home show no_data_layout instead of
        // content.
        setOnline(false);
        System.setProperty(NetTools.SERVER_URL_KEY, "http://127.0.0.1:1/api");
        MainActivity activity = launch();
        View noData = activity.findViewById(R.id.no_data_layout);
        assertEquals(View.VISIBLE, noData.getVisibility());

        // After the helper's taps, home must fill the service grid with the same 4 entries an
        // online launch shows.
        tapNoDataOfflineThenOnline(noData);
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.home_service_category);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
    }

    @Test
    public void secondStartReusesSavedUid() throws Exception {
        // Counting register requests before and after keeps the test independent of requests made
        // by earlier tests.
        int registers = count("register");
        launch();
        waitFor(() -> MainActivity.loanUrl != null);
        String uid = UserInfo.getUid(mApp);
        // The first launch registers exactly once.
        assertEquals(registers + 1, count("register"));

        // Cleared so the second wait only passes once the second launch has loaded home.
        MainActivity.loanUrl = null;
        launch();
        waitFor(() -> MainActivity.loanUrl != null);
        // No new register request and an unchanged uid show that the second start uses the saved
        // uid.
        assertEquals(registers + 1, count("register"));
        assertEquals(uid, UserInfo.getUid(mApp));
    }

    @Test
    public void adsAnswerMissingAFieldLeavesHomeEmpty() throws Exception {
        String data = new String(Files.readAllBytes(sData.toPath()), "UTF-8");
        // Renames the credit_card_tab key in the data file, so the home ads answer lacks that
        // field.
        Files.write(sData.toPath(), data.replace("\"credit_card_tab\"", "\"other\"").getBytes("UTF-8"));
        // The test waits on the request count rather than loanUrl, because with the field missing
        // loanUrl must stay null.
        int requests = count("jr_ad_home_ads");
        MainActivity activity = launch();
        waitFor(() -> count("jr_ad_home_ads") > requests);
        // The fixed sleep and the looper idle give the answer time to be handled, so the null
        // checks below do not pass merely because they run too early.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(MainActivity.loanUrl);
        assertNull(((AdapterView<?>) activity.findViewById(R.id.home_service_category)).getAdapter());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.home_banner_radiogroup)).getChildCount());
        // A rejected answer must leave the activity running.
        assertFalse(activity.isFinishing());
    }
}
