/*
 * Builds the delete target shown while the floating button is dragged. It inflates its layout into
 * itself and looks up the container, the background and the tip text by resource name for callers
 * to style.
 */
package com.brisavo.oversea.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FloatWindowDeleteView extends LinearLayout{

    private RelativeLayout deleteWindow;
    private LinearLayout deleteBgWindow;
    /**
     * Static, so they hold the size of the most recently built instance. They are layout-param
     * values, so a match_parent or wrap_content size appears as its negative constant.
     */
    public static int deleteWidth;
    public static int deleteHeight;
    private TextView tipTextView;

    public FloatWindowDeleteView(Context context) {
        super(context);
        // Resources are resolved by name in the app's package; a name that is not found resolves
        // to 0.
        LayoutInflater.from(context).inflate(context.getResources().getIdentifier("hide_toolbar_window_bottom_view", "layout", context.getPackageName()), this);
        deleteWindow = (RelativeLayout) findViewById(context.getResources().getIdentifier("rl_hide_float_view", "id", context.getPackageName()));
        deleteBgWindow = (LinearLayout) findViewById(context.getResources().getIdentifier("ll_hide_float_view", "id", context.getPackageName()));
        tipTextView = (TextView) findViewById(context.getResources().getIdentifier("tv_hide_float_view", "id", context.getPackageName()));
        deleteWidth = deleteWindow.getLayoutParams().width;
        deleteHeight = deleteWindow.getLayoutParams().height;
    }

    public RelativeLayout getDeleteFloatWindow() {
        return deleteWindow;
    }

    public LinearLayout getDeleteBgFloatWindow() {
        return deleteBgWindow;
    }

    public TextView getTextView(){
        return tipTextView;
    }

}
