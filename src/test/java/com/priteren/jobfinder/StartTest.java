/*
 * Covers the launch path: the package's launcher intent opens MainActivity, which starts the next
 * screen and finishes. The first launch registers for push and sets the launch count to 1; a later
 * launch must leave both the stored registration id and the count alone.
 */
package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.priteren.jobfinder.activity.JobListActivity;
import com.priteren.jobfinder.activity.MainActivity;
import com.priteren.jobfinder.e.RateAppUtils;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	/**
	 * Resolves the launcher intent the way the system does, so this fails if the manifest points
	 * its launcher entry at another activity; it returns the intent the splash screen started.
	 */
	private Intent launch() throws InterruptedException {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Intent next = awaitStarted(splash);
		assertTrue(splash.isFinishing());
		return next;
	}

	@Test
	public void firstLaunchRegistersAndOpensTheJobList() throws Exception {
		Intent next = launch();
		assertEquals(JobListActivity.class.getName(), next.getComponent().getClassName());
		// An empty string means there is no registration, so any other value shows that the first
		// launch registered.
		assertNotEquals("", GCMRegistrar.getRegistrationId(app));
		assertEquals(1, RateAppUtils.getLaunchCount(app));
		assertFalse(RateAppUtils.isRated(app));
	}

	@Test
	public void laterLaunchKeepsTheStoredRegistrationAndCount() throws Exception {
		launch();
		String id = GCMRegistrar.getRegistrationId(app);
		// The count is seeded to 7 so that the second launch would show any change it made to the
		// count, which the first launch had set to 1.
		RateAppUtils.setLaunchCount(app, 7);
		launch();
		assertEquals(id, GCMRegistrar.getRegistrationId(app));
		assertEquals(7, RateAppUtils.getLaunchCount(app));
	}
}
