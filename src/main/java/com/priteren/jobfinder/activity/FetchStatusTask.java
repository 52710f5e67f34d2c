/*
 * Asks the server for the advert status on a background thread, then on the UI thread either
 * starts LoadImageTask or shows the banner. doInBackground hands off to fetchResponse and
 * onPostExecute to handleResponse, with the reply passed along as the task's String result. The
 * status "1" starts LoadImageTask when the network check passes. An empty reply or any other
 * status makes adLayout visible, hides adImage and shows the banner. Failures in either step are
 * logged, not thrown, and the parsed status is kept in the activity's adStatus.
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

/**
 * Fetches the advert status in the background and either loads the advert or
 * falls back to the banner.
 */
public class FetchStatusTask extends AsyncTask<Void, Void, String> {
	final WebViewActivity activity;
	String response = null;

	public FetchStatusTask(WebViewActivity activity) {
		super();		
		this.activity = activity;
	}

	protected String fetchResponse(Void... params) {
		try {
			// Any exception here leaves response null, which handleResponse treats the same as an
			// empty reply.
			response = new ApiClient(activity.hostActivity).getAdvertStatus();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return response;
	}

	protected void handleResponse(String result) {
		super.onPostExecute(result);
		try {
			// A null, empty or whitespace-only reply goes straight to the banner without any JSON
			// parsing.
			if((result == null) || result.trim().equals("")){
				activity.adLayout.setVisibility(View.VISIBLE);
				activity.adImage.setVisibility(View.INVISIBLE);
				AdBanner.showAd(activity.hostActivity, (LinearLayout) activity
						.findViewById(R.id.lladview), activity.adFrame);
				return;
			}			
			JSONObject object = new JSONObject(result);
			// A reply without "status" throws, is logged, and
			// leaves neither advert shown.
			activity.adStatus = object.getString("status");
			// check for loadable ad
			if (activity.adStatus.equals("1")) {
				// With status "1" but no network, nothing is started and neither the advert image
				// nor the banner is shown.
				if(RateAppUtils.checkNetworkFromContext(activity.hostActivity))
				new LoadImageTask(activity).execute();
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
	protected String doInBackground(Void... params) {
		return fetchResponse(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
