/*
 * A modal loading dialog with one line of text, which is set at construction and can be changed
 * later through setText.
 */
package com.brisavo.oversea.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * A spinner with a line of text (e.g. "Logging in...").
 */
public class FlippingLoadingDialog extends Dialog {

    private TextView textView;

    public FlippingLoadingDialog(Context context, String msg) {
        super(context, ResourceUtil.getStyleId(context, "dialog"));
        setContentView(ResourceUtil.getLayoutId(context, "bf_loading_dialog"));
        // findViewById works only after the setContentView above, and setText below depends on
        // this field, so these three steps must stay in this order.
        textView = (TextView) findViewById(ResourceUtil.getId(context, "bf_loading_text"));
        setCanceledOnTouchOutside(false);
        setText(msg);
    }

    public void setText(String msg) {
        textView.setText(msg);
    }
}
