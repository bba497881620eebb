/*
 * Supplies parallel arrays for the three bottom navigation tabs. The same index in every method
 * describes one tab: 0 is home, 1 is loans, 2 is credit cards. A new array is built on each call.
 */
package com.android.util;

import com.android.financecredit.R;
import com.android.fragment.CreditCardFragment;
import com.android.fragment.CreditFragment;
import com.android.fragment.HomeFragment;

/**
 * 首页导航工具类
 */
public class TabDb {
  
    /**
     * 获得三个tab名称
     *
     * @return
     */
    public static String[] getTabsTxt(){
        String[] tabs = {"首页", "贷款", "信用卡"};
        return tabs;
    }
    
    /**
     * 获得三个tab图标（正常）
     *
     * @return
     */
    public static int[] getTabsImg(){
        int[] ids = {R.drawable.foot_home_normal, R.drawable.foot_credit_noraml, R.drawable.foot_credit_card_normal};
        return ids;
    }
    
    /**
     * 获得三个tab图标（点击）
     *
     * @return
     */
    public static int[] getTabsImgLight(){
        int[] ids = {R.drawable.foot_home_press, R.drawable.foot_credit_press, R.drawable.foot_credit_card_press};
        return ids;
    }

    /**
     * 三个Fragment
     *
     * @return
     */
    public static Class[] getFragments(){
        // The order must match the text and icon arrays, since the same index picks a tab's label,
        // icons and fragment.
        Class[] clz = {HomeFragment.class, CreditFragment.class, CreditCardFragment.class};
        return clz;
    }
}
