/*
 * Detail-screen version of the click report, with typed parameters. onPreExecute shows the
 * activity's own progress view, and doInBackground delegates to reportClick, which calls
 * ApiClient.trackAdvertClick. onPostExecute hides the view again through hideProgress.
 */
package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;

import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Sends the advert-click tracking request for the URL given as the first execute() argument, with
 * the progress view shown while it runs. The response is kept in lastResult.
 */
public class JobDetailAdClickTask extends AsyncTask<String, String, String> {

    String lastResult;

    final JobDetailActivity activity;

    public JobDetailAdClickTask(JobDetailActivity parent) {
        this.activity = parent;
        // Each AsyncTask instance executes only once, so a failed request always returns this
        // initial null.
        this.lastResult = null;
    }

    protected String reportClick(String... param) {
        try {
            // Only param[0] is read. With no argument the index throws; the catch logs it and null
            // is returned.
            String url = param[0];
            // Only a successful call overwrites lastResult, so the value returned is the response
            // or null.
            this.lastResult = new ApiClient(activity.context).trackAdvertClick(url);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        return this.lastResult;
    }

    protected void hideProgress(String data) {
        super.onPostExecute(data);
        try {
            // GONE whatever the response, including null.
            this.activity.progressView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Because the task is typed on String, execute("url") works directly, without the array cast
     * the raw-typed tasks need.
     */
    @Override
    protected String doInBackground(String... param) {
        return reportClick(param);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String data) {
        hideProgress(data);
    }

    @Override
    protected void onPreExecute() {
        try {
            // Uses the activity's own progress view rather than a static one, so only this detail
            // screen is affected.
            this.activity.progressView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        super.onPreExecute();
    }
}
