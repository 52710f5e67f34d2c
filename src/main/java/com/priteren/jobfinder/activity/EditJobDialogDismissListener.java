/*
 * JobDetailCheckSavedTask attaches this to the save dialog. It reaches the job detail activity
 * through the parent task, clears its isEditing flag and hides the keyboard through RateAppUtils.
 */
package com.priteren.jobfinder.activity;

import android.content.DialogInterface;

import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

/**
 * Runs on every dismissal, including after a successful save, so the editing flag and keyboard are
 * reset however the dialog closes.
 */
class EditJobDialogDismissListener implements DialogInterface.OnDismissListener {

    final JobDetailCheckSavedTask parent;

    EditJobDialogDismissListener(final JobDetailCheckSavedTask parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // The flag is cleared before the keyboard call, so even if hiding the keyboard throws,
            // isEditing is already false.
            this.parent.activity.isEditing = false;
            RateAppUtils.hideKeyboard(this.parent.activity.context);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }
}
