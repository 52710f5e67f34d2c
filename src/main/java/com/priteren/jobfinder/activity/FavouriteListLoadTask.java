package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;

import com.priteren.jobfinder.adapter.JobListAdapter;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.e.ErrorLogger;

import java.util.LinkedList;

/**
 * Background task that loads saved favourite jobs from the local database and populates {@link FavouriteJobListActivity}.
 * @see #loadFavouriteJobs(Void[])
 * @see #showJobList(LinkedList)
 */
public class FavouriteListLoadTask extends AsyncTask {

    /** Parent activity. */
    final FavouriteJobListActivity activity;

    /**
     * @param activity the favourites activity to update
     */
    public FavouriteListLoadTask(FavouriteJobListActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads saved favourite jobs from the local database.
     *
     * @param params unused
     * @return the list of saved favourite jobs
     */
    protected LinkedList loadFavouriteJobs(Void... params) {
        try {
            // The list is stored in a static field on the activity; if the read fails, whatever
            // that field held before is returned.
            FavouriteJobListActivity.favouriteJobs = new JobDatabaseManager(activity.context).getFavouriteJobs();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return FavouriteJobListActivity.favouriteJobs;
    }

    /**
     * Shows the list of saved favourite jobs, or an empty state if there are none.
     *
     * @param list the loaded favourite jobs
     */
    protected void showJobList(LinkedList list) {
        super.onPostExecute(list);
        try {
            // A null or empty list shows the empty state instead of the list.
            if (list != null && list.size() > 0) {
                FavouriteJobListActivity.emptyView.setVisibility(View.GONE);
                FavouriteJobListActivity.emptyMessageView.setVisibility(View.GONE);
                activity.jobListView.setVisibility(View.VISIBLE);
                // A new adapter is built on each run and replaces the previous one.
                activity.jobListAdapter = new JobListAdapter(activity.context, list);
                activity.jobListView.setAdapter(activity.jobListAdapter);
            } else {
                FavouriteJobListActivity.progressView.setVisibility(View.GONE);
                FavouriteJobListActivity.emptyView.setVisibility(View.VISIBLE);
                FavouriteJobListActivity.emptyMessageView.setVisibility(View.VISIBLE);
                activity.jobListView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The progress view is hidden in its own try block, so it is hidden even if the branch
        // above threw.
        try {
            FavouriteJobListActivity.progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Callers must pass a Void[], or this cast throws.
        return loadFavouriteJobs((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showJobList((LinkedList) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // progressView is static on the activity and is shown before the database read begins.
            FavouriteJobListActivity.progressView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
