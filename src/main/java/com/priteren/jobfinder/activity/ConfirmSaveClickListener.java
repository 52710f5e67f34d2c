package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.view.View;

import com.priteren.jobfinder.adapter.JobResultAdapter;
import com.priteren.jobfinder.model.Job;
import com.priteren.jobfinder.e.RateAppUtils;

class ConfirmSaveClickListener implements View.OnClickListener {
    final CheckSavedJobTask task;

    private final Dialog dialog;

    ConfirmSaveClickListener(CheckSavedJobTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        RateAppUtils.getSavePreference(this.task.activity.hostActivity);
        // isSaving is set first, so SaveDialogDismissListener keeps the bookmark when the
        // dismiss below fires.
        this.task.activity.isSaving = true;
        JobResultAdapter.selectedJob.setBookmarked(true);
        for (int j = 0; j < this.task.activity.visitedJobs.size(); j++) {
            ((Job) this.task.activity.visitedJobs.get(j)).setBookmarked(true);
        }
        if (JobResultAdapter.selectedJob.isBookmarked()) {
            this.task.activity.editedText = this.task.activity.jobTitleEditText.getText().toString().trim();
            // A blank title, such as "  " trimmed to "", keeps the dialog open and shows a
            // message.
            if (!this.task.activity.editedText.equals("")) {
                dialog.dismiss();
                // The dialog is dismissed before the save starts. SaveJobTask then reads the title
                // from jobTitleEditText again.
                new SaveJobTask(this.task.activity,this.task.activity.hostActivity).execute(new Void[0]);
            } else {
                RateAppUtils.showMessageDialog(this.task.activity.hostActivity, "Please enter valid job details.");
                // Nothing is saved, so the marks set above are taken back; the next OK sets them
                // again, and other rows can still be saved after a cancel.
                this.task.activity.isSaving = false;
                for (int j = 0; j < this.task.activity.visitedJobs.size(); j++) {
                    ((Job) this.task.activity.visitedJobs.get(j)).setBookmarked(false);
                }
            }
        } else {
            JobResultAdapter.selectedJob.setBookmarked(false);
            JobListActivity.hasUpdate = false;
            for (int j = 0; j < this.task.activity.visitedJobs.size(); j++) {
                ((Job) this.task.activity.visitedJobs.get(j)).setBookmarked(false);
            }
        }
    }
}
