/*
 * Click handler that sends the owning activity's task to the background, finishes the activity,
 * then ends the process, logging any exception.
 */
package com.priteren.jobfinder.activity;

import android.view.View;

import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Closes the application when clicked.
 */
class ExitButtonListener implements View.OnClickListener {

    /** Parent activity. */
    final InternetConnectionActivity activity;

    /**
     * @param activity the no-internet activity
     */
    ExitButtonListener(InternetConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.moveTaskToBack(true);
            activity.finish();
            // Ends the process once the activity is finished; nothing after this call runs.
            System.exit(0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
