package com.markupartist.android.widget;

/**
 * Listener of PullToRefreshListView (the library's shortened name): a() asks for a refresh.
 */
public interface b {
	void a();
}
