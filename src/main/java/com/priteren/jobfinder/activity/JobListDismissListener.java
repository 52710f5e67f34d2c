/*
 * Click listener for a dialog button that just closes the dialog it was given.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.view.View;

class JobListDismissListener implements View.OnClickListener {
    final JobListActivity activity;

    private final Dialog dialog;

    JobListDismissListener(JobListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
