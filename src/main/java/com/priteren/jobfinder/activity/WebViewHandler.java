/*
 * Handler bound to the web view activity that finishes it on message 0, which SavePreferencesTask
 * sends after a save; other message codes are ignored.
 */
package com.priteren.jobfinder.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handle webview messages; message 0 closes the activity.
 */
class WebViewHandler extends Handler {
	final WebViewActivity activity;

	WebViewHandler(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.finish();
			break;
		}
	}
}
