/*
 * Builder offers only build(), unlike the library's builder and its targeting setters.
 */
package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the ads library's ad request: it carries nothing.
 */
public final class PublisherAdRequest {
	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
