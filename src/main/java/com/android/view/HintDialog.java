/*
 * Dialog with no title bar that shows the dialog_hint layout and has a title, a content text and
 * one button. The views are looked up once in the constructor, and the setters then change them.
 */
package com.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.financecredit.R;

public class HintDialog extends Dialog {
    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mConfirmButton;

    public HintDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        init();
    }

    private void init() {
        // The title feature has to be requested before setContentView, or the window raises an
        // error.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint);
        mTitleTv = (TextView) this.findViewById(R.id.hint_dialog_title_tv);
        mContentTv = (TextView) this.findViewById(R.id.hint_dialog_content_tv);
        mConfirmButton = (Button) this.findViewById(R.id.hint_dialog_button1);
    }

    public void setContent(String content) {
        // Null or empty content leaves the text from the layout or from an earlier call.
        if (content != null && !"".equals(content)) {
            mContentTv.setText(content);
        }
    }

    public void showTitle(String string) {
        // Unlike setContent, any value is set as is, with no empty check.
        mTitleTv.setText(string);
    }

    public void setOnClickListener(String text, View.OnClickListener listener) {
        mConfirmButton.setText(text);
        // Only this listener runs on click, and nothing here dismisses the dialog.
        mConfirmButton.setOnClickListener(listener);
    }
}
