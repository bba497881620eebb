/*
 * ViewPager subclass that only forwards the two standard constructors and adds no behaviour; the
 * AttributeSet constructor lets layouts inflate it from XML.
 */
package com.android.view.bannerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播图ViewPager的父类
 */
public class BannerParentViewPager extends ViewPager {

    public BannerParentViewPager(Context context) {
        super(context);
    }

    public BannerParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
