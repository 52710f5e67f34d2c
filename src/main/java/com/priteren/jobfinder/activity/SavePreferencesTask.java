/*
 * Reads the job search preferences from the activity's spinners and text fields and posts them to
 * the server on a background thread. When the server replies "1", it writes them to the local
 * database as well. onPreExecute shows the progress bar and savePreferences does the work,
 * publishing progress 1 when the server reports failure. onPostExecute shows a confirmation dialog
 * only when a positive row id was saved. Unless an exception stops it first, the background step
 * then sends message 0 to the handlers of three other activities. The fields status and savedId
 * carry the background result over to the UI thread.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Core preference saving task which runs in background thread from heavy saving
 * job on UI thread.
 */
public class SavePreferencesTask extends AsyncTask<Void, Integer, Void> {
	final JobPreferencesActivity activity;
	private String status;
	/**
	 * Stays 0 unless a database write runs, so a failed or skipped save shows no dialog.
	 */
	private long savedId;

	public SavePreferencesTask(JobPreferencesActivity activity) {
		super();
		this.activity = activity;
	}

	protected Void savePreferences(Void... params) {
		try {
			String jobFrom;
			String jobType;
			String jobCountry;
			String jobCity;
			String jobState;
			String jobSortBy;
			String jobKeyword;
			// Views are read from the background thread; a spinner with no selection returns null
			// here, and the resulting exception is logged and the whole save abandoned.
			jobType = activity.jobTypeSpinner.getSelectedItem().toString().trim();
			jobFrom = activity.jobFromSpinner.getSelectedItem().toString().trim();
			jobCountry = activity.countrySpinner.getSelectedItem().toString().trim();
			jobSortBy = activity.sortBySpinner.getSelectedItem().toString().trim();
			jobCity = activity.cityField.getText().toString().trim();
			jobState = activity.stateField.getText().toString().trim();
			jobKeyword = activity.queryField.getText().toString().trim();

			// save preferences to server
			List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("job_from", jobFrom));
			nameValuePairs.add(new BasicNameValuePair("job_type", jobType));
			nameValuePairs.add(new BasicNameValuePair("country", jobCountry));
			nameValuePairs.add(new BasicNameValuePair("city", jobCity));
			nameValuePairs.add(new BasicNameValuePair("sort_by", jobSortBy));
			nameValuePairs.add(new BasicNameValuePair("state", jobState));
			// The radius value comes from selectedRadius and the age value from ageDays, not from
			// the spinner positions.
			nameValuePairs.add(new BasicNameValuePair("radius", String
					.valueOf(activity.selectedRadius)));
			nameValuePairs.add(new BasicNameValuePair("age", String
					.valueOf(activity.ageDays)));
			nameValuePairs.add(new BasicNameValuePair("query", jobKeyword));
			// create database object
			JobDatabaseManager manager = new JobDatabaseManager(activity.hostActivity);
			// preference entry count
			int count = manager.countPreferences();
			// update preferences to server
			ApiClient client = new ApiClient(activity.hostActivity);
			// The entry count is taken before this call, so the update-or-insert choice uses the
			// table as it stood then.
			String response = client.getUserPreference(nameValuePairs);
			// A null reply skips both the database write and the retry message, and the handlers
			// are still messaged.
			if (response != null) {
				JSONObject object = new JSONObject(response);
				// A reply without "success" throws here, is logged, and the handlers below are not
				// messaged.
				status = object.getString("success");
				// Example: with exactly one stored entry, the existing entry is updated; with
				// zero, two or more, a new one is inserted. Both calls also store the six spinner
				// positions next to the values.
				if (status.equals("1")) {
					// update preference entry
					if (count == 1) {
						// update local preference
						savedId = manager
								.updatePreference(
										1,
										jobType,
										jobFrom,
										jobState,
										jobCity,
										jobCountry,
										jobSortBy,
										jobKeyword,
										activity.ageDays,
										activity.selectedRadius,
										activity.jobTypeSpinner.getSelectedItemPosition(),
										activity.jobFromSpinner.getSelectedItemPosition(),
										activity.radiusSpinner.getSelectedItemPosition(),
										activity.countrySpinner.getSelectedItemPosition(),
										activity.ageSpinner.getSelectedItemPosition(),
										activity.sortBySpinner.getSelectedItemPosition());
					} else {
						// insert preference entry
						savedId = manager.insertPreference(
								1,
								jobType,
								jobFrom,
								jobState,
								jobCity,
								jobCountry,
								jobSortBy,
								jobKeyword,
								activity.ageDays,
								activity.selectedRadius,
								activity.jobTypeSpinner.getSelectedItemPosition(),
								activity.jobFromSpinner.getSelectedItemPosition(),
								activity.radiusSpinner.getSelectedItemPosition(),
								activity.countrySpinner.getSelectedItemPosition(),
								activity.ageSpinner.getSelectedItemPosition(),
								activity.sortBySpinner.getSelectedItemPosition());
					}
				} else {
					// some error in saving pref to server
					publishProgress(1);
				}
			}

			// Each handler is messaged only if set; WebViewHandler finishes the web view activity
			// on message 0.
			if (JobDetailActivity.handler != null)
				JobDetailActivity.handler.sendEmptyMessage(0);
			if (WebViewActivity.handler != null)
				WebViewActivity.handler.sendEmptyMessage(0);
			if (FavouriteJobListActivity.handler != null)
				FavouriteJobListActivity.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return null;
	}

	/**
	 * Runs on the UI thread after savePreferences, reading the savedId it left.
	 */
	protected void showSavedDialog(Void result) {
		super.onPostExecute(result);
		try {
			// Only a positive row id counts as saved; -1, 0 or no write at all skip the dialog.
			if (savedId != -1 && savedId > 0) {
				// show ui dialog
				Dialog savedDialog = new Dialog(activity.hostActivity);
				savedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				savedDialog.setContentView(R.layout.rate_application);
				((TextView) savedDialog.findViewById(R.id.tvaboutapp))
						.setText("Preferences saved successfully");
				// The rate_application layout is reused: its yes button becomes Ok and the
				// do-later button is removed.
				Button yesButton = (Button) savedDialog
						.findViewById(R.id.btnyes);
				Button noButton = (Button) savedDialog
						.findViewById(R.id.btndolater);
				yesButton.setText("Ok");
				noButton.setVisibility(Button.GONE);
				// dismiss listener
				yesButton
						.setOnClickListener(new SavedDialogOkListener(this, savedDialog));
				// The saved-once flag is set only after the dialog is shown, so an exception while
				// building the dialog leaves it unset.
				savedDialog.show();
				// set saved once
				RateAppUtils.setSavePreference(activity.hostActivity, true);
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		// Hiding the progress bar has its own try, so it still runs when building the dialog
		// fails.
		try {
			activity.progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * Receives values published from savePreferences on the UI thread. The progress bar is hidden
	 * for any value, and only 1, the server-failure case, shows the retry message.
	 */
	protected void showRetryMessage(Integer... values) {
		super.onProgressUpdate(values);
		try {
			activity.progressBar.setVisibility(View.INVISIBLE);
			switch (values[0]) {
			case 1:
				RateAppUtils.showMessageDialog(activity.hostActivity,
						"Please try again.");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return savePreferences(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showSavedDialog(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// Shown on the UI thread before the background work starts; showSavedDialog hides it
			// again.
			activity.progressBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		showRetryMessage(values);
	}
}
