package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.priteren.jobfinder.activity.WebViewActivity;
import com.priteren.jobfinder.activity.WebViewErrorClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebViewTest extends AppTestBase {
	/**
	 * Kept so that a test can poll isFinishing after open returns.
	 */
	WebViewActivity activity;

	private WebView open(String url) {
		Intent intent = new Intent(app, WebViewActivity.class);
		// A null url leaves the extra out entirely, which is how the missing-url case is built.
		if (url != null) {
			intent.putExtra("url", url);
		}
		activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		return (WebView) activity.findViewById(R.id.webview);
	}

	@Test
	public void loadsThePageOfItsUrl() throws Exception {
		WebView web = open("127.0.0.1/jobs/5a17c000");
		assertEquals("http://127.0.0.1/jobs/5a17c000", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient() instanceof WebViewErrorClient);
		// Sending message 0 to the activity's static handler ends with the activity finishing,
		// which idleUntil waits for.
		WebViewActivity.handler.sendEmptyMessage(0);
		idleUntil(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutAUrlItSaysSo() throws Exception {
		open(null);
		awaitDialog("Please check URL is not attached.");
	}

	@Test
	public void aLoadErrorShowsItsDescription() throws Exception {
		WebView web = open("http://127.0.0.1/jobs/5a17c000");
		// The error is raised by hand on the client the activity installed; -2 is the code passed
		// with the description, and only the description is expected in the dialog.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED",
				"http://127.0.0.1/jobs/5a17c000");
		Dialog error = awaitDialog("net::ERR_CONNECTION_REFUSED");
		click(error, R.id.btnyes);
		assertFalse(error.isShowing());
		// a second error in the same screen shows its own dialog
		shadowOf(web).getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_RESET",
				"http://127.0.0.1/jobs/5a17c000");
		click(awaitDialog("net::ERR_CONNECTION_RESET"), R.id.btnyes);
		// The latest dialog is the one the second error opened, and it must close on its own
		// button.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
