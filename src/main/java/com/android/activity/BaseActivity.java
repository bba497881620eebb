/*
 * Template for screens: onCreate sets the layout from getLayoutResId, then calls the subclass
 * hooks in a fixed order (intent data, title, views, data), and only then attaches this activity
 * as listener of the title bar when the layout contains one.
 */
package com.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.financecredit.R;
import com.android.view.titlebar.TitleBarLayout;

/**
 * 界面基类：设置布局后依次读取Intent数据、初始化标题、控件和数据，并监听标题栏
 */
public abstract class BaseActivity extends Activity implements TitleBarLayout.TitleBarListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        getIntentData();
        initTitle();
        initView();
        initData();
        // The lookup runs after initView and initData. A layout without R.id.title_bar_layout, or
        // with another view type under that id, gets no listener and raises no error.
        View titleBar = findViewById(R.id.title_bar_layout);
        if (titleBar instanceof TitleBarLayout) {
            ((TitleBarLayout) titleBar).setTitleBarListener(this);
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void getIntentData();

    protected abstract void initTitle();

    protected abstract void initView();

    protected abstract void initData();
}
