/*
 * Asks the server whether a custom advert is active and picks how the advert area of
 * JobPreferencesActivity is filled. fetchStatus runs the request in the background. handleStatus
 * on the UI thread reads the "status" field: for "1" it starts an AdImageTask when the network is
 * up, and for any other value or an empty reply it shows the AdBanner.
 */
package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.e.AdBanner;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

import org.json.JSONObject;

public class AdStatusTask extends AsyncTask<Void, Void, String> {
    final JobPreferencesActivity activity;
    String response = null;

    public AdStatusTask(JobPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchStatus(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    protected String fetchStatus(Void... params) {
        try {
            ApiClient apiClient = new ApiClient(activity.hostActivity);
            // If the call throws, response stays null, which handleStatus treats like an empty
            // reply and so shows the banner.
            response = apiClient.getAdvertStatus();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String reply) {
        handleStatus(reply);
    }

    protected void handleStatus(String reply) {
        super.onPostExecute(reply);
        try {
            if (reply != null && !reply.trim().equals("")) {
                JSONObject jsonObject = new JSONObject(reply);
                activity.adStatus = jsonObject.getString("status");
                // Status "1" with no network leaves the advert area unchanged. A reply that isn't
                // JSON or lacks "status" ends in the catch, also with nothing shown.
                if (activity.adStatus.equals("1")) {
                    if (RateAppUtils.checkNetworkFromActivity(activity.hostActivity)) {
                        new AdImageTask(activity).execute();
                    }
                } else {
                    activity.adLayout.setVisibility(View.VISIBLE);
                    activity.adImage.setVisibility(View.INVISIBLE);
                    AdBanner.showAd(activity.hostActivity, (LinearLayout) activity.findViewById(R.id.lladview), activity.adFrame);
                }
            } else {
                activity.adLayout.setVisibility(View.VISIBLE);
                activity.adImage.setVisibility(View.INVISIBLE);
                AdBanner.showAd(activity.hostActivity, (LinearLayout) activity.findViewById(R.id.lladview), activity.adFrame);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
