/*
 * Provides the draggable floating toolbar button and turns its touch sequence into controller
 * calls. On down it cancels any pending tuck and resets the icon. On move it drags the window by
 * the change since the last event and shows the delete target, which turns black when the finger
 * is over it. On up it treats the gesture as a tap or a drag: a tap opens the menu on the nearer
 * side, a drop on the delete target removes the window, and any other drag snaps to an edge and
 * schedules a tuck one second later.
 */
package com.brisavo.oversea.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brisavo.oversea.utils.string.ResourceUtil;

public class FloatView extends LinearLayout {

    /**
     * rawX/rawY hold the previous pointer position, used for move deltas; downRawX/downRawY hold
     * where the press began, used for tap detection.
     */
    private float rawX, rawY;
    private float downRawX, downRawY;
    private float screenWidth;
    private boolean moved;
    protected Runnable hideRunnable;

    private ImageView imageView;
    
    private FloatController controller;
	private boolean touchEnabled;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(!isTouchEnable()){
    		return false;
    	}
    	
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelHide();
                // The int cast truncates the press point to whole pixels.
                downRawX = (int)event.getRawX();
                downRawY = (int)event.getRawY();
                rawX = downRawX;
                rawY = downRawY;
                moved = false;
                if (controller.needBindAccount()) {
                    imageView.setImageResource(ResourceUtil.getDrawableId(getContext(), "toolbar_window_normal_hint"));
                } else if (controller.hasHint()) {
                    imageView.setImageResource(ResourceUtil.getDrawableId(getContext(), "toolbar_window_normal_hint"));
                } else {
                	imageView.setImageResource(ResourceUtil.getDrawableId(getContext(), "toolbar_window_normal"));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the previous event. For example, from x = 300 to x =
                // 312 the window shifts 12 px right.
                controller.moveFloatView(this, event.getRawX() - rawX, event.getRawY() - rawY);

                rawX = event.getRawX();
                rawY = event.getRawY();
                if (!controller.isDeleteViewShown()) {
                    controller.showDeleteView(getContext());
                }

                if (controller.isInDeleteArea(rawX, rawY)) {
                    controller.setDeleteViewColor(Color.BLACK);
                } else {
                	controller.setDeleteViewColor(Color.GRAY);
                }

                break;
            case MotionEvent.ACTION_UP:
                rawX = event.getRawX();
                rawY = event.getRawY();

                // Counts as a drag only if the finger ends more than 10 px from the press point on
                // either axis. For example, a press at (100,200) released at (108,205) is a tap.
                if (Math.abs(rawX - downRawX) > 10 || Math.abs(rawY - downRawY) > 10) {
                    moved = true;
                }

                controller.removeDeleteView(getContext());
           
                if (!moved) {
                    // On a 1080 px wide screen, releasing at x < 540 opens the left menu (side 1).
                    if (rawX < screenWidth / 2) {
                        controller.showContentView(1);
                    } else {
                        controller.showContentView(2);
                    }
                } else if (controller.isInDeleteArea(rawX, rawY)) {
                    controller.removeFloatWindow(getContext());
                    Toast.makeText(getContext(), "悬浮窗已隐藏，摇晃手机可重唤出", Toast.LENGTH_SHORT).show();
                    
                } else {
                    // Schedules the tuck before snapping, so the button slides to the edge and is
                    // tucked one second later unless touched again.
                    scheduleHide();
                    if (rawX < screenWidth / 2) {
                        controller.stickToLeft();
                    } else {
                        controller.stickToRight();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Cancels any pending tuck first, so at most one is queued on the controller's handler.
     */
    public void scheduleHide() {
        cancelHide();
        if (controller.hasHint()) {
            imageView.setImageResource(ResourceUtil.getDrawableId(getContext(), "toolbar_window_normal_hint"));
        } else {
            imageView.setImageResource(ResourceUtil.getDrawableId(getContext(), "toolbar_window_normal"));
        }
        controller.handler.postDelayed(hideRunnable, 1000);
    }

    private void cancelHide() {
        controller.handler.removeCallbacks(hideRunnable);
    }

    protected FloatView() {
        super(null);
    }

    /**
     * The screen width is read once here and used for every left/right decision.
     */
    public FloatView(Context context, final FloatController controller) {
        super(context);
        this.controller = controller;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        imageView = new ImageView(context);
        imageView.setImageResource(ResourceUtil.getDrawableId(context, "toolbar_window_normal"));
        addView(imageView);
        // The hide timer tucks the button half off its edge.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                controller.tuckFloatView();
            }
        };
    }


    /**
     * 是否可触摸事件
     */
    public boolean isTouchEnable() {
        return touchEnabled;
    }

    /**
     * 设置是否可触摸事件
     */
    public void setTouchEnable(boolean touchEnable) {
        touchEnabled = touchEnable;
    }

}
