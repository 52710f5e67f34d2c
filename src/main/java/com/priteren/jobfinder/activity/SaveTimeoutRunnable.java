/*
 * Watchdog for SaveJobTask, running on its own thread. After waiting, it checks the shared
 * progress bar. If the bar still shows, it has the task publish code 0, which showSaveProgress
 * shows as a timeout.
 */
package com.priteren.jobfinder.activity;

import android.view.View;

class SaveTimeoutRunnable implements Runnable {
    final SaveJobTask saveTask;

    SaveTimeoutRunnable(SaveJobTask saveTask) {
        this.saveTask = saveTask;
    }

    public void run() {
        try {
            // Reports a timeout if the save is still running after 70 seconds
            Thread.sleep(70000);
            if (JobListActivity.progressBar.getVisibility() == View.VISIBLE) {
                saveTask.reportProgress(new Integer[]{0});
            }
        } catch (Exception exp) {
            // An interrupted sleep or a null progress bar ends the watchdog with only a stack
            // trace and no timeout message.
            exp.printStackTrace();
        }
    }
}
