/*
 * Loads advert data in the background and shows it on the UI thread. loadAdverts sends the
 * screen-size key to ApiClient.getAdvert and turns each element of the JSON array reply into an
 * Advert. It then preloads the first advert's image into advertImage and stores that advert's url
 * and id on the activity. showAdvert chooses by list size: a non-empty list shows the image in
 * adImage, and an empty one shows the banner through LoadEmptyAdRunnable. The advertImage field
 * carries the drawable from the background step to the UI step.
 */
package com.priteren.jobfinder.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.model.Advert;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

/**
 * Loads adverts and shows the first one's image in adImage. If the list is empty or loading fails,
 * it falls back to the banner ad.
 */
public class JobListAdvertTask extends AsyncTask {

    final JobListActivity activity;
    String response = null;
    /**
     * Set only on the background thread and read in showAdvert; it stays null if loading the image
     * fails.
     */
    Drawable advertImage;

    public JobListAdvertTask(JobListActivity activity) {
        this.activity = activity;
    }

    protected LinkedList loadAdverts(Void... arg0) {
        // The list is created before the try, so a failure still returns a list rather than null.
        LinkedList adverts = new LinkedList();
        try {
            // The screen-size key is kept on the activity and sent with the advert request.
            activity.screenSizeKey = RateAppUtils.getScreenSizeKey(activity.hostActivity);
            ApiClient jobApi = new ApiClient(activity.hostActivity);
            response = jobApi.getAdvert(activity.screenSizeKey);
            if (response != null && !response.trim().equals("")) {
                // The trimmed body is compared with a literal that includes the quote marks. A
                // match counts as no adverts, and the list stays empty.
                if (!response.trim().equals("\"Data not found.\"")) {
                    JSONObject advertData = null;
                    JSONArray array = null;
                    try {

                        // A parse failure is logged here and leaves array null. The loop below
                        // then throws, and the outer catch shows the banner ad.
                        array = new JSONArray(response);
                    } catch (Exception error) {
                        ErrorLogger.logError(error);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        advertData = (JSONObject) array.get(i);
                        // Each array element must be a JSON object; any other kind of element
                        // makes the cast throw into the outer catch.
                        Advert ad = new Advert(advertData);
                        adverts.add(ad);
                    }
                    // Only the first advert's image, url and id are kept. An empty JSON array
                    // makes get(0) throw into the outer catch.
                    advertImage = RateAppUtils.loadDrawable(((Advert) adverts
                            .get(0)).getImage());
                    activity.adUrl = ((Advert) adverts.get(0)).getUrl();
                    activity.advertId = ((Advert) adverts.get(0)).getAdvertId();
                }
            }
        } catch (Exception error) {
            // On any failure the banner ad is queued through runOnUiThread, which also sets the
            // views, as they may only change on the UI thread; the error is logged.
            activity.runOnUiThread(new LoadErrorAdRunnable(this));
            ErrorLogger.logError(error);
        }
        // A failure after at least one advert was added, such as while loading the image, still
        // returns a non-empty list, so showAdvert takes its image branch.
        return adverts;
    }

    protected void showAdvert(LinkedList adList) {
        super.onPostExecute(adList);
        try {
            // A non-empty list shows the preloaded image and hides the ad layout. An empty list,
            // as with "Data not found.", shows the banner ad instead.
            if (adList != null && adList.size() > 0) {
                // adFrame and adImage are shown and adLayout is hidden, the reverse of the banner
                // branch below.
                activity.adFrame.setVisibility(LinearLayout.VISIBLE);
                activity.adLayout.setVisibility(LinearLayout.GONE);
                activity.adImage.setVisibility(View.VISIBLE);
                activity.adImage.setImageDrawable(advertImage);
            } else {
                activity.adLayout.setVisibility(LinearLayout.VISIBLE);
                activity.adImage.setVisibility(View.GONE);
                // This already runs on the UI thread, so runOnUiThread runs LoadEmptyAdRunnable at
                // once.
                activity.runOnUiThread(new LoadEmptyAdRunnable(this));
            }
        } catch (Exception error) {
            ErrorLogger.logError(error);
        }

    }

    @Override
    protected Object doInBackground(Object... arg0) {
        // The caller must pass a Void[] to execute; JobListAdStatusTask passes new Void[0].
        return loadAdverts((Void[]) arg0);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object adList) {
        showAdvert((LinkedList) adList);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
