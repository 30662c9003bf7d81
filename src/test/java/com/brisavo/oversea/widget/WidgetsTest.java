/*
 * Calls two custom widgets' hooks directly. PullUpListView's scroll callbacks are called by hand
 * to show its footer and fire the last-row listener, then to check that turning paging off stops
 * loads, swaps the footer text and hides the progress bar. HandyTextView should show null text as
 * empty.
 */
package com.brisavo.oversea.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elririo.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void pullUpListLoadsMoreAtItsEndUntilPagingIsOffAndHandyTextShowsNullAsEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullUpListView list = new PullUpListView(activity);
        // A one-element array so the lambda can count loads.
        int[] loads = {0};
        list.setOnScrollLastRowListener(() -> loads[0]++);
        TextView footer = list.findViewById(R.id.pull_up_textview);
        View bar = list.findViewById(R.id.pull_up_progressbar);

        // First visible 2 plus 4 visible reaches the end of 6 items, so the footer shows; the load
        // fires only once scrolling goes idle.
        list.onScroll(list, 2, 4, 6);
        assertEquals(View.VISIBLE, ((View) footer.getParent()).getVisibility());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);

        list.setmScrollable(false);
        // The same end-of-list scroll with paging off must leave the count at 1.
        list.onScroll(list, 2, 4, 6);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertEquals("已无更多数据...", footer.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());

        HandyTextView text = new HandyTextView(activity);
        text.setText(null);
        assertEquals("", text.getText().toString());
    }
}
