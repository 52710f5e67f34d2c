/*
 * Reloads the web view with activity.url, the address WebViewErrorClient keeps current, then
 * refreshes its drawable state.
 */
package com.priteren.jobfinder.activity;

/**
 * Reload webview runnable.
 */
class WebViewReloadRunnable implements Runnable {
	final WebViewActivity activity;

	WebViewReloadRunnable(WebViewActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.webView.loadUrl(activity.url);
		activity.webView.refreshDrawableState();
	}
}
