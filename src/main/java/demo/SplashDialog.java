/*
 * A full-screen dialog that cannot be cancelled and whose tip line cycles through a list the
 * caller supplies, on the main thread. The rotation is one Runnable that reposts itself on a
 * main-looper Handler. startTips, setTips and dismissSplash each remove it first, so at most one
 * chain is ever queued. A chain starts only while the dialog is showing and has more than one tip.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * Full-screen splash shown while the game loads: a tip line and the loading percentage.
 */
public class SplashDialog extends Dialog {
    private static final long TIP_INTERVAL = 3000;

    private final View root;
    private final TextView tipsText;
    private final TextView percentText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] tips;
    private int tipIndex;

    // Shows the next tip every TIP_INTERVAL while the splash is up
    private final Runnable rotateTips = new Runnable() {
        @Override
        public void run() {
            // The index wraps around: with three tips it goes 1, 2, 0, 1, one step every three
            // seconds.
            tipIndex = (tipIndex + 1) % tips.length;
            tipsText.setText(tips[tipIndex]);
            handler.postDelayed(this, TIP_INTERVAL);
        }
    };

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(ResourceUtil.getLayoutId(context, "splash_dialog"));
        setCancelable(false);
        root = findViewById(ResourceUtil.getId(context, "splash_root"));
        tipsText = (TextView) findViewById(ResourceUtil.getId(context, "splash_tips"));
        percentText = (TextView) findViewById(ResourceUtil.getId(context, "splash_percent"));
    }

    public void showSplash() {
        show();
        startTips();
    }

    public void dismissSplash() {
        // Stopping the chain before dismiss keeps the Runnable from posting itself again after the
        // splash is gone.
        handler.removeCallbacks(rotateTips);
        dismiss();
    }

    public void setFontColor(int color) {
        tipsText.setTextColor(color);
        percentText.setTextColor(color);
    }

    public void setTips(String[] tips) {
        // A null or empty list stops the rotation and leaves the tip already on screen in place.
        handler.removeCallbacks(rotateTips);
        if (tips == null || tips.length == 0) {
            this.tips = null;
            return;
        }
        this.tips = tips;
        tipIndex = 0;
        tipsText.setText(tips[0]);
        startTips();
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        percentText.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        tipsText.setVisibility(visibility);
        percentText.setVisibility(visibility);
    }

    private void startTips() {
        handler.removeCallbacks(rotateTips);
        // Tips set before showSplash are not rotated until showSplash calls this again; a single
        // tip is shown but never rotated.
        if (isShowing() && tips != null && tips.length > 1) {
            handler.postDelayed(rotateTips, TIP_INTERVAL);
        }
    }
}
