/*
 * Wraps the job list's location update as a Runnable, so it can be handed to a thread or a
 * handler.
 */
package com.priteren.jobfinder.activity;

import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Runs setLocation for the host activity. Failures are logged, so run() never throws to its
 * caller.
 */
class SetLocationRunnable implements Runnable {

    final JobListActivity activity;

    SetLocationRunnable(final JobListActivity parent) {
        this.activity = parent;
    }

    @Override
    public void run() {
        try {
            // setLocation is called on the stored activity, with that activity's own hostActivity
            // field as the argument.
            this.activity.setLocation(this.activity.hostActivity);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }
}
