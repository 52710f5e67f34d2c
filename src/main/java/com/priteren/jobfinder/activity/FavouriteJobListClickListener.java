/*
 * Routes clicks on the favourites screen by view id. The preference icon opens
 * JobPreferencesActivity, the back icon closes the activity, and the advert image reports the
 * click and opens the advert URL. The ivfacebook view opens a fixed web page. A view with any
 * other id is ignored, and any exception from these steps is logged rather than thrown.
 */
package com.priteren.jobfinder.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

class FavouriteJobListClickListener implements View.OnClickListener {
    final FavouriteJobListActivity activity;

    FavouriteJobListClickListener(FavouriteJobListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.ivpreference) {
                Intent access = new Intent(this.activity.context,
                        JobPreferencesActivity.class);
                access.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // setFlags replaces the flag added on the line above, so the intent carries
                // CLEAR_TOP and NO_ANIMATION together.
                access.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.activity.context.startActivity(access);
                // incrementRateCounter is called for preference and back clicks, not for advert or
                // page clicks.
                RateAppUtils.incrementRateCounter(activity.context);
            } else if (v.getId() == R.id.ivback) {
                this.activity.onDestroy();
                this.activity.finish();
                RateAppUtils.incrementRateCounter(activity.context);
            } else if (v.getId() == R.id.ivadview) {
                // Without a network the advert click does nothing: no click task and no browser.
                if (RateAppUtils
                        .checkNetworkFromContext(this.activity.context)) {
                    // The click is reported with advertId before the URL is checked, so it is sent
                    // even when the URL is invalid.
                    new FavouriteAdClickTask(this.activity).execute(new String[]{this.activity.advertId});
                    if (RateAppUtils.isValidUrl(this.activity.adUrl)) {
                        if (!this.activity.adUrl.contains("http://") && !this.activity.adUrl.contains("https://")) {
                            this.activity.adUrl = "http://" + this.activity.adUrl;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.setData(Uri.parse(this.activity.adUrl));
                        this.activity.context.startActivity(intent);
                    }
                }
            } else if (v.getId() == R.id.ivfacebook) {
                Intent page = new Intent(Intent.ACTION_VIEW);
                page.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                page
                        .setData(Uri
                                .parse("https://www.facebook.com/pages/Example-Page/100000000000000"));
                this.activity.context.startActivity(page);
            }
        } catch (Exception exp) {
            ErrorLogger.logError(exp);
        }
    }
}
