/*
 * Saves the selected job as a favourite. onPreExecute marks the job bookmarked, sets hasUpdate,
 * shows the progress bar and starts a timeout thread. The background step copies the edited title
 * and the job's fields into the activity's saved fields and inserts them through
 * JobDatabaseManager. onPostExecute shows a confirmation when the insert gave a positive id, then
 * resets the shared flags and the visited jobs' bookmarks. The timeout thread reports through
 * reportProgress, which reaches showSaveProgress on the UI thread.
 */
package com.priteren.jobfinder.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.priteren.jobfinder.adapter.JobResultAdapter;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.model.Job;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

public class SaveJobTask extends AsyncTask {

    /**
     * Row id returned by insertFavourite. It stays 0 if anything before or inside the insert
     * throws, so no success message is shown.
     */
    private long savedJobId;
    private JobDatabaseManager jobStore;
    final JobListActivity activity;

    public SaveJobTask(JobListActivity activity, Context context) {
        this.activity = activity;
        jobStore = new JobDatabaseManager(activity.hostActivity);
    }

    protected Integer saveJobInBackground(Void... params) {
        try {
            // The title is read again from the dialog's EditText, on the background thread, rather
            // than taken from editedText.
            activity.savedTitle = activity.jobTitleEditText.getText().toString().trim();
            activity.savedCompany = JobResultAdapter.selectedJob.getCompany();
            activity.savedDate = JobResultAdapter.selectedJob.getDate();
            activity.savedSnippet = JobResultAdapter.selectedJob.getSnippet();
            activity.savedUrl = JobResultAdapter.selectedJob.getUrl();
            activity.savedLocation = JobResultAdapter.selectedJob
                    .getFormattedLocationFull();
            activity.savedRelativeTime = JobResultAdapter.selectedJob
                    .getFormattedRelativeTime();
            // Booleans are stored as 1/0.
            if (JobResultAdapter.selectedJob.isSponsored()) {
                activity.savedSponsored = 1;
            } else {
                activity.savedSponsored = 0;
            }
            if (JobResultAdapter.selectedJob.isExpired()) {
                activity.savedExpired = 1;
            } else {
                activity.savedExpired = 0;
            }
            activity.savedJobKey = JobResultAdapter.selectedJob.getJobKey();
            // All values go through activity fields instead of locals, so they stay readable on
            // the activity after the save.
            savedJobId = jobStore.insertFavourite(activity.savedTitle, activity.savedCompany,
                    activity.savedUrl, activity.savedSnippet, activity.savedLocation, activity.savedRelativeTime,
                    activity.savedDate, activity.savedJobKey, activity.savedSponsored, activity.savedExpired);
        } catch (Exception exp) {
            // Logging is wrapped in a second try so an error thrown by the logger itself cannot
            // escape doInBackground.
            try {
                ErrorLogger.logError(exp);
            } catch (Exception error) {
                if (error != null) {
                    ErrorLogger.logError(error);
                }
            }
        }
        // The cast keeps only the low 32 bits of the id. showSaveResult tests the long field, not
        // this value.
        return (int) savedJobId;

    }

    protected void showSaveResult(Integer result) {
        super.onPostExecute(result);
        try {
            // Only an id above zero counts as success; -1 and 0 both pass silently.
            if (savedJobId != -1 && savedJobId > 0) {
                RateAppUtils.showMessageDialog(activity.hostActivity, "Job details Saved.");
            }
        } catch (Exception error) {
            ErrorLogger.logError(error);
        }
        // This cleanup sits in its own try, so a failure to show the message cannot skip it.
        // Whatever the outcome, it clears hasUpdate, unbookmarks every visited job, clears
        // isSaving and hides the progress bar.
        try {
            JobListActivity.hasUpdate = false;
            for (int i = 0; i < activity.visitedJobs.size(); i++) {
                ((Job) activity.visitedJobs
                        .get(i))
                        .setBookmarked(false);
            }
            activity.isSaving = false;
            if (JobListActivity.progressBar != null) {
                JobListActivity.progressBar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception exception) {
            ErrorLogger.logError(exception);
        }

    }

    /**
     * Value 0 is the timeout code sent by SaveTimeoutRunnable and 1 shows a retry message. Any
     * other value only hides the progress bar. Only values[0] is read.
     */
    protected void showSaveProgress(Integer... values) {
        super.onProgressUpdate(values);
        try {
            JobListActivity.progressBar.setVisibility(View.INVISIBLE);
            int id = values[0];
            if (id == 0) {
                RateAppUtils.showMessageDialog(activity.hostActivity, "Connection time out");
            } else if (id == 1) {
                RateAppUtils.showMessageDialog(activity.hostActivity, "Please try again.");
            }
        } catch (Exception exception) {
            ErrorLogger.logError(exception);
        }

    }

    // Lets the timeout runnable reach the protected publishProgress
    void reportProgress(Integer[] values) {
        publishProgress(values);
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        return saveJobInBackground((Void[]) arg0);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        showSaveResult((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        try {
            // Sets the bookmark and hasUpdate before the insert starts. showSaveResult clears both
            // the visited bookmarks and hasUpdate at the end.
            JobResultAdapter.selectedJob.setBookmarked(true);
            JobListActivity.hasUpdate = true;
            JobListActivity.progressBar.setVisibility(View.VISIBLE);
            // The timeout thread is not stopped when the save finishes. Its report stays silent
            // only because showSaveResult has hidden the progress bar by then.
            new Thread(new SaveTimeoutRunnable(this)).start();
        } catch (Exception exception) {
            ErrorLogger.logError(exception);
        }
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The cast requires publishProgress to be called with an Integer array, as reportProgress
        // does.
        showSaveProgress((Integer[]) values);
    }
}
