/*
 * Fetches the adverts for the device's screen size on a background thread, downloads the first
 * advert's image and records its link and id on the JobPreferencesActivity for the tap handler.
 * onPreExecute shows the progress bar, loadAd does the network work, and showAd on the UI thread
 * either shows the downloaded image or falls back to the AdBanner view. The image travels from
 * loadAd to showAd through the image field, so showAd relies on loadAd having run first.
 */
package com.priteren.jobfinder.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.e.AdBanner;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;
import com.priteren.jobfinder.model.Advert;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdImageTask extends AsyncTask<Void, Void, LinkedList<Advert>> {
    final JobPreferencesActivity activity;
    /**
     * Raw reply from getAdvert; stays null if the call throws before returning.
     */
    String response = null;
    /**
     * Set on the background thread in loadAd and read in showAd; it is null if no image was
     * loaded.
     */
    Drawable image;

    public AdImageTask(JobPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected LinkedList<Advert> doInBackground(Void... params) {
        return loadAd(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    protected LinkedList<Advert> loadAd(Void... params) {
        LinkedList<Advert> adverts = new LinkedList<Advert>();
        try {
            // The screen size key is kept on the activity as well as sent to the server.
            activity.screenSizeKey = RateAppUtils.getScreenSizeKey(activity.hostActivity);
            ApiClient apiClient = new ApiClient(activity.hostActivity);
            response = apiClient.getAdvert(activity.screenSizeKey);
            // A blank reply, or the quoted text "Data not found.", skips parsing, so the empty
            // list reaches showAd and the banner is shown.
            if (response != null && !response.trim().equals("") && !response.trim().equals("\"Data not found.\"")) {
                JSONArray resultsArray = new JSONArray(response);
                for (int i = 0; i < resultsArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) resultsArray.get(i);
                    Advert advert = new Advert(jsonObject);
                    adverts.add(advert);
                }
                // Only the first advert is used. Its link and id go to activity.adUrl and
                // activity.advertId for the click handler. An empty JSON array makes get(0) throw,
                // which is logged, and the empty list still reaches showAd.
                image = RateAppUtils.loadDrawable(adverts.get(0).getImage());
                activity.adUrl = adverts.get(0).getUrl();
                activity.advertId = adverts.get(0).getAdvertId();
                return adverts;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return adverts;
    }

    @Override
    protected void onPostExecute(LinkedList<Advert> adverts) {
        showAd(adverts);
    }

    protected void showAd(LinkedList<Advert> adverts) {
        super.onPostExecute(adverts);
        try {
            // A non-empty list shows the advert image and hides adLayout; a null or empty list
            // shows the banner in lladview instead.
            if ((adverts != null) && adverts.size() > 0) {
                activity.adFrame.setVisibility(View.VISIBLE);
                activity.adLayout.setVisibility(View.INVISIBLE);
                activity.adImage.setVisibility(View.VISIBLE);
                activity.adImage.setImageDrawable(image);
            } else {
                activity.adLayout.setVisibility(View.VISIBLE);
                activity.adImage.setVisibility(View.INVISIBLE);
                AdBanner.showAd(activity.hostActivity, (LinearLayout) activity.findViewById(R.id.lladview), activity.adFrame);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Outside the try, so the progress bar is hidden even when updating the views throws.
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute() {
        try {
            activity.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onPreExecute();
    }

}
