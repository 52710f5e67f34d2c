/*
 * Chrome client that holds the web view activity and passes window-close events on to the default
 * WebChromeClient behaviour.
 */
package com.priteren.jobfinder.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Extend default web chrome client.
 */
public class WebChromeClientImpl extends WebChromeClient {
	final WebViewActivity activity;

	public WebChromeClientImpl(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	};
}
