/*
 * Confirms an edit dialog by hiding the keyboard and storing the trimmed text of the activity's
 * jobTitleEditText as editedText. When that text is non-empty, it closes the dialog, clears
 * isEditing and starts a JobDetailSaveTask.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.view.View;

import com.priteren.jobfinder.e.RateAppUtils;

class EditJobDialogClickListener implements View.OnClickListener {

    private final Dialog dialog;

    final JobDetailCheckSavedTask parent;

    EditJobDialogClickListener(final JobDetailCheckSavedTask parent, final Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RateAppUtils.hideKeyboard(this.parent.activity.context);
        this.parent.activity.editedText = this.parent.activity.jobTitleEditText.getText().toString().trim();
        // Whitespace-only input trims to an empty string, so a title such as "   " shows the
        // message and leaves the dialog open for another try.
        if (!this.parent.activity.editedText.equals("")) {
            this.dialog.dismiss();
            this.parent.activity.isEditing = false;
            new JobDetailSaveTask(this.parent.activity, this.parent.activity.context).execute(new Void[0]);
        } else {
            RateAppUtils.showMessageDialog(this.parent.activity.context, "Please enter valid job details.");
        }
    }
}
