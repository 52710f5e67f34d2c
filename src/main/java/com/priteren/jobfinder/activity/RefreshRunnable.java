/*
 * Posted by JobSearchTask to end the job list's pull-to-refresh state once the new adapter is
 * attached.
 */
package com.priteren.jobfinder.activity;

class RefreshRunnable implements Runnable {
    final JobSearchTask task;

    RefreshRunnable(JobSearchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.jobListView.onRefreshComplete();
    }
}
