/*
 * Turns off the web view's on-screen zoom controls when run; other zoom settings are left
 * unchanged.
 */
package com.priteren.jobfinder.activity;

/**
 * Hide the default webview zoom controls.
 */
class ZoomDisableRunnable implements Runnable {
	final WebViewActivity activity;

	ZoomDisableRunnable(WebViewActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.webView.getSettings().setDisplayZoomControls(false);
	}
}
