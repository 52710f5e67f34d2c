package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.priteren.jobfinder.activity.FavouriteJobListActivity;
import com.priteren.jobfinder.activity.JobListActivity;
import com.priteren.jobfinder.activity.JobPreferencesActivity;
import com.priteren.jobfinder.activity.JobListAdvertTask;
import com.priteren.jobfinder.api.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

public class AdvertTest extends AppTestBase {

	/** The screen's own advert shows; a tap reports its click and opens its link. */
	private void ownAdvertIsShownAndItsTapReported(final Activity activity) throws Exception {
		// Waits for both frames to show and the image to be loaded, since the advert only arrives
		// after setup has returned.
		idleUntil(() -> visible(activity, R.id.lladviewframe) && visible(activity, R.id.ivadview)
				&& ((ImageView) activity.findViewById(R.id.ivadview)).getDrawable() != null);
		assertNotNull(((ImageView) activity.findViewById(R.id.ivadview)).getDrawable());
		// Takes the count before the tap, so the check below looks for exactly one more report,
		// whatever was already recorded.
		int clicks = StandInServer.received("advert/click/11").size();
		click(activity, R.id.ivadview);
		// The link opens at once on the tap, while the click report is only waited for afterwards.
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1/adverts/11", link.getDataString());
		idleUntil(() -> StandInServer.received("advert/click/11").size() > clicks);
		assertEquals(clicks + 1, StandInServer.received("advert/click/11").size());
	}

	@Test
	public void theJobListShowsItsOwnAdvert() throws Exception {
		ownAdvertIsShownAndItsTapReported(Robolectric.buildActivity(JobListActivity.class).setup().get());
	}

	@Test
	public void theFavouritesScreenReportsTheAdvertItShows() throws Exception {
		ownAdvertIsShownAndItsTapReported(Robolectric.buildActivity(FavouriteJobListActivity.class).setup().get());
	}

	@Test
	public void thePreferencesScreenReportsTheAdvertItShows() throws Exception {
		ownAdvertIsShownAndItsTapReported(Robolectric.buildActivity(JobPreferencesActivity.class).setup().get());
	}

	@Test
	public void anAdvertReplyThatCannotBeReadShowsTheBanner() throws Exception {
		final JobListActivity activity = Robolectric.buildActivity(JobListActivity.class).setup().get();
		idleUntil(() -> visible(activity, R.id.ivadview));
		final LinearLayout bar = (LinearLayout) activity.findViewById(R.id.lladview);
		// Keeps the real base URL so the finally block can restore it; otherwise the static field
		// would point every later request at the wrong path.
		String server = ReflectionHelpers.getStaticField(ApiClient.class, "baseUrl");
		// the search API's path answers the advert request with a plain "Not found"
		ReflectionHelpers.setStaticField(ApiClient.class, "baseUrl", "http://127.0.0.1/ads/");
		try {
			// Runs a fresh advert task directly against the redirected URL, because the screen's
			// own advert had already loaded above.
			new JobListAdvertTask(activity).execute(new Void[0]);
			idleUntil(() -> bar.getChildCount() > 0);
		} finally {
			ReflectionHelpers.setStaticField(ApiClient.class, "baseUrl", server);
		}
		// The banner replaces the image: the bar gains a PublisherAdView child and the image slot
		// is hidden.
		assertTrue(bar.getChildAt(0) instanceof PublisherAdView);
		assertTrue(visible(activity, R.id.lladview));
		assertFalse(visible(activity, R.id.ivadview));
	}

	@Test
	public void withNoAdvertForTheScreenSizeTheBannerShowsUntilTheScreenIsLeft() throws Exception {
		// Switches the resources to xhdpi, a density this test expects to have no advert, so that
		// the screen falls back to the banner.
		RuntimeEnvironment.setQualifiers("xhdpi");
		ActivityController<JobPreferencesActivity> controller = Robolectric.buildActivity(JobPreferencesActivity.class).setup();
		final JobPreferencesActivity activity = controller.get();
		final LinearLayout bar = (LinearLayout) activity.findViewById(R.id.lladview);
		idleUntil(() -> bar.getChildCount() > 0 && visible(activity, R.id.lladviewframe));
		assertTrue(bar.getChildAt(0) instanceof PublisherAdView);
		assertTrue(visible(activity, R.id.lladviewframe));
		// Pausing must empty the bar, so the banner doesn't outlive the visible screen.
		controller.pause();
		assertEquals(0, bar.getChildCount());
	}
}
