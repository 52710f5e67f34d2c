/*
 * Places the banner ad into the activity's lladview layout together with adFrame, reaching the
 * activity through the JobListAdvertTask passed in.
 */
package com.priteren.jobfinder.activity;

import android.widget.LinearLayout;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.AdBanner;

class LoadEmptyAdRunnable implements Runnable {
    final JobListAdvertTask loadTask;

    LoadEmptyAdRunnable(JobListAdvertTask loadTask) {
        this.loadTask = loadTask;
    }

    public void run() {
        LinearLayout advertLayout = (LinearLayout) this.loadTask.activity.findViewById(R.id.lladview);
        AdBanner.showAd(this.loadTask.activity.hostActivity, advertLayout, this.loadTask.activity.adFrame);
    }
}
