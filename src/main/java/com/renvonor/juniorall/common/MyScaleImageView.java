/*
 * An ImageView that fills the width it is offered and sets its height from the drawable's aspect
 * ratio; with no drawable it measures normally.
 */
package com.renvonor.juniorall.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyScaleImageView extends ImageView {

    public MyScaleImageView(Context context) {
        super(context);
    }

    public MyScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (d != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height rounds up: a 640x480 drawable at width 1001 gives ceil(750.75) = 751.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
