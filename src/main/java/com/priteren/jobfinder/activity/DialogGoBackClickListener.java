/*
 * Dismisses the given dialog and then finishes the activity held by the JobDetailLoadTask, so the
 * tap closes both the dialog and the screen behind it.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.view.View;

class DialogGoBackClickListener implements View.OnClickListener {

    private final Dialog dialog;

    final JobDetailLoadTask task;

    DialogGoBackClickListener(final JobDetailLoadTask task, final Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        task.activity.finish();
    }
}
