/*
 * Asks the server whether an update is available for the installed version and, if so, has
 * JobListActivity show its update dialog. fetchAvailability reads the installed version name,
 * sends it with the activity's coordinates and returns the raw reply. handleAvailability parses
 * that reply on the UI thread.
 */
package com.priteren.jobfinder.activity;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.e.ErrorLogger;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VersionCheckTask extends AsyncTask<Void, Void, String> {
    final JobListActivity activity;
    String versionName;
    /**
     * Stays null if anything before getAppVersion throws, and handleAvailability then skips it.
     */
    String result = null;

    public VersionCheckTask(JobListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchAvailability(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    protected String fetchAvailability(Void... params) {
        try {
            PackageInfo pInfo;
            // Passing 0 as flags requests no extra details; only the installed versionName is read
            // from the result.
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
            ApiClient apiClient = new ApiClient(activity.hostActivity);
            List<NameValuePair> parameters = new LinkedList<NameValuePair>();
            parameters.add(new BasicNameValuePair("v", versionName));
            // Sends activity.coordinates as it stands when the background step runs.
            parameters.add(new BasicNameValuePair("latlong", activity.coordinates));
            if (String.valueOf(versionName) != null) {
                result = apiClient.getAppVersion(parameters);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String reply) {
        handleAvailability(reply);
    }

    /**
     * A null or empty reply is skipped; non-JSON text or a missing "is_available" key end in the
     * catch. Either way no dialog appears.
     */
    protected void handleAvailability(String reply) {
        super.onPostExecute(reply);
        try {
            if (reply != null && !reply.trim().equals("")) {
                JSONObject jsonDataObject = new JSONObject(reply);
                String isAvailable = jsonDataObject.get("is_available") != null ? jsonDataObject.getString("is_available") : null;
                // Only the exact text "1" opens the dialog; any other value, such as "0", does
                // nothing.
                if (isAvailable.equals("1")) {
                    activity.showUpdateDialog();
                }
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
