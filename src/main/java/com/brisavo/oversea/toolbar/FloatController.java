/*
 * Manages three views added to the activity's own window through WindowManager, all changed on the
 * main thread. showFloat adds the button and starts its hide timer; showContentView swaps the
 * button for the panel and hideContentView swaps it back. A drop on the delete target removes the
 * button and arms a shake listener whose callback calls showFloat again. showRequested gates every
 * re-show, so after dismissFloat neither a shake nor AppCheckService brings the button back, while
 * floatEnabled only reports whether the toolbar is on. Each view field is null whenever that view
 * is not attached.
 */
package com.brisavo.oversea.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the floating toolbar in the game's window: the button (FloatView), its panel
 * (FloatContentView) and the drop target (FloatWindowDeleteView), plus the account flags that
 * pick the panel's cards and hint images.
 */
public class FloatController {

    /** Main-looper handler: the hide timer and every window change run on it. */
    public Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;
    private WindowManager windowManager;

    private FloatView floatView;
    private FloatContentView contentView;
    private FloatWindowDeleteView deleteView;
    /**
     * Created on the first drop and kept; later drops re-register it, and showFloat unregisters it
     * once the button is back.
     */
    private SensorShakeListener shakeListener;

    private boolean guest;
    private boolean needBindAccount;
    /** On from the first show until the account logs out; dismissFloat leaves it on. */
    private boolean floatEnabled;
    /** A show was asked for and no dismiss came after it. */
    private boolean showRequested;

    public FloatController(Activity activity) {
        this.activity = activity;
        windowManager = activity.getWindowManager();
    }

    /** A logout or an account switch turns the toolbar off until the next show. */
    public void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            floatEnabled = false;
        }
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setNeedBindAccount(boolean needBindAccount) {
        this.needBindAccount = needBindAccount;
    }

    public boolean needBindAccount() {
        return needBindAccount;
    }

    /** A guest account is prompted with the hint images. */
    public boolean hasHint() {
        return guest;
    }

    public boolean isFloatEnabled() {
        return floatEnabled;
    }

    public void showFloat() {
        floatEnabled = true;
        showRequested = true;
        // Only a missing button is built and added, at x 0 and half the screen height; an existing
        // one is just made visible again, so repeated calls never add a second view.
        if (floatView == null) {
            floatView = new FloatView(activity, this);
            WindowManager.LayoutParams params = newParams(0, screenHeight() / 2);
            // The tucked button sits half off the screen edge.
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            windowManager.addView(floatView, params);
            // The button is back: the shake that brings it back is not needed until the next drop.
            if (shakeListener != null) {
                shakeListener.unregisterSensor();
            }
        }
        floatView.setVisibility(View.VISIBLE);
        floatView.setTouchEnable(true);
        floatView.scheduleHide();
    }

    /**
     * Takes the toolbar out of the window while an SDK screen is open. It stays enabled, so
     * CustomerDialog's back brings it back.
     */
    public void dismissFloat() {
        showRequested = false;
        removeFloat();
        removeContent();
        removeDeleteView(activity);
    }

    /** Called from AppCheckService's thread when this app's task is on top again. */
    public void showFloatWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A button the user dropped on the target stays gone until a shake.
                if (showRequested && floatView != null && contentView == null) {
                    floatView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** Called from AppCheckService's thread while another app is on top. */
    public void hideFloatWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The panel is removed rather than hidden, so on return the contentView check in
                // showFloatWindow lets the button show instead of the panel.
                removeContent();
                if (floatView != null) {
                    floatView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void moveFloatView(FloatView view, float dx, float dy) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        // x is not bounded, so the button may be dragged partly off a side; y is clamped to [0,
        // screenHeight - view height], e.g. a 1920 screen, view height 100, y 1800 and dy 50 give
        // 1820.
        params.x += Math.round(dx);
        params.y = Math.max(0, Math.min(screenHeight() - view.getHeight(), params.y + Math.round(dy)));
        windowManager.updateViewLayout(view, params);
    }

    public boolean isDeleteViewShown() {
        return deleteView != null;
    }

    public void showDeleteView(Context context) {
        // A second call while the target is up is ignored, so only one target view is ever added.
        if (deleteView != null) {
            return;
        }
        deleteView = new FloatWindowDeleteView(context);
        // Placed at the top of the delete band and full width, so it covers the same pixels that
        // isInDeleteArea tests.
        WindowManager.LayoutParams params = newParams(0, screenHeight() - FloatWindowDeleteView.deleteHeight);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.addView(deleteView, params);
    }

    /** The target is the bottom deleteHeight pixels of the screen. */
    public boolean isInDeleteArea(float x, float y) {
        // Only y counts: with a 1920-pixel screen and deleteHeight 200, any y of 1720 or more is a
        // hit wherever x lies.
        return y >= screenHeight() - FloatWindowDeleteView.deleteHeight;
    }

    public void setDeleteViewColor(int color) {
        if (deleteView != null) {
            deleteView.getDeleteBgFloatWindow().setBackgroundColor(color);
        }
    }

    public void removeDeleteView(Context context) {
        if (deleteView != null) {
            windowManager.removeView(deleteView);
            deleteView = null;
        }
    }

    /** Opens the panel on the given side (1 left, 2 right) at the button's height. */
    public void showContentView(int side) {
        if (floatView == null) {
            return;
        }
        // Any open panel is dropped first, so at most one panel is attached.
        removeContent();
        int y = ((WindowManager.LayoutParams) floatView.getLayoutParams()).y;
        contentView = new FloatContentView(activity);
        contentView.showSide(side);
        contentView.setTouchEnable(true);
        int x = 0;
        // Any side other than 1 opens on the right: the panel is measured before it is added so
        // its width is known, e.g. screen 1080 and width 600 give x 480.
        if (side != 1) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            x = screenWidth() - contentView.getMeasuredWidth();
        }
        windowManager.addView(contentView, newParams(x, y));
        // The button is hidden, not removed, so hideContentView can show it again at its old
        // position.
        floatView.setVisibility(View.GONE);
    }

    public void hideContentView() {
        removeContent();
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
            floatView.scheduleHide();
        }
    }

    /** Drop on the target: the button goes away until the phone is shaken. */
    public void removeFloatWindow(Context context) {
        removeFloat();
        // The first drop only builds the listener and sets its callback; later drops call
        // registerSensor on the kept one.
        if (shakeListener == null) {
            shakeListener = new SensorShakeListener(activity);
            shakeListener.setShakeListener(new SensorShakeListener.ShakeCallback() {
                @Override
                public void onShake() {
                    // The sensor callback is posted to the main handler because showFloat changes
                    // the window; it re-shows only if no dismissFloat came since and the button is
                    // still gone.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (showRequested && floatView == null) {
                                showFloat();
                            }
                        }
                    });
                }
            });
        } else {
            shakeListener.registerSensor();
        }
    }

    public void stickToLeft() {
        moveFloatTo(0);
    }

    public void stickToRight() {
        if (floatView != null) {
            moveFloatTo(screenWidth() - floatView.getWidth());
        }
    }

    /** FloatView's hide timer: the button slides half off the edge it is nearer to. */
    public void tuckFloatView() {
        if (floatView == null) {
            return;
        }
        int width = floatView.getWidth();
        int x = ((WindowManager.LayoutParams) floatView.getLayoutParams()).x;
        // The side is chosen by the button's centre against the screen's: width 100 on a 1080
        // screen with x 200 gives centre 250, so x becomes -50; x 900 gives 950, so x becomes
        // 1030. FLAG_LAYOUT_NO_LIMITS lets these off-screen positions stand.
        moveFloatTo(x + width / 2 < screenWidth() / 2 ? -width / 2 : screenWidth() - width / 2);
    }

    private void moveFloatTo(int x) {
        if (floatView == null) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView.getLayoutParams();
        params.x = x;
        windowManager.updateViewLayout(floatView, params);
    }

    private void removeFloat() {
        if (floatView != null) {
            // Dropping the pending hide runnable from handler keeps it from running after the
            // button is gone.
            handler.removeCallbacks(floatView.hideRunnable);
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    private void removeContent() {
        if (contentView != null) {
            windowManager.removeView(contentView);
            contentView = null;
        }
    }

    private WindowManager.LayoutParams newParams(int x, int y) {
        // TYPE_APPLICATION ties the view to the activity's window, FLAG_NOT_FOCUSABLE leaves key
        // input with the game, and TOP|LEFT gravity makes x and y offsets from the top-left
        // corner.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        return params;
    }

    private int screenWidth() {
        // Metrics are read on every call, so after a rotation later positions use the new size.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private int screenHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

}
