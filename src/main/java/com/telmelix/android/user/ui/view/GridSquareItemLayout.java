package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout for a grid cell's image area that is always square: its height follows its measured
 * width. The grid adapters also set both sides to the same size in code.
 */
public class GridSquareItemLayout extends RelativeLayout {

    public GridSquareItemLayout(Context context) {
        super(context);
    }

    public GridSquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridSquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured again with the resulting width as an exact size on both sides, so children
        // are laid out inside a square.
        int squareSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }
}
