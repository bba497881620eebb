/*
 * Adds a switch that turns swiping off and gives page animations a fixed speed. Each constructor
 * calls init, which uses reflection to replace ViewPager's private mScroller with
 * FixedSpeedScroller. Scrolls started through that scroller then last 800 ms whatever duration is
 * asked for. Both touch overrides return false while gestures are disabled and swallow
 * IllegalArgumentException thrown by the base pager's touch handling.
 */
package com.android.view.bannerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class BannerLoopViewPager extends BannerParentViewPager {

    /**
     * Gates both touch overrides; true by default.
     */
    private boolean isGestureEnabled = true;

    ViewPager.OnPageChangeListener mOuterPageChangeListener;

    public BannerLoopViewPager(Context context) {
        super(context);
        init(context);
    }

    public BannerLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public boolean isGestureEnabled() {
        return isGestureEnabled;
    }

    public void setGestureEnabled(boolean isGestureEnabled) {
        this.isGestureEnabled = isGestureEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Returning false leaves the event unconsumed, so it passes back to the parent.
            return isGestureEnabled ? super.onTouchEvent(ev) : false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return isGestureEnabled ? super.onInterceptTouchEvent(ev) : false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
    }

    // Swaps ViewPager's private scroller for one with a fixed scroll duration
    private void init(Context context) {
        try {
            // If the field lookup or assignment throws, the stack trace is printed and the default
            // scroller stays, with normal scroll speed.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(context);
            scrollerField.set(this, fixedSpeedScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class FixedSpeedScroller extends Scroller {

        /**
         * Duration in milliseconds applied to every scroll this scroller starts.
         */
        private int mDuration = 800;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Drops the caller's duration and uses mDuration instead.
         */
        public void startScroll(int startX, int startY, int dx, int dy,
                int duration) {
            super.startScroll(startX, startY, dx, dy, this.mDuration);
        }

        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.mDuration);
        }
    }

    public BannerAdapter getNewAdapter() {
        PagerAdapter adapter = super.getAdapter();
        // Throws ClassCastException if an adapter of another type was set.
        return adapter != null ? (BannerAdapter) adapter : null;
    }
}
