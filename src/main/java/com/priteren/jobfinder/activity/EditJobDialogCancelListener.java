/*
 * Closes the save dialog that JobDetailCheckSavedTask builds when its cancel button is tapped.
 * Because the dialog is closed through dismiss, EditJobDialogDismissListener resets the editing
 * state the same way it does after a save.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses a dialog when a cancel button is clicked.
 *
 * @see com.priteren.jobfinder.activity.JobDetailActivity
 */
class EditJobDialogCancelListener implements View.OnClickListener {

    final JobDetailCheckSavedTask parentTask;
    private final Dialog dialog;

    EditJobDialogCancelListener(JobDetailCheckSavedTask parentTask, Dialog dialog) {
        this.parentTask = parentTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing still fires the dialog's dismiss listener, if one is set.
        dialog.dismiss();
    }
}
