/*
 * Puts the banner ad into the activity's lladview layout together with adFrame, reaching the
 * activity through the JobListAdStatusTask it stores.
 */
package com.priteren.jobfinder.activity;

import android.widget.LinearLayout;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.AdBanner;

class StatusAdRunnable implements Runnable {
    final JobListAdStatusTask statusTask;

    StatusAdRunnable(JobListAdStatusTask statusTask) {
        this.statusTask = statusTask;
    }

    public void run() {
        LinearLayout advertLayout = (LinearLayout) statusTask.activity.findViewById(R.id.lladview);
        AdBanner.showAd(statusTask.activity.hostActivity, advertLayout, statusTask.activity.adFrame);
    }
}
