package com.priteren.jobfinder.activity;

import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Runs setLocation for the host activity. Failures are logged, so run() never throws to its
 * caller.
 */
class JobListLoadRunnable implements Runnable {

    final JobListActivity activity;

    JobListLoadRunnable(final JobListActivity parent) {
        this.activity = parent;
    }

    @Override
    public void run() {
        try {
            this.activity.setLocation(this.activity.hostActivity);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }
}
