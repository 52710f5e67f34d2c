/*
 * Handles the Ok button of the saved-preferences dialog. It asks the job list to refresh if its
 * handler is set, dismisses the dialog, starts JobListActivity and finishes the preferences
 * activity.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Dismiss message dialog.
 */
class SavedDialogOkListener implements View.OnClickListener {
	private final Dialog savedDialog;
	final SavePreferencesTask task;

	SavedDialogOkListener(SavePreferencesTask task, Dialog dialog) {
		this.task = task;
		this.savedDialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// refresh list view
		if (JobListActivity.refreshHandler != null)
			JobListActivity.refreshHandler.sendEmptyMessage(0);
		// dismiss dialog and return to the job list
		savedDialog.dismiss();
		Intent i = new Intent(task.activity.hostActivity, JobListActivity.class);
		task.activity.hostActivity.startActivity(i);
		task.activity.finish();
	}
}
