/*
 * Runs as a JUnit method but asserts nothing. It launches the manifest's launcher activity in
 * Robolectric, waits about ten seconds at most for MainActivity.loanUrl to be set, then prints the
 * tab labels with the selected one marked, the banner data, the texts of the three home lists,
 * whether the no-data layout is visible and both tab URLs. A server must answer at the address in
 * the financecredit.server property.
 */
package com.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.activity.MainActivity;
import com.android.financecredit.R;
import com.android.view.bannerview.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动入口，不是测试：在 Robolectric 中按 manifest 的启动项启动应用，等首页数据到达后打印屏幕内容。
 *   mvn -B test -Dtest=AppLauncher -Dfinancecredit.server=http://127.0.0.1:8090/api
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Resolves the launch activity from the manifest through the package manager instead of
        // naming MainActivity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup drives the activity through create, start and resume, so the home tab is selected
        // and the request is started.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Polls up to 200 times. Each round sleeps 50 ms and then runs pending main-looper
        // messages, which lets callbacks posted from the network thread run. loanUrl is static, so
        // a value left by an earlier launch in the same JVM ends the wait at once. If the request
        // fails, all rounds run and the URLs print as null.
        for (int i = 0; i < 200 && MainActivity.loanUrl == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Assumes each tab from footer_tabs has a TextView with id tvTab, as initTabs fills
            // it.
            TextView tab = (TextView) tabs.getChildAt(i).findViewById(R.id.tvTab);
            System.out.println("tab: " + tab.getText()
                    + (tab.getCurrentTextColor() == activity.getResources().getColor(R.color.foot_txt_press) ? " (selected)" : ""));
        }
        // The banner and lists are in the home fragment's layout. The activity finds them because
        // that fragment is attached inside contentLayout.
        BannerView banner = (BannerView) activity.findViewById(R.id.home_banner_top);
        // getmList is null until banner data has been set, and nothing is printed then.
        if (banner.getAdapter().getmList() != null) {
            System.out.println("banners: " + banner.getAdapter().getmList());
        }
        print("icon", (AdapterView<?>) activity.findViewById(R.id.home_service_category));
        print("hot loan", (AdapterView<?>) activity.findViewById(R.id.home_page_hot_product_listview));
        print("hot card", (AdapterView<?>) activity.findViewById(R.id.home_page_credit_card_listview));
        System.out.println("no data layout shown: "
                + (activity.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE));
        System.out.println("loan tab url: " + MainActivity.loanUrl);
        System.out.println("credit card tab url: " + MainActivity.creditCardUrl);
    }

    /** 打印列表每一项中显示的文字 */
    private static void print(String name, AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        // A list with no adapter prints nothing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // getView with a null convertView creates a new row view for each position, outside
            // any ListView layout pass.
            System.out.println(name + ": " + texts(adapter.getView(i, null, list)));
        }
    }

    /**
     * Collects the text of every TextView depth-first, each followed by a space, and ignores other
     * leaf views. A row with TextViews "A" and "B" gives "A B ".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
