package com.priteren.jobfinder.e;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdReceiveListener extends AdListener{
	// Logs the event and makes the ad container visible
	@Override
	public void onAdLoaded() {
		// adContainer is set by showAd. Before that, the null access is caught and logged.
		ErrorLogger.log(AdBanner.adTag, "adView.onReceiveAd()");
		try {
			AdBanner.adContainer.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
