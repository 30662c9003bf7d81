/*
 * Puts an Android Dialog around one inflated layout whose title, message and two buttons are
 * looked up by name through ResourceUtil. builder() inflates the view, hides all four parts and
 * creates the dialog. Each setter fills and reveals one part, and every button click runs the
 * caller's listener and then closes the dialog.
 */
package com.brisavo.oversea.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * Small confirm dialog: title, message and up to two buttons. Call builder() first, then the
 * setters (each returns this), then show(). A button is shown only once it is set; clicking it
 * calls its listener and dismisses the dialog.
 */
public class AlertDialog {

    private Context context;
    /**
     * Created by builder(); the setters and show() dereference these fields, so they stay null
     * until builder() has run.
     */
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private Button positiveButton;
    private Button negativeButton;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bf_alert_dialog"), null);
        titleView = (TextView) view.findViewById(ResourceUtil.getId(context, "bf_alert_title"));
        msgView = (TextView) view.findViewById(ResourceUtil.getId(context, "bf_alert_msg"));
        positiveButton = (Button) view.findViewById(ResourceUtil.getId(context, "bf_alert_positive"));
        negativeButton = (Button) view.findViewById(ResourceUtil.getId(context, "bf_alert_negative"));
        // Everything starts hidden so that only the parts the caller sets appear, for example a
        // message with one positive button and no title.
        titleView.setVisibility(View.GONE);
        msgView.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        // A missing style gives id 0, which the Dialog constructor treats as the context's default
        // dialog theme.
        dialog = new Dialog(context, ResourceUtil.getStyleId(context, "dialog"));
        dialog.setContentView(view);
        // Touches outside are ignored, but the back key can still cancel the dialog because
        // setCancelable is never called here.
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgView.setText(msg);
        msgView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        return this;
    }

    public AlertDialog show() {
        dialog.show();
        return this;
    }

    private void bindButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and the button then only dismisses the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }
}
