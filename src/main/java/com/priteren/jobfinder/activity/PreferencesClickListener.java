/*
 * Handles clicks on JobPreferencesActivity's buttons by matching the view id: opening the
 * favourites list, going back, saving preferences, following the custom advert and opening a fixed
 * web page. The keyboard is hidden before any branch runs, and any exception is logged rather than
 * thrown.
 */
package com.priteren.jobfinder.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

class PreferencesClickListener implements View.OnClickListener {
    final JobPreferencesActivity activity;

    PreferencesClickListener(JobPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            RateAppUtils.hideKeyboard(activity.hostActivity);
            if (view.getId() == R.id.ivjobfavourite) {
                Intent favouriteIntent = new Intent(activity.hostActivity, FavouriteJobListActivity.class);
                favouriteIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // setFlags replaces the flags added on the line above, leaving CLEAR_TOP and
                // NO_ANIMATION set.
                favouriteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.hostActivity.startActivity(favouriteIntent);
                // The rate counter advances on the favourites, back and save taps, but not on the
                // advert or page buttons.
                RateAppUtils.incrementRateCounter(activity.hostActivity);
            } else if (view.getId() == R.id.ivback) {
                activity.onDestroy();
                activity.finish();
                RateAppUtils.incrementRateCounter(activity.hostActivity);
            } else if (view.getId() == R.id.btnsave) {
                // Saving needs a network; without one the tap does nothing beyond counting.
                if (RateAppUtils.checkNetworkFromActivity(activity.hostActivity)) {
                    new SavePreferencesTask(activity).execute();
                }
                RateAppUtils.incrementRateCounter(activity.hostActivity);
            } else if (view.getId() == R.id.ivadview) {
                if (RateAppUtils.checkNetworkFromActivity(activity.hostActivity)) {
                    // The advert id and link URL are the ones AdImageTask stored. The tap is recorded, then the link is opened in a
                    // viewer.
                    new PreferencesAdClickTask(activity).execute(activity.advertId);
                    if (RateAppUtils.isValidUrl(activity.adUrl)) {
                        if (!activity.adUrl.contains("http://") && !activity.adUrl.contains("https://")) {
                            activity.adUrl = "http://" + activity.adUrl;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.setData(Uri.parse(activity.adUrl));
                        activity.hostActivity.startActivity(intent);
                    }
                }
            } else if (view.getId() == R.id.ivfacebook) {
                // Opens a fixed page with ACTION_VIEW; if no app can show it, the error is logged.
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                in.setData(Uri.parse("https://social.example/pages/app-page"));
                activity.hostActivity.startActivity(in);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
