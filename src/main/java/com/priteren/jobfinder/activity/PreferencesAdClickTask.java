/*
 * Sends an advert click from the preferences screen. reportClick runs ApiClient.trackAdvertClick
 * on the background thread, and hideProgress runs on the UI thread when the call ends. The reply
 * reaches only super.onPostExecute.
 */
package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;

import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Reports an advert click in the background while the progress view is shown.
 */
public class PreferencesAdClickTask extends AsyncTask<String, Void, String> {
	final JobPreferencesActivity activity;
	/**
	 * Keeps the server reply between the call and the return; it is null until trackAdvertClick
	 * returns.
	 */
	String result = null;
	
	public PreferencesAdClickTask(JobPreferencesActivity activity) {
		super();		
		this.activity = activity;
	}

	/**
	 * Only the first argument is sent to trackAdvertClick. An empty argument array or a failed
	 * call is logged and yields null.
	 */
	protected String reportClick(String... urlString) {
		try {
			String linkString = urlString[0];
			// A new ApiClient is built from the activity's hostActivity for each click.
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
			// Here progressBar is read from the activity instance, not from a static field as in
			// JobListAdClickTask.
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

	/**
	 * The progress bar is shown before the background call; hideProgress hides it with GONE
	 * whatever the result, including null.
	 */
	@Override
	protected void onPreExecute() {
		try {
			activity.progressBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		super.onPreExecute();
	}
}
