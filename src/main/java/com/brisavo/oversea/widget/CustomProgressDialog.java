/*
 * Builds a modal loading spinner from a layout and a dialog style found by name, so callers only
 * need a Context.
 */
package com.brisavo.oversea.widget;

import android.app.Dialog;
import android.content.Context;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * A spinner without text, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, ResourceUtil.getStyleId(context, "dialog"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "bf_progress_dialog"));
        // Outside taps are ignored so the spinner cannot be closed by a stray touch while it is
        // up.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
