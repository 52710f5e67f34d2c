/*
 * Only onAdLoaded exists here, while the library's listener also has other callbacks.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ads library's listener: onAdLoaded() is called when an ad arrived.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
