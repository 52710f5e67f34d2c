package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses a dialog when a cancel button is clicked.
 *
 * @see com.priteren.jobfinder.activity.JobDetailActivity
 */
class DialogDismissListener implements View.OnClickListener {

    final CheckSavedJobTask2 parentTask;
    private final Dialog dialog;

    DialogDismissListener(CheckSavedJobTask2 parentTask, Dialog dialog) {
        this.parentTask = parentTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing still fires the dialog's dismiss listener, if one is set.
        dialog.dismiss();
    }
}
