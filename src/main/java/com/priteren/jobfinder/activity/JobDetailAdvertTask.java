/*
 * Fetches adverts for the job detail screen. loadAdverts runs off the UI thread: it sends the
 * device's screen-size key to ApiClient, parses the JSON array into Advert objects, loads the
 * first advert's image and stores its URL and id on the activity. showAdvert runs on the UI thread
 * and either shows that image in the advert frame or hands the banner layout and frame to
 * AdBanner. The background and UI steps share the advertImage field.
 */
package com.priteren.jobfinder.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.model.Advert;
import com.priteren.jobfinder.e.AdBanner;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the advert list from the API and shows the first advert's image on the job detail screen.
 */
public class JobDetailAdvertTask extends AsyncTask {

    /** Parent activity. */
    final JobDetailActivity activity;

    /** Holds the raw API response. */
    String response = null;

    /** Holds the fetched advert image drawable. */
    Drawable advertImage;

    /**
     * @param activity the job detail activity to update
     */
    public JobDetailAdvertTask(JobDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Requests advert info from the API and stores the first advert's URL, id and image.
     *
     * @param params unused
     * @return the list of loaded adverts
     */
    protected LinkedList loadAdverts(Void... params) {
        // The list is created before the try block, so the method never returns null, and any
        // failure returns it empty or part-filled.
        LinkedList<Advert> aList = new LinkedList<Advert>();
        try {
            // The screen-size key is kept on the activity and sent with the advert request.
            activity.screenSizeKey = RateAppUtils.getScreenSizeKey(activity.context);
            response = new ApiClient(activity.context).getAdvert(activity.screenSizeKey);
            // "Data not found." arrives as a JSON string literal with its quotes included, and is
            // treated like an empty response.
            if (response != null && !response.trim().equals("") && !response.trim().equals("\"Data not found.\"")) {
                JSONArray jsonAdvert = new JSONArray(response);
                for (int j = 0; j < jsonAdvert.length(); j++) {
                    // Every element must be a JSON object; any other type throws, which ends
                    // parsing and is only logged.
                    JSONObject jsonObject = (JSONObject) jsonAdvert.get(j);
                    // Elements are appended in array order. For example, a response holding three
                    // objects yields three Adverts, but only index 0 is used.
                    aList.add(new Advert(jsonObject));
                }
                // Only the first advert is used; an empty array makes get(0) throw, so an empty
                // list is returned and the banner is shown.
                advertImage = RateAppUtils.loadDrawable(aList.get(0).getImage());
                activity.adUrl = aList.get(0).getUrl();
                activity.advertId = aList.get(0).getAdvertId();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return aList;
    }

    /**
     * Displays the loaded advert or falls back to the ad banner if the list is empty.
     *
     * @param aList the loaded adverts
     */
    protected void showAdvert(LinkedList aList) {
        // The base onPostExecute adds nothing here; all the visible work is done in the try block
        // below.
        super.onPostExecute(aList);
        try {
            // Any non-empty list shows the image view; advertImage is set only once parsing
            // completes, so it can be null here.
            if (aList != null && aList.size() > 0) {
                // initViews and onResume both leave the frame GONE; this branch makes it visible.
                activity.adLayout.setVisibility(View.VISIBLE);
                // INVISIBLE hides the banner but keeps its space in the layout, unlike GONE on the
                // favourites screen.
                activity.adBannerView.setVisibility(View.INVISIBLE);
                activity.adImageView.setVisibility(View.VISIBLE);
                activity.adImageView.setImageDrawable(advertImage);
            } else {
                activity.adBannerView.setVisibility(View.VISIBLE);
                activity.adImageView.setVisibility(View.INVISIBLE);
                // In the fallback branch the frame's visibility is not set here; the frame is
                // passed to AdBanner.showAd.
                AdBanner.showAd(activity.context, (LinearLayout) activity.findViewById(R.id.lladview), activity.adLayout);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Callers must pass a Void[] such as new Void[0], or this cast throws.
        return loadAdverts((Void[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast always holds because loadAdverts returns a LinkedList on every path.
        showAdvert((LinkedList) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
