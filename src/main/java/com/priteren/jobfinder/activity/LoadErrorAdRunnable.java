package com.priteren.jobfinder.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.AdBanner;

/**
 * Shows the bar in place of the advert image and places the banner ad into the activity's lladview
 * layout, together with adFrame. Used when loading adverts throws.
 */
class LoadErrorAdRunnable implements Runnable {
    final JobListAdvertTask loadTask;

    LoadErrorAdRunnable(JobListAdvertTask loadTask) {
        this.loadTask = loadTask;
    }

    public void run() {
        this.loadTask.activity.adLayout.setVisibility(LinearLayout.VISIBLE);
        this.loadTask.activity.adImage.setVisibility(View.GONE);
        LinearLayout advertLayout = (LinearLayout) this.loadTask.activity.findViewById(R.id.lladview);
        AdBanner.showAd(this.loadTask.activity.hostActivity, advertLayout, this.loadTask.activity.adFrame);
    }
}
