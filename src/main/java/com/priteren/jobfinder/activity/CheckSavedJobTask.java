/*
 * Looks up in the background whether the string passed to execute is among the saved favourite
 * keys. Back on the UI thread, it either reports that the job is already saved or opens a dialog
 * for confirming the save. onPreExecute shows the progress bar, and it is hidden again after the
 * result is handled. The dialog's OK button, Cancel button and dismiss go to
 * ConfirmSaveClickListener, CancelSaveClickListener and SaveDialogDismissListener, and each is
 * given this task so it can reach the activity. The bookmark on the shared
 * JobResultAdapter.selectedJob is set here provisionally, and those listeners clear it unless a
 * save goes ahead.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.adapter.JobResultAdapter;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

import java.util.ArrayList;

public class CheckSavedJobTask extends AsyncTask {

    final JobListActivity activity;

    private ArrayList savedJobTitles;
    /**
     * Starts false and changes only when the stored list is non-empty, so a null or empty list, or
     * an exception, yields false.
     */
    private boolean isSaved = false;

    public CheckSavedJobTask(JobListActivity activity) {
        this.activity = activity;
    }

    /**
     * Only query[0] is read. A call with no argument throws inside the try, the exception is
     * logged and false is returned.
     */
    protected Boolean checkSaved(String... query) {
        try {
            String jobTitle = query[0];
            JobDatabaseManager jdb = new JobDatabaseManager(activity.hostActivity);
            savedJobTitles = jdb.getFavouriteJobKeys();
            if (savedJobTitles != null && savedJobTitles.size() > 0) {
                if (savedJobTitles.contains(jobTitle)) {
                    isSaved = true;
                } else {
                    isSaved = false;
                }
            }
        } catch (Exception error) {
            ErrorLogger.logError(error);
        }

        return isSaved;
    }

    /**
     * checkSaved never returns null, so the dialog branch always runs, and the progress bar is
     * hidden in every case.
     */
    protected void onCheckResult(Boolean isDuplicate) {
        super.onPostExecute(isDuplicate);
        if (isDuplicate != null) {
            try {
                if (isDuplicate) {
                    RateAppUtils.showMessageDialog(activity.hostActivity, "Job is already saved");
                    // Already saved: the bookmark is not set and hasUpdate is cleared.
                    JobResultAdapter.selectedJob.setBookmarked(false);
                    JobListActivity.hasUpdate = false;
                } else {
                    // Set before the dialog opens. Cancel and the dismiss listener clear it again
                    // unless ConfirmSaveClickListener has set isSaving.
                    JobResultAdapter.selectedJob.setBookmarked(true);
                    Dialog saveDialog = new Dialog(activity.hostActivity);
                    saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    saveDialog.setContentView(R.layout.add_fav_jobdetail);
                    // Not cancelable, so back presses and outside touches do not close the dialog;
                    // it closes through its buttons.
                    saveDialog.setCancelable(false);
                    // jobTitleEditText now points at the dialog's title field. ConfirmSaveClickListener
                    // and SaveJobTask both read the title from it.
                    activity.jobTitleEditText = (EditText) saveDialog.findViewById(R.id.etjobtitle);
                    Button okButton = (Button) saveDialog.findViewById(R.id.btnok);
                    Button cancelButton = (Button) saveDialog.findViewById(R.id.btncancel);
                    // Pre-fills the title with the selected job's title so the user can edit it
                    // before saving.
                    activity.jobTitleEditText.setText(JobResultAdapter.selectedJob.getTitle());
                    cancelButton.setOnClickListener(new CancelSaveClickListener(this,saveDialog));
                    okButton.setOnClickListener(new ConfirmSaveClickListener(this,saveDialog));
                    saveDialog.setOnDismissListener(new SaveDialogDismissListener(this));
                    saveDialog.show();
                }

            } catch (Exception exp) {
                ErrorLogger.logError(exp);
            }
        }
        // Kept in its own try so that a failure while building the dialog cannot leave the
        // progress bar visible.
        try {
            JobListActivity.progressBar.setVisibility(View.GONE);
        } catch (Exception error) {
            ErrorLogger.logError(error);
        }
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        // The Object array is cast to String[], so execute must be called with a String array, as
        // a plain Object array would fail the cast.
        return checkSaved((String[]) arg0);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCheckResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            JobListActivity.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception error) {
            ErrorLogger.logError(error);
        }
    }
}
