/*
 * Reacts to every close of the save-job dialog, whether through Cancel, through OK or otherwise.
 * It then calls getSavePreference with the host activity.
 */
package com.priteren.jobfinder.activity;

import android.content.DialogInterface;

import com.priteren.jobfinder.adapter.JobResultAdapter;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

class SaveDialogDismissListener implements DialogInterface.OnDismissListener {

    final CheckSavedJobTask task;

    SaveDialogDismissListener(CheckSavedJobTask task) {
        this.task = task;
    }

    /**
     * Runs on every dismiss. Unless ConfirmSaveClickListener has set isSaving, the provisional
     * bookmark is dropped.
     */
    public void onDismiss(DialogInterface dialog) {
        try {
            // This also covers a Cancel, where the bookmark was already cleared; clearing it twice
            // has the same result.
            if (!this.task.activity.isSaving) {
                JobResultAdapter.selectedJob.setBookmarked(false);
            }
            dialog.dismiss();
            RateAppUtils.getSavePreference(this.task.activity.hostActivity);
        } catch (Exception custom) {
            // A failure, such as a null selectedJob, is logged and not rethrown.
            ErrorLogger.logError(custom);
        }
    }
}
