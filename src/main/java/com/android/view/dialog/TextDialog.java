/*
 * Dialog built from R.layout.dialog_text with the custom_dialog_theme style, holding a title, a
 * message and two buttons. init runs in the constructor and caches the four views. A button is
 * shown through showButton1 or showButton2, which set its text, listener and visibility together.
 * The title comes from a string resource and the content from a plain String.
 */
package com.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.financecredit.R;

/**
 * 标题、内容和两个按钮的对话框，按钮在调用showButton前隐藏
 */
public class TextDialog extends Dialog {
    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mButton1;
    private Button mButton2;

    public TextDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        init();
    }

    private void init() {
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        mTitleTv = (TextView) this.findViewById(R.id.text_dialog_title_tv);
        mContentTv = (TextView) this.findViewById(R.id.text_dialog_content_tv);
        mButton1 = (Button) this.findViewById(R.id.text_dialog_button1);
        mButton2 = (Button) this.findViewById(R.id.text_dialog_button2);
    }

    public void showTitle(int resId) {
        mTitleTv.setText(resId);
    }

    public void setContent(String content) {
        mContentTv.setText(content);
    }

    public void showButton1(String text, View.OnClickListener listener) {
        showButton(mButton1, text, listener);
    }

    public void showButton2(String text, View.OnClickListener listener) {
        showButton(mButton2, text, listener);
    }

    private void showButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        // Replaces any earlier listener. Nothing here dismisses the dialog on click, so the
        // listener must call dismiss if the dialog should close.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
