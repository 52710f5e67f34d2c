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

/**
 * Background task that checks the ad status and either loads the app's own advert or shows the fallback ad banner.
 * @see #fetchStatus(Void[])
 * @see #handleStatus(String)
 */
public class JobDetailStatusTask extends AsyncTask {

    /** Parent activity. */
    final JobDetailActivity activity;

    /** Holds the raw status response. */
    String statusResponse = null;

    /**
     * @param activity the job detail activity to update
     */
    public JobDetailStatusTask(JobDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Fetches the ad status from the API.
     *
     * @param params unused
     * @return the JSON-encoded status response, or {@code null} on error
     */
    protected String fetchStatus(Void... params) {
        // Any failure is logged and swallowed, so the result is null and the banner branch
        // follows.
        try {
            statusResponse = new ApiClient(activity.context).getAdvertStatus();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return statusResponse;
    }

    /**
     * If the status is "1" and the network is available, starts the {@link JobDetailAdvertTask}; otherwise shows the fallback ad banner.
     *
     * @param data the raw status response
     */
    protected void handleStatus(String data) {
        // Runs on the UI thread through onPostExecute, so touching the activity's views here is
        // allowed.
        super.onPostExecute(data);
        try {
            // A null or blank response shows the fallback banner. Unlike the favourites screen,
            // adLayout's visibility is not changed here.
            if (data != null && !data.trim().equals("")) {
                JSONObject statusObject = new JSONObject(data);
                activity.adStatus = statusObject.getString("status");
                // Only the exact string "1" starts the own-advert load; with no network at that
                // point, neither the advert nor the banner is shown.
                if (activity.adStatus.equals("1")) {
                    if (RateAppUtils.checkNetworkFromContext(activity.context)) {
                        new JobDetailAdvertTask(activity).execute(new Void[0]);
                    }
                } else {
                    activity.adBannerView.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the image view's layout space, whereas the favourites screen
                    // uses GONE, which removes it.
                    activity.adImageView.setVisibility(View.INVISIBLE);
                    AdBanner.showAd(activity.context, (LinearLayout) activity.findViewById(R.id.lladview), activity.adLayout);
                }
            } else {
                activity.adBannerView.setVisibility(View.VISIBLE);
                activity.adImageView.setVisibility(View.INVISIBLE);
                AdBanner.showAd(activity.context, (LinearLayout) activity.findViewById(R.id.lladview), activity.adLayout);
            }
        } catch (Exception e) {
            // A body that is not JSON or has no "status" key throws and is only logged, leaving
            // the ad views unchanged.
            ErrorLogger.log(e);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Callers must pass a Void[] such as new Void[0], or this cast throws.
        return fetchStatus((Void[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleStatus((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
