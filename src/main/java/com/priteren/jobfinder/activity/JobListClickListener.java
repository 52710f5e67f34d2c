/*
 * Routes taps on the job list screen's icons by view id: two open other activities, one closes the
 * screen, one opens the current advert's link and one opens a fixed external page. Every branch
 * runs inside one try, so any failure, such as no app being able to handle a link, is logged and
 * the tap is dropped.
 */
package com.priteren.jobfinder.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

class JobListClickListener implements View.OnClickListener {

    final JobListActivity activity;

    JobListClickListener(final JobListActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.ivpreference) {
                Intent preferenceIntent = new Intent(this.activity.hostActivity, JobPreferencesActivity.class);
                // CLEAR_TOP brings an existing instance in the task forward by finishing the
                // activities above it, and NO_ANIMATION skips the transition; the favourites
                // branch uses the same flags.
                preferenceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.activity.hostActivity.startActivity(preferenceIntent);
                // The rate counter is bumped only for the preferences, favourites and back taps,
                // not for the advert or external-page taps.
                RateAppUtils.incrementRateCounter(this.activity.hostActivity);
            } else if (v.getId() == R.id.ivjobfavourite) {
                Intent preferenceIntent = new Intent(this.activity.hostActivity, FavouriteJobListActivity.class);
                preferenceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.activity.hostActivity.startActivity(preferenceIntent);
                RateAppUtils.incrementRateCounter(this.activity.hostActivity);
            } else if (v.getId() == R.id.ivback) {
                this.activity.onDestroy();
                this.activity.finish();
                RateAppUtils.incrementRateCounter(this.activity.hostActivity);
            } else if (v.getId() == R.id.ivadview) {
                // Without a connection the advert tap does nothing: neither the click task nor the
                // link is started.
                if (RateAppUtils.checkNetworkFromActivity(this.activity.hostActivity)) {
                    // execute() returns before the task's background work runs, so the link below
                    // is read from adUrl as it stands now.
                    new JobListAdClickTask(this.activity).execute(this.activity.advertId);
                    if (RateAppUtils.isValidUrl(this.activity.adUrl)) {
                        if (!this.activity.adUrl.contains("http://") && !this.activity.adUrl.contains("https://"))
                            this.activity.adUrl = "http://" + this.activity.adUrl;
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
                        downloadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        downloadIntent.setData(Uri.parse(this.activity.adUrl));
                        this.activity.hostActivity.startActivity(downloadIntent);
                    }
                }
            } else if (v.getId() == R.id.ivfacebook) {
                Intent preferenceIntent = new Intent(Intent.ACTION_VIEW);
                preferenceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Unlike the advert branch, this one makes no network check before handing the
                // link to whatever app handles ACTION_VIEW.
                preferenceIntent.setData(Uri.parse("https://www.facebook.com/pages/example-page/000000000000000"));
                this.activity.hostActivity.startActivity(preferenceIntent);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }
}
