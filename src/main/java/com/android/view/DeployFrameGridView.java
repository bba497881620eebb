/*
 * GridView that measures to the full height of its content and can draw grey grid lines behind its
 * items. showFrame starts from an XML attribute and can be changed at runtime. isShowLand only
 * affects the column count chosen in setAdapter.
 */
package com.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.android.financecredit.R;

/**
 * 支持边框画的GridView
 *
 */
public class DeployFrameGridView extends GridView {

    private Paint mPaint;
    private boolean isShowLand = false;
    /**
     * Defaults to true both here and when the XML attribute is missing.
     */
    private boolean showFrame = true;

    public DeployFrameGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.DeployFrameGridView,
                0, 0);
        showFrame = ta.getBoolean(R.styleable.DeployFrameGridView_showFrame, true);
        // The TypedArray must be recycled once the value is read.
        ta.recycle();
        mPaint = new Paint();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 设置是否显示边框
     * @param showFrame
     */
    public void setShowFrame(boolean showFrame){
        this.showFrame = showFrame;
        // invalidate makes dispatchDraw run again so the lines appear or disappear.
        invalidate();
    }

    /**
     * 设置横向显示
     * @param isShow
     */
    public void setShowLand(boolean isShow) {
        // Has no effect on an adapter already set, so call it before setAdapter.
        this.isShowLand = isShow;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // For example, an adapter with 3 items gives 3 columns. Counts other than 2 or 3 keep the
        // current column setting.
        if (isShowLand && null != adapter) {
            int count = adapter.getCount();
            if (2 == count)
                setNumColumns(2);
            else if (3 == count)
                setNumColumns(3);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is a large size that
        // still fits. With AT_MOST the grid reports the height of all its rows instead of
        // scrolling.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(showFrame) {
            int count = getChildCount();
            int top = 0;
            int gridviewWidth = getWidth();
            int gridviewHeight = getHeight();
            // The color is looked up again on every draw.
            mPaint.setColor(getResources().getColor(R.color.line_grey));

            // Outer border. The -1 puts the bottom and right lines on the last pixel inside the
            // view.
            canvas.drawLine(0, 0, gridviewWidth, 0, mPaint);
            canvas.drawLine(0, gridviewHeight - 1, gridviewWidth, gridviewHeight - 1, mPaint);
            canvas.drawLine(0, 0, 0, gridviewHeight - 1, mPaint);
            canvas.drawLine(gridviewWidth - 1, 0, gridviewWidth - 1, gridviewHeight - 1, mPaint);

            // One full-width line at each child's bottom. Children in the same row draw the same
            // line again.
            for (int i = 0; i < count; i++) {
                View item = getChildAt(i);
                canvas.drawLine(0, item.getBottom() - 1, gridviewWidth, item.getBottom() - 1, mPaint);
            }


            for (int i = 0; i < count; i++) {
                View item = getChildAt(i);
                // top stays 0, so each vertical line runs from the top of the grid down to that
                // child's bottom.
                canvas.drawLine(item.getRight() - 1, top, item.getRight() - 1, item.getBottom() - 1, mPaint);
            }

        }
      // Called after the lines so the children draw over them.
      super.dispatchDraw(canvas);
    }


}
