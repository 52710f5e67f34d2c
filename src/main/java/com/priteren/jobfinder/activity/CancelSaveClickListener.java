/*
 * Handles the Cancel button of the save-job dialog. It closes the dialog, drops the provisional
 * bookmark on the shared selected job and clears the activity's static hasUpdate flag.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.view.View;

import com.priteren.jobfinder.adapter.JobResultAdapter;

class CancelSaveClickListener implements View.OnClickListener {
    final CheckSavedJobTask task;

    private final Dialog dialog;

    CancelSaveClickListener(CheckSavedJobTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        JobResultAdapter.selectedJob.setBookmarked(false);
        JobListActivity.hasUpdate = false;
    }
}
