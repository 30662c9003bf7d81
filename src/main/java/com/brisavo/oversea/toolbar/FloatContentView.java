/*
 * Builds the expanded toolbar menu next to the floating button. showSide clears the view and
 * inflates the left or right layout with a plain or hint background. It then fills its grid with
 * the entries from getCardData through a ToolBarAdapter. A finger lifted on the panel asks the
 * controller to hide it again.
 */
package com.brisavo.oversea.toolbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brisavo.oversea.bean.ToolBarBean;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.CommonUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.widget.CustomerGridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FloatContentView extends LinearLayout {

    private LayoutInflater inflater;
    private View contentView;

    /**
     * Read once in the constructor, so later screen rotation does not resize the grid.
     */
    private float screenWidth, screenHeight;

    public int viewWidth, viewHeight;

    /**
     * This initializer runs before the constructor body, so the game bar manager must already
     * exist when the view is built.
     */
    private FloatController controller = SDKGamesManager.getInstance().getGameBarManager();

    private boolean touchEnabled;

    public FloatContentView(Context context) {
        this(context, null);
    }

    public FloatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Side 1 selects the left layout; any other value selects the right one.
     */
    public void showSide( int side) {
        // 清除所有View
        removeAllViews();
        // 根据位置显示对应的菜单
        if (side == 1) {
            // 显示左边菜单
            contentView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "toolbar_window_left_view"), null);

            String bgImageName = "toolbar_window_bg_left";
            // Needing to bind an account and having a hint both select the same hint background.
            if (controller.needBindAccount()) {
                bgImageName = "toolbar_window_bg_left_hint";
            } else if (controller.hasHint()) {
                bgImageName = "toolbar_window_bg_left_hint";
            }
            contentView.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), bgImageName));
        } else {
            // 显示右边菜单
            contentView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "toolbar_window_right_view"), null);

            String bgImageName = "toolbar_window_bg_right";
            if (controller.needBindAccount()) {
                bgImageName = "toolbar_window_bg_right_hint";
            } else if (controller.hasHint()) {
                bgImageName = "toolbar_window_bg_right_hint";
            }
            contentView.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), bgImageName));
        }

        viewWidth = contentView.getWidth();
        viewHeight = contentView.getHeight();

        // 初始化GirdView
        setupGrid();

        addView(contentView);
    }

    /**
     * The grid gets one column per entry and a width of 9% of the screen per entry. For example,
     * two entries on a 1080 px wide screen give 1080 * 0.09 * 2 = 194.4, truncated to 194 px.
     */
    private void setupGrid() {
        List<ToolBarBean> list = new ArrayList<>();
        list.addAll(getCardData());

        CustomerGridView gridView = (CustomerGridView) contentView.findViewById(ResourceUtil.getId(getContext(), "pubgame_widget_gridview"));
        gridView.setNumColumns(list.size());
        gridView.setLayoutParams(new LayoutParams((int) (screenWidth * 0.09 * list.size()), LinearLayout.LayoutParams.MATCH_PARENT));
        gridView.setPadding(0, 0, 0, 0);
        // The cast requires this view's context to be an Activity, or it throws
        // ClassCastException.
        ToolBarAdapter dataAdapter = new ToolBarAdapter((Activity) getContext(), list, getContext());
        gridView.setAdapter(dataAdapter);
    }

    /**
     * When touch is disabled the event is not consumed. Otherwise only ACTION_UP acts, hiding the
     * panel, and every event still goes to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnable()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP: {
                controller.hideContentView();
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Always returns two entries. The first has flag 0 and is either account binding or the user
     * centre. The user centre shows the setting icon when email and phone are both empty, and the
     * person icon otherwise. The second is customer service with flag 1. ToolBarAdapter maps these
     * flags to login and the customer dialog. Icon paths point to files on external storage.
     */
    private Collection<? extends ToolBarBean> getCardData() {
        List<ToolBarBean> list = new ArrayList<>();
        if (controller.needBindAccount()) {
            list.add(new ToolBarBean(CommonUtil.getSDPath() + "/bfgames/image/toolbar/setting_0.png", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_bind_account")), 0));//账号绑定
        } else {
            if (SDKGamesManager.getInstance().getUserManager().getUserBean().getEmail().equals("") &&
                    SDKGamesManager.getInstance().getUserManager().getUserBean().getPhoneNumber().equals("")) {
                list.add(new ToolBarBean(CommonUtil.getSDPath() + "/bfgames/image/toolbar/setting_0.png", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_user_center")), 0));//用户中心
            } else {
                list.add(new ToolBarBean(CommonUtil.getSDPath() + "/bfgames/image/toolbar/person_0.png", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_user_center")), 0));//用户中心
            }
        }

        list.add(new ToolBarBean(CommonUtil.getSDPath() + "/bfgames/image/toolbar/cus_0.png", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_service")), 1));//联系客服

        return list;
    }

    /**
     * Starts false, so touches are ignored until setTouchEnable(true) is called.
     */
    public boolean isTouchEnable() {
        return touchEnabled;
    }

    public void setTouchEnable(boolean touchEnable) {
        touchEnabled = touchEnable;
    }

}
