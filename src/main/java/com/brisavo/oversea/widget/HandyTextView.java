/*
 * A TextView that turns null text into an empty string before display, so callers may pass null to
 * setText.
 */
package com.brisavo.oversea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HandyTextView extends TextView {

	public HandyTextView(Context context) {
		super(context);
	}

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HandyTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// setText(CharSequence) passes through this overload, so null given there also becomes an
		// empty string.
		super.setText((null == text) ? "" : text, type);
	}

}
