/*
 * Tells the server about an advert click from the job list. onPreExecute shows the activity's
 * static progress bar, and reportClick sends the first string to ApiClient.trackAdvertClick on the
 * background thread. Once the call ends, hideProgress hides the bar with GONE. The server reply is
 * passed on, but only reaches super.onPostExecute.
 */
package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;

import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Reports an advert click through ApiClient off the UI thread, and shows the shared progress bar
 * while it runs.
 */
public class JobListAdClickTask extends AsyncTask<String, Void, String> {
    final JobListActivity activity;
    /**
     * Holds the reply from trackAdvertClick; it stays null when the call throws before the
     * assignment.
     */
    String result = null;

    public JobListAdClickTask(JobListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return reportClick(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Only the first URL is used. If the array is empty or the call throws, the exception is
     * logged and the stored result (null unless set) is returned.
     */
    protected String reportClick(String... urls) {
        try {
            String url = urls[0];
            // A new ApiClient is built for each click from the activity's hostActivity.
            ApiClient apiClient = new ApiClient(activity.hostActivity);
            result = apiClient.trackAdvertClick(url);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String reply) {
        hideProgress(reply);
    }

    /**
     * The returned value is not used here; this only hides the progress bar.
     */
    protected void hideProgress(String reply) {
        super.onPostExecute(reply);
        try {
            JobListActivity.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            // progressBar is a static field of JobListActivity, so this shows whichever bar that
            // field holds at the time.
            JobListActivity.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onPreExecute();
    }
}
