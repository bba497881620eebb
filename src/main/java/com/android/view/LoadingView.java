/*
 * Controls a placeholder area inside a host view, switching it between loading, empty,
 * error-with-retry and large-spinner states. It does this by changing the visibility of a small
 * spinner, a large spinner, a text and an icon. The views are found once in the constructor, so
 * the host view must contain those ids. In the error state, tapping the icon switches to a loading
 * look and calls reloadData on the delegate. The caller then shows or hides the states again.
 */
package com.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.financecredit.R;
import com.android.util.NetTools;

public class LoadingView {

    private ImageView imageView;
    private ProgressBar mLargeWaitPgb;
    private ProgressBar mWaitPgb;
    private TextView mWaitTv;
    private View mWaitView;

    private View mView;
    private Context mContext;

    /**
     * Called only from the retry click set in showErrorView.
     */
    private IReloadDataDelegate reloadDataDelegate;

    public LoadingView(Context context, View view, IReloadDataDelegate reloadDataDelegate) {
        mView = view;
        mContext = context;
        this.reloadDataDelegate = reloadDataDelegate;
        initView();
    }

    private void initView() {
        mWaitView = mView.findViewById(R.id.wait_view_layout);
        mWaitPgb = (ProgressBar) mView.findViewById(R.id.wait_view_layout_progress_bar);
        mWaitTv = (TextView) mView.findViewById(R.id.wait_view_layout_textview);
        imageView = (ImageView) mView.findViewById(R.id.wait_view_layout_button);
        mLargeWaitPgb = (ProgressBar) mView.findViewById(R.id.wait_view_large_layout_progress_bar);
        // The large spinner starts hidden and is shown only by setBackgroundColor or
        // showLargeWaiting.
        mLargeWaitPgb.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        mWaitView.setVisibility(View.VISIBLE);
        // Hides the icon an earlier empty or error state may have left visible.
        imageView.setVisibility(View.GONE);
        mWaitTv.setVisibility(View.VISIBLE);
        mWaitTv.setText(R.string.loading_wait);
        mWaitPgb.setVisibility(View.VISIBLE);
        mLargeWaitPgb.setVisibility(View.GONE);
        mWaitTv.setTextColor(mContext.getResources().getColor(R.color.color_292929));
    }

    public void hideLoadingView() {
        // Hides only the outer container and leaves its children's visibility as it was.
        mWaitView.setVisibility(View.GONE);
    }

    public void showEmptyView(String tipString, int tipIcon) {
        mWaitView.setVisibility(View.VISIBLE);
        mWaitPgb.setVisibility(View.GONE);
        mLargeWaitPgb.setVisibility(View.GONE);
        mWaitTv.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(tipIcon);
        // Clears any retry listener left from showErrorView, so tapping the empty icon does
        // nothing.
        imageView.setOnClickListener(null);
        mWaitTv.setText(tipString);
        mWaitTv.setTextColor(mContext.getResources().getColor(R.color.text_grey));
    }

    public void showErrorView(String tipString, int tipIcon) {
        // A null or empty tip picks a default from the network state: offline gives
        // net_error_retry, and online gives loading_failed_retry.
        if (TextUtils.isEmpty(tipString)) {
            if (!NetTools.isNetworkAvailable(mContext)) {
                tipString = mContext.getResources().getString(R.string.net_error_retry);
            } else {
                tipString = mContext.getResources().getString(R.string.loading_failed_retry);
            }
        }
        mWaitView.setVisibility(View.VISIBLE);
        mWaitTv.setVisibility(View.VISIBLE);
        mWaitTv.setText(tipString);
        mWaitPgb.setVisibility(View.GONE);
        mLargeWaitPgb.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // -1 means the default retry drawable. Any other value is used as a drawable id.
        if (tipIcon == -1) {
            imageView.setBackgroundResource(R.drawable.wait_view_retry);
        } else {
            imageView.setBackgroundResource(tipIcon);
        }
        // Each call sets a new listener, replacing the earlier one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWaitPgb.setVisibility(View.VISIBLE);
                mLargeWaitPgb.setVisibility(View.GONE);
                mWaitTv.setText(R.string.ptrl_refreshing_please_wait);
                // This finds the same view as imageView, by its id inside mWaitView.
                mWaitView.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                mWaitView.setOnClickListener(null);
                // Runs on the click, right after the loading look is set. Any later state change
                // is up to the delegate.
                reloadDataDelegate.reloadData();
            }
        });
        mWaitTv.setTextColor(mContext.getResources().getColor(R.color.color_292929));
    }

    public interface IReloadDataDelegate {
        public void reloadData();
    }

    /**
     * Besides the color, this shows the large spinner and hides the small spinner and text. It
     * does not make the container visible.
     */
    public void setBackgroundColor(int bgColor) {
        mWaitView.setBackgroundColor(bgColor);
        mLargeWaitPgb.setVisibility(View.VISIBLE);
        mWaitPgb.setVisibility(View.GONE);
        mWaitTv.setVisibility(View.GONE);
    }

    public void showLargeWaiting() {
        mLargeWaitPgb.setVisibility(View.VISIBLE);
        mWaitPgb.setVisibility(View.GONE);
        mWaitTv.setVisibility(View.GONE);
        mWaitView.setVisibility(View.VISIBLE);
        // Unlike setBackgroundColor, this also shows the container and hides the icon, giving a
        // full large-spinner state.
        imageView.setVisibility(View.GONE);
    }
}
