package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.f;

/**
 * Stand-in for the ads library's banner view: no ad service is reached. loadAd shows a plain
 * banner and tells the listener that an ad arrived.
 */
public class PublisherAdView extends f {
	public PublisherAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
			listener.a();
		}
	}
}
