package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ads library's base ad view (shortened names). No ad service is reached.
 */
public class f extends FrameLayout {
	protected AdListener listener;

	public f(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Destroys the ad: it stops reporting and shows nothing. */
	public void a() {
		listener = null;
		removeAllViews();
	}
}
