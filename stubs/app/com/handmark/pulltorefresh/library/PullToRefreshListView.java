/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, served only as an
 * apklib): a small working replacement with only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that, in a mode pulling from the end, asks its listener for more when the list
 * stops scrolling with its last item in sight.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener lastItemVisibleListener;
	private boolean lastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	public final void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Unlike the library, which calls the listener on any idle stop with the last item in
		// sight, this stub also requires an end mode and no refresh running.
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && !isRefreshing()
				&& lastItemVisibleListener != null
				&& (getMode() == Mode.PULL_FROM_END || getMode() == Mode.BOTH)) {
			setRefreshing();
			lastItemVisibleListener.onLastItemVisible();
		}
	}
}
