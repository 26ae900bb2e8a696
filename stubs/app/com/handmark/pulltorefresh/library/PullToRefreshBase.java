/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, served only as an
 * apklib): a small working replacement with only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A layout that wraps one refreshable view and tells a listener when its end is reached.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	protected final void setRefreshing() {
		refreshing = true;
	}

	/**
	 * Here this only clears the flag, unlike the library, which also resets its loading header or
	 * footer.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
	}
}
