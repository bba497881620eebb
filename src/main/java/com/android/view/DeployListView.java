/*
 * ListView with overscroll turned off in all three constructors. By default it measures with an
 * AT_MOST spec of Integer.MAX_VALUE >> 2, so it takes the full height of all its items instead of
 * scrolling. setAutoMeasure(false) brings back normal height measurement.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class DeployListView extends ListView {

    private boolean isAutoMeasure = true;

    public DeployListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public DeployListView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public DeployListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setAutoMeasure(boolean isAuto) {
        // Takes effect on the next measure pass. Nothing here asks for a new layout.
        isAutoMeasure = isAuto;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isAutoMeasure) {
            int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightSpec);
        } else {
            // Uses the height spec given by the parent, so the list scrolls within that height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
