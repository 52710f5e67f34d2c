/*
 * Tests the offline path. Started without a network, the job list opens InternetConnectionActivity
 * and names its own class in the Name extra; that screen's retry button finishes it only once a
 * connection exists. A check through RateAppUtils.checkNetworkFromContext from the application
 * context returns false and must set FLAG_ACTIVITY_NEW_TASK, which Android requires when an
 * activity is started from outside an activity.
 */
package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.priteren.jobfinder.activity.InternetConnectionActivity;
import com.priteren.jobfinder.activity.JobListActivity;
import com.priteren.jobfinder.e.RateAppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoInternetTest extends AppTestBase {

	@Test
	public void offlineTheJobListOpensTheRetryScreenWhichClosesOnceOnline() throws Exception {
		setOnline(false);
		JobListActivity list = Robolectric.buildActivity(JobListActivity.class).setup().get();
		Intent offline = shadowOf(list).getNextStartedActivity();
		assertEquals(InternetConnectionActivity.class.getName(), offline.getComponent().getClassName());
		assertEquals(JobListActivity.class.getName(), offline.getStringExtra("Name"));

		// The retry screen is built from the very intent the list started, so it gets the same
		// Name extra.
		InternetConnectionActivity screen = Robolectric.buildActivity(InternetConnectionActivity.class, offline).setup().get();
		click(screen, R.id.btnretry);
		assertFalse(screen.isFinishing());
		setOnline(true);
		click(screen, R.id.btnretry);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anOfflineCheckOutsideAnActivityOpensTheRetryScreenInANewTask() {
		setOnline(false);
		assertFalse(RateAppUtils.checkNetworkFromContext(app));
		Intent offline = shadowOf((Application) app).getNextStartedActivity();
		assertEquals(InternetConnectionActivity.class.getName(), offline.getComponent().getClassName());
		assertTrue((offline.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
