/*
 * Runs in two steps. fetchStatus calls ApiClient.getAdvertStatus on the background thread.
 * handleStatusResponse parses the reply on the UI thread and stores the parsed status on the
 * activity as adStatus. Status "1" hands the advert work to a new JobListAdvertTask; the banner
 * paths show adLayout and hide adImage before running their runnable. Every failure is logged
 * through ErrorLogger.logError and leaves the views as they were at that point.
 */
package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

import org.json.JSONObject;

/**
 * Fetches the advert status. A status of "1" loads the advert list. Any other status, or a null or
 * blank response, shows the banner ad instead.
 */
public class JobListAdStatusTask extends AsyncTask {

    final JobListActivity activity;
    String response = null;

    public JobListAdStatusTask(JobListActivity activity) {
        this.activity = activity;
    }

    protected String fetchStatus(Void... arg0) {
        try {
            ApiClient jobApi = new ApiClient(activity.hostActivity);
            // If the call throws, response stays null, and the result is then handled like an
            // empty response.
            response = jobApi.getAdvertStatus();
        } catch (Exception error) {
            ErrorLogger.logError(error);
        }
        return response;
    }

    protected void handleStatusResponse(String result) {
        super.onPostExecute(result);
        try {
            if (result != null && !result.trim().equals("")) {
                // Example: a reply of {"status":"1"} sets adStatus to "1", while {"status":"0"}
                // takes the banner branch.
                JSONObject statusObject = new JSONObject(result);
                // If "status" is missing, getString throws. The catch logs it and leaves the ad
                // views unchanged.
                activity.adStatus = statusObject.getString("status");
                if (activity.adStatus.equals("1")) {
                    // With status "1" but no network, neither adverts nor banner are shown.
                    if (RateAppUtils.checkNetworkFromContext(activity.hostActivity)) {
                        // The empty Void array lets JobListAdvertTask's doInBackground cast its
                        // arguments to Void[].
                        new JobListAdvertTask(this.activity).execute(new Void[0]);
                    }
                } else {
                    activity.adLayout.setVisibility(LinearLayout.VISIBLE);
                    activity.adImage.setVisibility(View.GONE);
                    // This already runs on the UI thread, so runOnUiThread runs the runnable at
                    // once.
                    activity.runOnUiThread(new StatusAdRunnable(this));
                }
            } else {
                activity.adLayout.setVisibility(LinearLayout.VISIBLE);
                activity.adImage.setVisibility(View.GONE);
                // EmptyAdRunnable handles a null or blank reply, while StatusAdRunnable above
                // handles a status other than "1".
                activity.runOnUiThread(new EmptyAdRunnable(this));
            }
        } catch (Exception error) {
            ErrorLogger.logError(error);
        }
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        // execute must be given a Void[], such as new Void[0], or this cast throws.
        return fetchStatus((Void[]) arg0);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object response) {
        handleStatusResponse((String) response);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
