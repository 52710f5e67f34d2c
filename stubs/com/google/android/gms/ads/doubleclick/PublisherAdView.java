/*
 * onAdLoaded runs inside loadAd, before it returns, while the library reports it later, after a
 * network load.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the ads library's banner view: no ad service is reached. loadAd shows a plain
 * banner and tells the listener that an ad arrived.
 */
public class PublisherAdView extends FrameLayout {
	private AdListener listener;

	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		removeAllViews();
		TextView banner = new TextView(getContext());
		banner.setText("Advertisement");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.rgb(255, 224, 130));
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	/** Destroys the ad: it stops reporting and shows nothing. */
	public void destroy() {
		listener = null;
		removeAllViews();
	}
}
