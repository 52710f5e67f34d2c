/*
 * Routes every click on the job detail screen by view id: favourite, apply, preferences, favourite
 * list and share open a dialog, activity or share flow and bump the rating counter, while the ad
 * view and the social page open a browser. It reads state that the detail and status tasks leave
 * on the activity, mainly the jobDetailsMissing flag, applyUrl, adUrl and advertId. An id matching
 * none of the branches does nothing.
 */
package com.priteren.jobfinder.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

/**
 * Handles all click interactions on {@link JobDetailActivity} (back, apply, header buttons, ad, share, favourite).
 * @see #onClick(View)
 */
class JobDetailClickListener implements View.OnClickListener {

    /** Parent activity. */
    final JobDetailActivity activity;

    /**
     * @param activity the job detail activity
     */
    JobDetailClickListener(JobDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Dispatches clicks based on the view id (favourite, apply, back, preferences, favouriteList, ad, share, facebook).
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        // A single try wraps every branch, so a failure in any of them is logged and the click is
        // dropped without crashing.
        try {
            if (v.getId() == R.id.ivjobfavourite) {
                // Opens the dialog with id 1 that the activity manages itself.
                activity.showDialog(1);
                RateAppUtils.incrementRateCounter(activity.context);
            } else if (v.getId() == R.id.btnapply) {
                // The flag is set by JobDetailLoadTask when the lookup returned no jobs. While it
                // is set, the user gets a message instead of a web view.
                if (!activity.jobDetailsMissing) {
                    Intent intent = new Intent(activity.context, WebViewActivity.class);
                    intent.putExtra("url", activity.applyUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // setFlags replaces the flag set by addFlags above, so the final set is
                    // CLEAR_TOP plus NO_ANIMATION.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.context.startActivity(intent);
                } else {
                    RateAppUtils.showMessageDialog(activity.context, "No job details found.");
                }
                // Counts the tap toward the rating prompt whether or not a page opened.
                RateAppUtils.incrementRateCounter(activity.context);
            } else if (v.getId() == R.id.ivback) {
                // Closes only this screen and returns to the previous one.
                activity.finish();
            } else if (v.getId() == R.id.ivpreference) {
                Intent intent = new Intent(activity.context, JobPreferencesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.context.startActivity(intent);
                RateAppUtils.incrementRateCounter(activity.context);
            } else if (v.getId() == R.id.ivjobfavouritelist) {
                Intent intent = new Intent(activity.context, FavouriteJobListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.context.startActivity(intent);
                RateAppUtils.incrementRateCounter(activity.context);
            } else if (v.getId() == R.id.ivadview) {
                // Without a network, an ad tap neither records a click nor opens anything.
                if (RateAppUtils.checkNetworkFromContext(activity.context)) {
                    // JobDetailAdClickTask is started with the current advert id before the link
                    // opens; it runs even if the URL then fails validation.
                    new JobDetailAdClickTask(activity).execute(new String[]{activity.advertId});
                    // Only a URL accepted by isValidUrl is opened. An invalid one still had its
                    // click recorded above.
                    if (RateAppUtils.isValidUrl(activity.adUrl)) {
                        if (!activity.adUrl.contains("http://") && !activity.adUrl.contains("https://") ) {
                            // The prefixed value is written back to the activity, so later taps
                            // reuse it.
                            activity.adUrl = "http://" + activity.adUrl;
                        }
                        Intent browseIntent = new Intent(Intent.ACTION_VIEW);
                        browseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        browseIntent.setData(Uri.parse(activity.adUrl));
                        activity.context.startActivity(browseIntent);
                    }
                }
            } else if (v.getId() == R.id.ivshare) {
                RateAppUtils.getSavePreference(activity.context);
                activity.shareApp(activity.context);
                RateAppUtils.incrementRateCounter(activity.context);
            } else if (v.getId() == R.id.ivfacebook) {
                // Opens a fixed social page in a browser and does not count toward the rating
                // prompt.
                Intent browseIntent = new Intent(Intent.ACTION_VIEW);
                browseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                browseIntent.setData(Uri.parse("https://www.facebook.com/pages/Example-Page/100000000000000"));
                activity.context.startActivity(browseIntent);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
