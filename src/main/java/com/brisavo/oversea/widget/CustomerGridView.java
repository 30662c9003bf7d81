/*
 * Makes a grid measure to the full height of its content instead of scrolling inside itself.
 */
package com.brisavo.oversea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the height of all its rows, so it can sit inside a scrolling parent.
 */
public class CustomerGridView extends GridView {

    public CustomerGridView(Context context) {
        super(context);
    }

    public CustomerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits and leaves 30 bits for the size, so
        // Integer.MAX_VALUE >> 2 is the largest size that fits; AT_MOST with that bound lets the
        // grid grow to hold all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
