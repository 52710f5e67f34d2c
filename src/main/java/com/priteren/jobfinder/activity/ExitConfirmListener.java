/*
 * Click handler that sends the owning activity's task to the background, finishes that activity
 * and then terminates the process, logging any exception.
 */
package com.priteren.jobfinder.activity;

import android.view.View;

import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Closes the application when clicked.
 */
class ExitConfirmListener implements View.OnClickListener {

    /** Parent activity. */
    final InternetConnectionActivity activity;

    /**
     * @param activity the no-internet activity
     */
    ExitConfirmListener(InternetConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.moveTaskToBack(true);
            activity.finish();
            // Terminates the process after the activity has been finished, so no later code runs.
            System.exit(0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
