package com.renvonor.juniorall.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Like MyListView: the grid never takes focus, so it does not grab focus or scroll
        // position from the scroll container around it.
        setFocusable(false);
    }

    /**
     * Every constructor turns focus off, so the grid behaves the same whether inflated from XML or
     * built in code.
     */
    public MyGridView(Context context) {
        super(context);
        setFocusable(false);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
    }

    /**
     * 使用 AT_MOST 的高度测量规格，使网格按全部内容的高度展开
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same trick as MyListView: AT_MOST with Integer.MAX_VALUE / 4 measures every row, so the
        // grid can sit inside a scroll container at full height.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE / 4, MeasureSpec.AT_MOST);
        // Only the height spec is replaced; the width spec from the parent passes through
        // unchanged. The size must fit in the 30 bits MeasureSpec leaves beside the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
