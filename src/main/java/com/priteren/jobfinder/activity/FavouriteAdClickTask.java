/*
 * Reports a click on the favourites screen's advert to ApiClient.trackAdvertClick. onPreExecute
 * shows FavouriteJobListActivity's static progress view on the UI thread. doInBackground hands the
 * id array to reportClick off the UI thread. onPostExecute calls hideProgress, which hides the
 * view again.
 */
package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;

import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Sends a click-tracking update to the API.
 */
public class FavouriteAdClickTask extends AsyncTask {

    /** Parent activity. */
    final FavouriteJobListActivity activity;

    /** Holds the tracking response. */
    String result = null;

    /**
     * @param activity the favourites activity to update
     */
    public FavouriteAdClickTask(FavouriteJobListActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends a click-tracking update for the given id.
     *
     * @param params expects one argument: the id
     * @return the tracking response, or {@code null} on error
     */
    protected String reportClick(String... params) {
        try {
            // Exactly one id is expected; an empty array throws, is logged, and leaves the result
            // null.
            final String id = params[0];
            result = new ApiClient(activity.context).trackAdvertClick(id);
        } catch (Exception e) {
            // A network or API failure is only logged. The method then returns whatever result
            // already holds, which is null for a fresh task, because each AsyncTask instance
            // executes only once.
            ErrorLogger.log(e);
        }
        return result;
    }

    /**
     * Hides the progress view after the tracking call completes.
     *
     * @param result the tracking response
     */
    protected void hideProgress(String result) {
        super.onPostExecute(result);
        try {
            // progressView is static, so this hides the view that the most recent
            // FavouriteJobListActivity.initViews assigned. If that view is still null, the
            // exception is caught and logged.
            FavouriteJobListActivity.progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The task is a raw AsyncTask, so callers must pass a String[]; execute("id") would box
        // the argument into an Object[] and this cast would throw.
        return reportClick((String[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is not inspected; the progress view is hidden whatever the call returned.
        hideProgress((String) result);
    }

    @Override
    protected void onPreExecute() {
        try {
            // Shown before the background work starts, and hidden by hideProgress whether the call
            // succeeded or not.
            FavouriteJobListActivity.progressView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onPreExecute();
    }
}
