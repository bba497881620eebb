/*
 * Builds a bottom tab bar from TabDb and shows one Fragment per tab in contentLayout, then fetches
 * advertisement data on a background thread. initTabs must run before selectTab(0) because
 * selectTab reads mFragments and mTabViews. A successful response is stored in the static loanUrl
 * and creditCardUrl fields and passed to the IUpdateAdViewCallBack registered through
 * setAdCallback, if there is one.
 */
package com.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.financecredit.R;
import com.android.network.engine.AdvertisementEngine;
import com.android.network.engine.BaseNetEngine;
import com.android.network.resultdata.AdvertisementResultData;
import com.android.network.resultdata.BaseResultData;
import com.android.network.task.NetTask;
import com.android.util.TabDb;

/**
 * 主界面：底部三个tab（首页、贷款、信用卡），启动时获取首页广告数据
 */
public class MainActivity extends FragmentActivity implements NetTask.NetTaskListener {

    /**
     * Null until the first successful advertisement request; AppLauncher polls loanUrl to know the
     * response has arrived.
     */
    public static String loanUrl;
    public static String creditCardUrl;

    /**
     * Given to NetTask, which hands it back to the listener methods; it is forwarded unchanged to
     * updateAdView.
     */
    private static final int NET_TAG_HOME_AD = 0;

    /**
     * Only one callback is held, and a later setAdCallback replaces the earlier one. A result that
     * arrives before any registration only updates the static URLs.
     */
    private IUpdateAdViewCallBack mAdCallback;
    private Fragment[] mFragments;
    private View[] mTabViews;
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to detach.
     */
    private int mCurrentTab = -1;

    public interface IUpdateAdViewCallBack {
        void updateAdView(int adTag, BaseResultData data);
    }

    public void setAdCallback(IUpdateAdViewCallBack callback) {
        mAdCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
        selectTab(0);
        requestDatas();
    }

    private void initTabs() {
        // The tab count is the number of texts, and fragments, icons and highlight icons are all
        // indexed by the same position, so the TabDb arrays must have matching lengths and order.
        String[] texts = TabDb.getTabsTxt();
        mFragments = new Fragment[texts.length];
        mTabViews = new View[texts.length];
        ViewGroup tabLayout = (ViewGroup) findViewById(R.id.tab_layout);
        for (int i = 0; i < texts.length; i++) {
            // Copied into a final local so each anonymous listener captures its own position
            // rather than the loop variable.
            final int index = i;
            // Inflated with attachToRoot false, so tabLayout supplies the layout params but the
            // view is only added by the explicit addView below.
            View tab = getLayoutInflater().inflate(R.layout.footer_tabs, tabLayout, false);
            ((TextView) tab.findViewById(R.id.tvTab)).setText(texts[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabLayout.addView(tab);
            mTabViews[i] = tab;
        }
    }

    /**
     * 切换tab：每个Fragment只创建一次，切走时detach，切回时attach
     */
    private void selectTab(int index) {
        // Tapping the tab that is already shown neither rebuilds the fragment nor touches the
        // icons.
        if (index == mCurrentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0) {
            // detach keeps the fragment instance in mFragments but removes its view, so switching
            // back reuses the same object.
            ft.detach(mFragments[mCurrentTab]);
        }
        if (mFragments[index] == null) {
            // Created lazily by class name on first selection. For example, the first tap on tab 2
            // instantiates and adds it, and later taps only attach it again.
            mFragments[index] = Fragment.instantiate(this, TabDb.getFragments()[index].getName());
            ft.add(R.id.contentLayout, mFragments[index]);
        } else {
            ft.attach(mFragments[index]);
        }
        // commit schedules the transaction on the main thread instead of running it immediately.
        ft.commit();
        mCurrentTab = index;

        // Every tab is restyled on each switch: the selected index gets its light icon and
        // foot_txt_press, and all others get the normal icon and foot_txt_gray.
        int[] imgs = TabDb.getTabsImg();
        int[] lightImgs = TabDb.getTabsImgLight();
        for (int i = 0; i < mTabViews.length; i++) {
            boolean selected = i == index;
            ((ImageView) mTabViews[i].findViewById(R.id.ivImg))
                    .setImageResource(selected ? lightImgs[i] : imgs[i]);
            ((TextView) mTabViews[i].findViewById(R.id.tvTab)).setTextColor(getResources()
                    .getColor(selected ? R.color.foot_txt_press : R.color.foot_txt_gray));
        }
    }

    /**
     * 请求首页广告数据
     */
    private void requestDatas() {
        // Runs on a new plain thread so the request does not block onCreate; this activity
        // receives the result through the NetTaskListener methods.
        NetTask homeTask = new NetTask(this, new AdvertisementEngine(), NET_TAG_HOME_AD);
        homeTask.setListener(this);
        new Thread(homeTask).start();
    }

    @Override
    public void onTaskRunSuccessful(int tag, BaseNetEngine engine) {
        // The cast relies on this activity starting only the advertisement task, whatever the tag
        // is.
        AdvertisementResultData resultData = (AdvertisementResultData) engine.getResultData();
        loanUrl = resultData.getLoanUrl();
        creditCardUrl = resultData.getCreditCard();
        // Covers a result that arrives before any callback has been registered.
        if (mAdCallback != null) {
            mAdCallback.updateAdView(tag, resultData);
        }
    }

    /**
     * Errors and cancellations leave loanUrl and creditCardUrl unchanged, null if no request has
     * succeeded, and do not notify the callback.
     */
    @Override
    public void onTaskRunError(int tag) {
    }

    @Override
    public void onTaskRunCanceled(int tag) {
    }
}
