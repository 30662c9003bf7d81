/*
 * Static helpers that act on an activity's window and layout by resource name: full screen before
 * content, a layout picked by orientation, then wiring of the optional close and title views.
 * Those last two look views up by id, so they only find anything after the content view is set.
 */
package com.brisavo.oversea.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * Window and layout helpers shared by the SDK screens.
 */
public class LayoutUtil {

    /**
     * No title bar, full screen. Call before setContentView.
     */
    public static void setFullScreen(Activity activity) {
        // The no-title request is what forces the order: the platform throws if it comes after
        // content has been added.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sets the layout that fits the screen's current orientation.
     */
    public static void setConcentView(Activity activity, String portraitLayout, String landscapeLayout) {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Only ORIENTATION_LANDSCAPE picks the landscape layout; portrait and undefined both get
        // portraitLayout.
        String name = orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeLayout : portraitLayout;
        activity.setContentView(ResourceUtil.getLayoutId(activity, name));
    }

    /**
     * The layout's close view (id bf_close), if it has one, finishes the activity.
     */
    public static void closeActivity(final Activity activity) {
        int id = ResourceUtil.getId(activity, "bf_close");
        // An id of 0 means the name has no resource, so no lookup is made and nothing is wired.
        View close = id == 0 ? null : activity.findViewById(id);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Shows the title in the layout's bf_tv_title.
     */
    public static void setTitle(Activity activity, String title) {
        int id = ResourceUtil.getId(activity, "bf_tv_title");
        // The view named bf_tv_title must be a TextView, or this cast throws.
        TextView titleView = id == 0 ? null : (TextView) activity.findViewById(id);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
