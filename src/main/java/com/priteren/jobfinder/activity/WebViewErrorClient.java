/*
 * Web view client that keeps activity.url in step with the page being loaded and toggles the
 * progress bar around page loads. Load errors are reported in a dialog stored in
 * activity.errorDialog, which ErrorDialogDismissListener later dismisses. Pages with certificate
 * errors are cancelled. Followed links load in this same web view because shouldOverrideUrlLoading
 * returns true. Errors in most callbacks are logged rather than thrown.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Web view client that tracks the current url, toggles the progress bar and
 * shows load errors in a dialog.
 */
public class WebViewErrorClient extends WebViewClient {
	final WebViewActivity activity;

	public WebViewErrorClient(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			super.onPageFinished(view, url);
			// activity.url is what WebViewReloadRunnable reloads, so it tracks the last finished
			// page.
			activity.url = url;
			// hide progressbar
			activity.progressBar.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// show progressbar
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Each error gets a fresh errorDialog: the window feature must be requested before
		// content is set, or the dialog throws.
		try {
			// show ui dialog
			activity.errorDialog = new Dialog(activity.hostActivity);
			activity.errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.errorDialog.setContentView(R.layout.rate_application);
			((TextView) activity.errorDialog.findViewById(R.id.tvaboutapp)).setText(description);
			Button yesButton = (Button) activity.errorDialog.findViewById(R.id.btnyes);
			Button noButton = (Button) activity.errorDialog.findViewById(R.id.btndolater);
			// The listener dismisses whatever activity.errorDialog holds when it is clicked.
			yesButton.setText("Ok");
			noButton.setVisibility(Button.GONE);
			// dismiss listener
			yesButton.setOnClickListener(new ErrorDialogDismissListener(this));
			activity.errorDialog.show();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// super is not called, so cancelling is the only response to a certificate error.
		try {
			// refuse pages with certificate errors
			handler.cancel();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Returning true tells the web view this client handled the URL, and loading it here
			// keeps navigation inside this web view. The progress bar is hidden at once, and
			// onPageStarted shows it again when the new load begins.
			view.loadUrl(url);
			activity.url = url;
			// hide progressbar
			activity.progressBar.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return true;
	}
}
