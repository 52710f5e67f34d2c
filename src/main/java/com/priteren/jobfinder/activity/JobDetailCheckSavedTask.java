/*
 * JobDetailActivity starts this through dialog id 1, with the job key in a String array.
 * onPreExecute swaps the favourite icon for the progress view. checkSaved then looks the key up
 * among the favourite keys from JobDatabaseManager in the background. showSaveDialog, on the UI
 * thread, either says the job is saved, says the details are missing, or builds the save dialog.
 * The dialog's cancel, OK and dismiss listeners each receive this task, which is how they reach
 * the activity, and the icon and progress view are restored at the end in every case.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.model.Job;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

import java.util.ArrayList;

/**
 * Checks whether a job is already saved locally and, if not, shows the save (edit title) dialog.
 * @see #checkSaved(String[])
 * @see #showSaveDialog(Boolean)
 */
public class JobDetailCheckSavedTask extends AsyncTask {

    /** Parent activity. */
    final JobDetailActivity activity;

    /** Cached saved job keys. */
    private ArrayList savedJobs;

    /** Tracks whether the current job is saved. */
    private boolean isSaved = false;

    /**
     * @param activity the job detail activity that owns the save dialog
     */
    public JobDetailCheckSavedTask(JobDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Checks saved job keys to determine whether the supplied key is already saved.
     *
     * @param params expects one argument: the job key to check
     * @return {@code true} if the job is saved, otherwise {@code false}
     */
    protected Boolean checkSaved(String... params) {
        try {
            // An empty params array throws here; the exception is logged and the method returns
            // false.
            String jobKey = params[0];
            // When no keys are stored, isSaved stays false, so the save dialog is offered.
            savedJobs = new JobDatabaseManager(activity.context).getFavouriteJobKeys();
            if (savedJobs != null && savedJobs.size() > 0) {
                // contains compares with equals, so the key must match a stored key exactly.
                if (savedJobs.contains(jobKey)) {
                    isSaved = true;
                } else {
                    isSaved = false;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // On any failure this returns false, so the user is offered the save dialog rather than
        // told the job is saved.
        return isSaved;
    }

    /**
     * Shows an edit dialog if the job is not saved yet.
     *
     * @param result true if the job is saved
     */
    protected void showSaveDialog(Boolean result) {
        super.onPostExecute(result);
        // A null result skips straight to restoring the progress and favourite views.
        if (result != null) {
            try {
                if (result) {
                    // The saved case only shows a message dialog, and the save dialog is not
                    // built.
                    RateAppUtils.showMessageDialog(activity.context, "Job is already saved");
                } else if (activity.jobDetails.size() > 0) {
                    // The activity is marked busy while the save dialog is open.
                    activity.isBusy = true;
                    final Dialog dialog = new Dialog(activity.context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.add_fav_jobdetail);
                    // The dialog cannot be cancelled with back or an outside tap; only its buttons
                    // close it.
                    dialog.setCancelable(false);
                    // The edit text is stored on the activity so JobDetailSaveTask can later read the
                    // edited title from it.
                    activity.jobTitleEditText = (EditText) dialog.findViewById(R.id.etjobtitle);
                    // Both buttons come from add_fav_jobdetail; if either id is missing, setting
                    // its listener throws and the catch below logs it.
                    Button okButton = (Button) dialog.findViewById(R.id.btnok);
                    Button cancelButton = (Button) dialog.findViewById(R.id.btncancel);
                    // The outer size check already passed, so index 0 exists and the title comes
                    // from the first loaded job.
                    if (activity.jobDetails.size() > 0) {
                        // The title field is pre-filled with the first job's title.
                        activity.jobTitleEditText.setText(((Job) activity.jobDetails.get(0)).getTitle());
                    }
                    // Cancel goes through dismiss, so the dismiss listener set below runs after a
                    // cancel as well as after a save.
                    cancelButton.setOnClickListener(new EditJobDialogCancelListener(this, dialog));
                    okButton.setOnClickListener(new EditJobDialogClickListener(this, dialog));
                    // Set before show(), so the editing state is reset however the dialog later
                    // closes.
                    dialog.setOnDismissListener(new EditJobDialogDismissListener(this));
                    dialog.show();
                } else {
                    // Reached when no details have loaded, for example when onCreate skipped the
                    // load because there was no network.
                    RateAppUtils.showMessageDialog(activity.context, "No job details found.");
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        // The views are restored in a separate try block, so this runs even if building the dialog
        // threw.
        try {
            // Reverses onPreExecute, so the favourite icon returns even when the result was null
            // or the dialog failed.
            activity.progressView.setVisibility(View.GONE);
            activity.favouriteView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The task is a raw AsyncTask, so callers must pass a String[] holding the job key; a bare
        // string argument makes this cast throw.
        return checkSaved((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast always holds because checkSaved returns a Boolean on every path.
        showSaveDialog((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // While the check runs, the progress view takes the favourite icon's place and the
            // icon is hidden.
            activity.progressView.setVisibility(View.VISIBLE);
            activity.favouriteView.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
