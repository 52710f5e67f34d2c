package com.priteren.jobfinder.activity;

import android.view.View;

/**
 * Waits 70 seconds and posts a timeout progress update if the save is still in progress.
 * @see #run()
 */
class TimeoutRunnable implements Runnable {

    /** Parent task that owns this timeout timer. */
    final JobDetailSaveTask task;

    /**
     * @param task parent save task to notify on timeout
     */
    TimeoutRunnable(JobDetailSaveTask task) {
        this.task = task;
    }

    /**
     * Runs the timeout countdown and posts a timeout progress update if the progress view is still visible.
     */
    @Override
    public void run() {
        try {
            // 70000 ms is 70 seconds.
            Thread.sleep(70000);
            // A hidden progress view means the save already finished, so no timeout update is
            // sent.
            if (task.activity.progressView.getVisibility() == View.VISIBLE)
                task.postProgress(new Integer[]{0});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
