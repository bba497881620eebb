/*
 * Single-line TextView that scrolls as a marquee without holding real focus, because it always
 * reports itself as focused.
 */
package com.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 无需焦点即可跑马灯滚动的TextView
 */
public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context) {
        super(context);
        init();
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    public boolean isFocused() {
        // TextView runs the marquee only while focused, so returning true starts scrolling without
        // taking input focus from other views.
        return true;
    }
}
