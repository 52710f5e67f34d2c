/*
 * Fetches the advert list for this screen size on a background thread, loads the first advert's
 * image and stores its URL and id on the activity, then on the UI thread shows that image or falls
 * back to the banner. loadImages fills the list and the image field. showImages reads both and
 * chooses between the two views. Parse or network failures are logged, and whatever list was built
 * so far is returned.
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
 * Loads the adverts and the first advert's image in the background and shows
 * it, or falls back to the banner.
 */
public class LoadImageTask extends
		AsyncTask<Void, Void, LinkedList<Advert>> {
	final WebViewActivity activity;
	String response = null;
	Drawable image;

	public LoadImageTask(WebViewActivity activity) {
		super();		
		this.activity = activity;
	}

	protected LinkedList<Advert> loadImages(Void... params) {
		LinkedList<Advert> items = new LinkedList<Advert>();
		try {
			// The screen size key is kept on the activity as well as being sent with the advert
			// request.
			activity.screenSizeKey = RateAppUtils.getScreenSizeKey(activity.hostActivity);
			response = new ApiClient(activity.hostActivity)
					.getAdvert(activity.screenSizeKey);
			// A null or blank reply, or the literal quoted text "Data not found.", returns an
			// empty list, which showImages turns into the banner.
			if ((response == null) || response.trim().equals("")
					|| response.trim().equals("\"Data not found.\""))
				return items;
			JSONArray adArray = new JSONArray(response);
			for (int i = 0; i < adArray.length(); i++) {
				// Each element must be a JSON object; a failure stops the loop and returns the
				// adverts added before it.
				JSONObject object = (JSONObject) adArray.get(i);
				items.add(new Advert(object));
			}

			// load ad image
			image = RateAppUtils.loadDrawable(((Advert) items.get(0)).getImage());
			// Only the first advert is used; if loading its image throws, adUrl and advertId keep
			// their previous values.
			activity.adUrl = ((Advert) items.get(0)).getUrl();
			activity.advertId = ((Advert) items.get(0)).getAdvertId();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return items;
	}

	protected void showImages(LinkedList<Advert> result) {
		super.onPostExecute(result);
		try {
			// A non-empty list shows adFrame and adImage and hides adLayout, the reverse of the
			// banner path below.
			if (result != null && result.size() > 0) {
				activity.adFrame.setVisibility(View.VISIBLE);
				activity.adLayout.setVisibility(View.INVISIBLE);
				activity.adImage.setVisibility(View.VISIBLE);
				activity.adImage.setImageDrawable(image);
			} else {
				activity.adLayout.setVisibility(View.VISIBLE);
				activity.adImage.setVisibility(View.INVISIBLE);
				AdBanner.showAd(activity.hostActivity, (LinearLayout) activity
						.findViewById(R.id.lladview), activity.adFrame);
			}

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	@Override
	protected LinkedList<Advert> doInBackground(Void... params) {
		return loadImages(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(LinkedList<Advert> result) {
		showImages(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
