/*
 * Routes clicks on the web view screen's image views by view id. Preference and favourites open
 * their activities and bump the rate counter. Back destroys and finishes the activity. The advert
 * view records the click and opens the advert URL in a browser, and the Facebook button opens a
 * fixed page. An id matching none of these does nothing, and any exception is logged.
 */
package com.priteren.jobfinder.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;

/**
 * Bridge for handling custom view's onclick listener.
 */
class WebViewClickListener implements View.OnClickListener {
	final WebViewActivity activity;

	WebViewClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		try {
			if (v.getId() == R.id.ivpreference) {
				Intent i = new Intent(activity.hostActivity,
						JobPreferencesActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.hostActivity.startActivity(i);
				RateAppUtils.incrementRateCounter(activity.hostActivity);
			} else if (v.getId() == R.id.ivjobfavourite) {
				Intent i = new Intent(activity.hostActivity,
						FavouriteJobListActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.hostActivity.startActivity(i);
				RateAppUtils.incrementRateCounter(activity.hostActivity);
			} else if (v.getId() == R.id.ivback) {
				activity.onDestroy();
				activity.finish();
				RateAppUtils.incrementRateCounter(activity.hostActivity);
			} else if (v.getId() == R.id.ivadview) {
				// load advert url
				if(RateAppUtils.checkNetworkFromActivity(activity)){
					// Without network nothing happens; with it, the click task runs before the URL
					// check, so the click is sent even when adUrl is not valid and no browser
					// opens.
					new WebViewAdClickTask(activity).execute(activity.advertId);
					// check for valid url
					if (RateAppUtils.isValidUrl(activity.adUrl)) {
						// check for http prefix
						if (!activity.adUrl.contains("http://")
								&& !activity.adUrl.contains("https://")) {
							activity.adUrl = "http://" + activity.adUrl;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NO_ANIMATION);
						browserIntent.setData(Uri.parse(activity.adUrl));
						activity.hostActivity.startActivity(browserIntent);
					}
				}				
			} else if (v.getId() == R.id.ivfacebook) {
				// open facebook page
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				browserIntent.setData(Uri.parse(
						"https://www.facebook.com/pages/example-page/100000000000000"));
				activity.hostActivity
				.startActivity(browserIntent);
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}
}
