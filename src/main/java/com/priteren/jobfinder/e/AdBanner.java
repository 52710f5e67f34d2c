/*
 * Places a banner ad under a bottom bar. showAd inflates the ad layout into the given container,
 * stores the frame that AdReceiveListener makes visible once an ad loads, and starts a request.
 * hideAd destroys the ad view and empties the container. The frame is held in a static field, so
 * the latest showAd call decides which frame gets shown.
 */
package com.priteren.jobfinder.e;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priteren.jobfinder.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdBanner {
	static String adTag = "AdView";
	static FrameLayout adContainer;
	/**
	 * One listener instance is shared by every ad view.
	 */
	static AdListener adListener = new AdReceiveListener();
	public static void showAd(Context context,LinearLayout bottomBarContainer,FrameLayout frameLayout){
		try {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Given a root, inflate attaches the layout to bottomBarContainer and returns that
			// container, which is why the cast to LinearLayout holds.
			LinearLayout rootView = (LinearLayout) layoutInflater.inflate(R.layout.adview_layout, bottomBarContainer);
			adContainer = frameLayout;
			PublisherAdView adView = (PublisherAdView) rootView.findViewById(R.id.advertisement);
			// Layer types exist from API 11.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			 }
			adView.setAdListener(adListener);
			PublisherAdRequest adRequest = 	new PublisherAdRequest.Builder().build();
			System.err.println("adding...");
			adView.loadAd(adRequest) ;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	public static void hideAd(LinearLayout bottomBarContainer){
		try {
			PublisherAdView adView = (PublisherAdView) bottomBarContainer.findViewById(R.id.advertisement);
			if (adView!=null) {
				adView.setAdListener(adListener);
				adView.destroy();
			}
			bottomBarContainer.removeAllViews();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
