/*
 * Sends an advert click from the web view screen. reportClick calls ApiClient.trackAdvertClick on
 * the background thread, and hideProgress runs on the UI thread once the call ends. The reply is
 * passed only to super.onPostExecute.
 */
package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;

import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Reports an advert click in the background while the progress bar is shown.
 */
public class WebViewAdClickTask extends AsyncTask<String, Void, String> {
	final WebViewActivity activity;
	/**
	 * Holds the reply from trackAdvertClick; it stays null when the call throws.
	 */
	String result = null;

	public WebViewAdClickTask(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * WebViewClickListener passes the advert id as the first argument. An empty argument array or
	 * a failed call is logged and yields null.
	 */
	protected String reportClick(String... urlString) {
		try {
			String linkString = urlString[0];
			// Each click builds its own ApiClient from the activity's hostActivity.
			result = new ApiClient(activity.hostActivity)
					.trackAdvertClick(linkString);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return result;
	}

	protected void hideProgress(String result) {
		super.onPostExecute(result);
		try {
			// hideProgress runs whether reportClick returned a reply or null.
			activity.progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return reportClick(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		hideProgress(result);
	}

	@Override
	protected void onPreExecute() {
		// The progress bar is shown before the call and hidden with GONE in hideProgress whatever
		// the result.
		try {
			activity.progressBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		super.onPreExecute();
	}
}
