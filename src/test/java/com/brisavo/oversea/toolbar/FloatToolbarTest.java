/*
 * Drives the floating toolbar that appears in the game window after a guest login. Its views are
 * found through the shadow WindowManager and fed synthetic touches and accelerometer events. A tap
 * opens the panel on the side the tap was on and hides the button until a lift closes the panel. A
 * drag shows the delete target; a drop elsewhere sticks to the edge and tucks half away, while a
 * drop at the bottom hides the button until a shake. The static login and shown helpers are also
 * used by the dialog and service tests.
 */
package com.brisavo.oversea.toolbar;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavo.oversea.activity.acount.LoginActivity;
import com.elririo.game.AppTest;
import com.elririo.game.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import demo.JSBridge;

/**
 * Native graphics mode makes the drawables decode into real bitmaps, so assertCard's sameAs
 * compares actual pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatToolbarTest extends AppTest {

    @Test
    public void tapOpensThePanelOnThatSideAndLiftingClosesIt() {
        FloatView button = login(main);
        // x 300 is expected on the right half of the display, giving the right-hand background;
        // the tap at x 20 below gives the left one.
        tap(button, 300);
        FloatContentView panel = shown(main, FloatContentView.class);
        assertEquals(View.GONE, button.getVisibility());
        View side = panel.getChildAt(0);
        assertEquals(R.drawable.toolbar_window_bg_right_hint, shadowOf(side.getBackground()).getCreatedFromResId());
        GridView grid = side.findViewById(R.id.pubgame_widget_gridview);
        assertCard(grid, 0, R.string.float_button_bind_account, R.drawable.person_0);
        assertCard(grid, 1, R.string.float_button_service, R.drawable.cus_0);

        // An ACTION_UP on the panel itself closes it and shows the button again.
        touch(panel, ACTION_UP, 5, 5);
        assertNull(shown(main, FloatContentView.class));
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(button, 20);
        side = shown(main, FloatContentView.class).getChildAt(0);
        assertEquals(R.drawable.toolbar_window_bg_left_hint, shadowOf(side.getBackground()).getCreatedFromResId());
    }

    @Test
    public void dragShowsTheTargetDropOnItHidesUntilAShakeOtherDropsStickAndTuck() throws Exception {
        FloatView button = login(main);
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        int x = x(button);
        touch(button, ACTION_DOWN, 10, 240);
        // The move from (10,240) to (70,200) shifts the window's x by the 60-pixel horizontal
        // difference; y is not checked.
        touch(button, ACTION_MOVE, 70, 200);
        assertNotNull(shown(main, FloatWindowDeleteView.class));
        assertEquals(x + 60, x(button));
        touch(button, ACTION_UP, 70, 200);
        assertNull(shown(main, FloatWindowDeleteView.class));
        // On release the button snaps to x 0, and after 1000 ms of looper time it slides half its
        // width off screen, e.g. a 100-pixel-wide button ends at x -50.
        assertEquals(0, x(button));
        idle(1000);
        assertTrue(button.getWidth() > 0);
        assertEquals(-button.getWidth() / 2, x(button));

        // Ten pixels above the bottom of the display, where a drop is expected to land on the
        // delete target.
        int bottom = main.getResources().getDisplayMetrics().heightPixels - 10;
        // a second drop listens for the shake again
        for (int drop = 0; drop < 2; drop++) {
            // The button is looked up again because it is removed from the window when hidden.
            button = shown(main, FloatView.class);
            touch(button, ACTION_DOWN, 10, 240);
            touch(button, ACTION_MOVE, 70, bottom);
            touch(button, ACTION_UP, 70, bottom);
            assertNull(shown(main, FloatView.class));
            assertEquals("悬浮窗已隐藏，摇晃手机可重唤出", toast());
            // Two readings of opposite sign, 60 ms of real time apart, form the shake, delivered
            // on the sensor added to the shadow SensorManager above.
            for (float g : new float[] {100, -100}) {
                shadowOf(sensors).sendSensorEventToListeners(new SensorEvent(accelerometer, 0, 0, new float[] {g, g, g}));
                Thread.sleep(60);
            }
            idle(0);
            assertNotNull(shown(main, FloatView.class));
            // Once the button is back, no listener is left, which lets the second round register
            // afresh on the same sensor.
            assertTrue(shadowOf(sensors).getListeners().isEmpty());
        }
    }

    @Test
    public void cardsOpenCustomerServiceAndTheAccountScreen() {
        tap(login(main), 20);
        GridView grid = shown(main, FloatContentView.class).findViewById(R.id.pubgame_widget_gridview);
        // Card views are built straight from the adapter rather than taken from the grid's
        // children; performClick runs each card's listener.
        View account = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, null, grid).performClick();
        idle(0);
        assertNotNull(main.getFragmentManager().findFragmentByTag("ZCustomerDialog"));
        account.performClick();
        // next asserts that the next started activity is LoginActivity, so the account card leads
        // a guest to the login screen.
        next(LoginActivity.class);
    }

    /**
     * The overlay's position lives in its WindowManager.LayoutParams, not in the view's own
     * offsets.
     */
    private static int x(View view) {
        return ((WindowManager.LayoutParams) view.getLayoutParams()).x;
    }

    private static void assertCard(GridView grid, int position, int title, int icon) {
        View card = grid.getAdapter().getView(position, null, grid);
        assertEquals(str(title), ((TextView) card.findViewById(R.id.dk_tv_sus_account)).getText().toString());
        ImageView image = card.findViewById(R.id.dk_iv_sus_account);
        // Both drawables must be BitmapDrawables, or the cast in bitmap throws ClassCastException.
        assertTrue(bitmap(image.getDrawable()).sameAs(bitmap(grid.getContext().getDrawable(icon))));
    }

    private static Bitmap bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /** Logs in as a guest; returns the floating button then in the game's window. */
    public static FloatView login(Activity main) {
        JSBridge.getsdkLogin("");
        click(next(LoginActivity.class), R.id.bf_quikly_login_btn);
        await(() -> gameCalls().stream().anyMatch(c -> c.startsWith("sdkLogin ")));
        return shown(main, FloatView.class);
    }

    /** The view of the given type in the game's window, or null. */
    public static <T extends View> T shown(Activity main, Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        // Searches the views the shadow window manager currently holds and returns the first of
        // the type; null means none is attached.
        return windows.getViews().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    private static void tap(View view, float x) {
        touch(view, ACTION_DOWN, x, 240);
        touch(view, ACTION_UP, x, 240);
    }

    private static void touch(View view, int action, float x, float y) {
        // Event and down times are 0 and metaState 0; the idle(0) after each event runs what the
        // view posted, so the next assertion sees its effect.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle(0);
    }
}
