/*
 * No refresh header, arrow or label is drawn, unlike the library's list; only how far a touch
 * travels between down and up triggers the refresh.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Small replacement of the pull-to-refresh list: a pull down of at least PULL_DISTANCE pixels that
 * starts while the list is at its top calls the listener's onRefresh() once; onRefreshComplete() ends
 * the refresh, so the next pull refreshes again.
 */
public class PullToRefreshListView extends ListView {
	/** Asked for a refresh by a pull. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	static final int PULL_DISTANCE = 100;
	private OnRefreshListener refreshListener;
	private boolean refreshing;
	private float startY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && event.getY() - startY >= PULL_DISTANCE && !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			startY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
