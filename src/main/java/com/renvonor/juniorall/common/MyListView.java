/*
 * A ListView that never takes focus and measures tall enough to show every row rather than scroll;
 * each constructor disables focus after the superclass setup.
 */
package com.renvonor.juniorall.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public MyListView(Context context) {
        super(context);
        setFocusable(false);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
    }

    /**
     * 使用 AT_MOST 的高度测量规格，使列表按全部内容的高度展开
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so a quarter of Integer.MAX_VALUE is the
        // largest size that still fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE / 4, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
