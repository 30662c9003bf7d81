/*
 * A ListView that shows a loading footer and asks a listener for more rows when the user scrolls
 * to the bottom and stops. onScroll marks the last row as reached and sets the footer's text and
 * progress bar; then onScrollStateChanged, on the next idle state, calls the ScrollLastRowListener
 * through freshData and clears that mark. mScrollable chooses between the loading footer and the
 * no-more-data footer, and decides whether a load is requested at all. On every idle state the
 * first visible position also goes to the ScrollFirstRowListener, whatever mScrollable is.
 */
package com.brisavo.oversea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

public class PullUpListView extends ListView implements AbsListView.OnScrollListener {
	private LayoutInflater mInflater;
	private View mFooterView;
	private TextView mFooterTextView;
	private ProgressBar mFooterBar;
	/**
	 * Set by onScroll when the end of the list is on screen, and cleared by onScrollStateChanged
	 * after a load request.
	 */
	private boolean mIsLastRow;
	private boolean mScrollable;
	private Context mContext;
	private ScrollLastRowListener mScrollLastRowListener;
	private ScrollFirstRowListener mScrollFirstRowListener;

	public PullUpListView(Context context) {
		super(context);
		init(context);
	}

	public PullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullUpListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The layout and view ids are looked up by name, so this layout must contain views with
		// the ids pull_up_textview and pull_up_progressbar.
		mFooterView = mInflater.inflate(ResourceUtil.getLayoutId(context,"pull_up_listview_footer_layout"), null);
		mFooterView.setVisibility(View.GONE);
		// The footer is added hidden and not selectable; it only appears once onScroll finds the
		// end of the list on screen.
		addFooterView(mFooterView, null, false);
		mFooterTextView = (TextView) mFooterView
				.findViewById(ResourceUtil.getId(context, "pull_up_textview"));
		mFooterBar = (ProgressBar) mFooterView
				.findViewById(ResourceUtil.getId(mContext, "pull_up_progressbar"));
		// The list listens to its own scrolls; a later setOnScrollListener call would replace this
		// listener and stop the paging.
		setOnScrollListener(this);
		mScrollable = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollable) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// mIsLastRow comes from the preceding onScroll calls, so a load is requested only
				// when scrolling stops with the last row on screen.
				if (mIsLastRow) {
					freshData();
					mFooterTextView.setText("获取更多...");
					mFooterBar.setVisibility(View.VISIBLE);
					mIsLastRow = false;
				}
			}
		}
		int firstRow = getFirstVisiblePosition();
		if (null != mScrollFirstRowListener) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				mScrollFirstRowListener.scrollToFirstRowListener(firstRow);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Lists of 1 to 4 items hide the footer and never set mIsLastRow, so they never request
		// more data.
		if (totalItemCount < 5 && totalItemCount > 0) {
			mFooterView.setVisibility(View.GONE);
			return;
		}
		// Example: first 10, visible 6, total 16 gives 10 + 6 = 16, which is >= 16, so the last
		// row is on screen.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if ((lastInScreen >= totalItemCount) && mScrollable
				&& (totalItemCount > 0)) {
			mIsLastRow = true;
			mFooterView.setVisibility(View.VISIBLE);
			mFooterTextView.setVisibility(View.VISIBLE);
			mFooterBar.setVisibility(View.VISIBLE);
			mFooterTextView.setText("正在加载数据");
		} else if ((lastInScreen >= totalItemCount) && (totalItemCount > 0)
				&& (!mScrollable)) {
			mIsLastRow = true;
			mFooterBar.setVisibility(View.GONE);
			mFooterTextView.setVisibility(View.VISIBLE);
			mFooterTextView.setText("已无更多数据...");
		}
	}

	public void setOnScrollLastRowListener(
			ScrollLastRowListener scrollLastRowListener) {
		this.mScrollLastRowListener = scrollLastRowListener;
	}

	public void setOnScrollFirstRowListener(
			ScrollFirstRowListener scrollFirstRowListener) {
		this.mScrollFirstRowListener = scrollFirstRowListener;
	}

	public interface ScrollLastRowListener {
		void scrollToLastRowListener();
	}

	public interface ScrollFirstRowListener {
		void scrollToFirstRowListener(int position);
	}

	public boolean ismScrollable() {
		return mScrollable;
	}

	public void setmScrollable(boolean mScrollable) {
		this.mScrollable = mScrollable;
		invalidate();
	}

	private void freshData() {
		if (null != mScrollLastRowListener) {
			mScrollLastRowListener.scrollToLastRowListener();
		}
	}
}
