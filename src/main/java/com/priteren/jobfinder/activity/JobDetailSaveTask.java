/*
 * Saves the job shown on the detail screen as a favourite on a background thread. onPreExecute
 * marks the activity busy, shows the progress view and starts a timeout thread. saveJob copies the
 * edited title and the first job's fields onto the activity and inserts them through
 * JobDatabaseManager. showSaveResult then reports success and restores the views. The row id
 * passes from saveJob to showSaveResult through the savedId field. TimeoutRunnable reaches
 * showProgressUpdate through postProgress, which hides the progress view and shows a timeout or
 * retry message.
 */
package com.priteren.jobfinder.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.model.Job;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

/**
 * Saves a job to the local database and shows a save-result message.
 * @see #saveJob(Void[])
 * @see #showSaveResult(Integer)
 */
public class JobDetailSaveTask extends AsyncTask {

    /** Parent activity. */
    final JobDetailActivity activity;

    /** Database manager for favourite storage. */
    private JobDatabaseManager dbHelper;

    /** Holds the save result id. */
    private long savedId;

    /**
     * @param activity the job detail activity that owns the save action
     * @param ctx      application context
     */
    public JobDetailSaveTask(JobDetailActivity activity, Context ctx) {
        // The views are hidden as soon as the task is constructed, before execute is called.
        this.activity = activity;
        activity.contentLayout.setVisibility(View.INVISIBLE);
        activity.favouriteView.setVisibility(View.INVISIBLE);
        // The database manager is built from the activity's own context field when the task is
        // created, before it runs.
        dbHelper = new JobDatabaseManager(activity.context);
    }

    /**
     * Builds a job model from UI fields and stores it in the local database.
     *
     * @param params unused
     * @return the saved row id as an int
     */
    protected Integer saveJob(Void... params) {
        // This block runs on the background thread started by execute. From there it reads the
        // title edit text and writes the activity's saved fields.
        try {
            // The title comes from the edit text that JobDetailCheckSavedTask's dialog stored on the
            // activity, so the user's edited title is saved.
            activity.savedTitle = activity.jobTitleEditText.getText().toString().trim();
            // All other fields come from the first job in jobDetails; if that list is empty, this
            // throws and savedId stays 0.
            activity.savedCompany = ((Job) activity.jobDetails.get(0)).getCompany();
            activity.savedDate = ((Job) activity.jobDetails.get(0)).getDate();
            activity.savedSnippet = Html.fromHtml(((Job) activity.jobDetails.get(0)).getSnippet()).toString();
            activity.savedUrl = ((Job) activity.jobDetails.get(0)).getUrl();
            activity.savedLocation = ((Job) activity.jobDetails.get(0)).getFormattedLocationFull();
            activity.savedRelativeTime = ((Job) activity.jobDetails.get(0)).getFormattedRelativeTime();
            // Boolean flags are stored as 1 or 0.
            if (((Job) activity.jobDetails.get(0)).isSponsored()) {
                activity.savedSponsored = 1;
            } else {
                activity.savedSponsored = 0;
            }
            if (((Job) activity.jobDetails.get(0)).isExpired()) {
                activity.savedExpired = 1;
            } else {
                activity.savedExpired = 0;
            }
            activity.savedJobKey = ((Job) activity.jobDetails.get(0)).getJobKey();
            // The row id that insertFavourite returns is kept in savedId, the value showSaveResult
            // later tests. If any earlier line throws, this insert is skipped.
            savedId = dbHelper.insertFavourite(activity.savedTitle, activity.savedCompany, activity.savedUrl,
                    activity.savedSnippet, activity.savedLocation, activity.savedRelativeTime,
                    activity.savedDate, activity.savedJobKey, activity.savedSponsored, activity.savedExpired);
        } catch (Exception e) {
            // A failure while logging is logged once more; either way the method still returns.
            try {
                ErrorLogger.log(e);
            } catch (Exception e2) {
                if (e2 != null) {
                    ErrorLogger.log(e2);
                }
            }
        }
        // The long row id is narrowed to int; 0 means this task inserted nothing.
        return (int) savedId;
    }

    /**
     * Shows a success message if a row was saved and restores the views.
     *
     * @param result the save result id
     */
    protected void showSaveResult(Integer result) {
        // The check below reads the savedId field, not result; both hold the same id while it fits
        // in an int, as result is savedId narrowed to int.
        super.onPostExecute(result);
        try {
            // The success message appears only for a positive row id; a failed save shows no
            // message here.
            if (savedId != -1 && savedId > 0) {
                RateAppUtils.showMessageDialog(activity.context, "Job details Saved.");
            }
        }catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The views are restored and isBusy is cleared whether or not the save succeeded.
        try {
            if (activity.progressView != null) {
                activity.progressView.setVisibility(View.INVISIBLE);
            }
            // Showing contentLayout and favouriteView again undoes the hiding done in the
            // constructor; actionsLayout is made visible as well.
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.actionsLayout.setVisibility(View.VISIBLE);
            activity.favouriteView.setVisibility(View.VISIBLE);
            activity.isBusy = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Shows a progress update message from the timeout thread or the caller.
     *
     * @param values progress update values
     */
    protected void showProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        try {
            // The view is hidden before values[0] is read, so even an empty values array leaves
            // the progress view hidden; that array throws into the catch below.
            activity.progressView.setVisibility(View.INVISIBLE);
            // Status 0 is the timeout sent by TimeoutRunnable and 1 means "try again"; any other
            // value only hides the progress view.
            int currentStatus = values[0];
            // Example: postProgress(0) arrives here as values {0}, which shows favouriteView again
            // and the timeout message; postProgress(2) only hides the progress view.
            if (currentStatus == 0) {
                activity.favouriteView.setVisibility(View.VISIBLE);
                RateAppUtils.showMessageDialog(activity.context, "Connection time out");
            } else if(currentStatus == 1){
                activity.favouriteView.setVisibility(View.VISIBLE);
                RateAppUtils.showMessageDialog(activity.context, "Please try again.");
            }
        }catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Lets {@link TimeoutRunnable} publish progress from outside the task.
     *
     * @param values progress update values
     */
    void postProgress(Integer... values) {
        // publishProgress is protected and final in AsyncTask, so this method exposes it to
        // TimeoutRunnable in the same package.
        publishProgress(values);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Callers must pass a Void[], or this cast throws.
        return saveJob((Void[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        // result is the Integer boxed by saveJob and returned through doInBackground as an Object.
        showSaveResult((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        try {
            // isBusy stays true until showSaveResult clears it.
            activity.isBusy = true;
            // The progress view shown here is hidden again by showSaveResult, or by
            // showProgressUpdate when TimeoutRunnable reports.
            activity.progressView.setVisibility(View.VISIBLE);
            // The timer thread is never interrupted; after it wakes, it checks whether the
            // progress view is visible to decide if the save is still running.
            new Thread(new TimeoutRunnable(this)).start();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // super.onPreExecute runs after the setup, even when the setup throws and the error is
        // logged.
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The cast holds for values sent through postProgress: its Integer varargs array is handed
        // to publishProgress as is, so the array's runtime type is Integer[].
        showProgressUpdate((Integer[]) values);
    }
}
