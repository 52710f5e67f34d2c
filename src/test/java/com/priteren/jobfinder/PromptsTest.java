/*
 * Tests the three prompts the app raises: the offer of an update after a version check, the
 * request to rate the app after enough screen actions, and pushed messages whose opening and
 * answers are reported back. Each test builds real activities with Robolectric and then waits,
 * either on a dialog or on the forms StandInServer.received keeps for an endpoint, since the app's
 * requests arrive at the server asynchronously. The launch count and the rated flag behind the
 * rate prompt are seeded and read through RateAppUtils, and the installed version is changed
 * through Robolectric's package info.
 */
package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.priteren.jobfinder.activity.JobListActivity;
import com.priteren.jobfinder.activity.JobPreferencesActivity;
import com.priteren.jobfinder.activity.WebViewActivity;
import com.priteren.jobfinder.e.RateAppUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

public class PromptsTest extends AppTestBase {
	/**
	 * Must match the update dialog's message exactly, double spaces included, because checkVersion
	 * compares it with equals.
	 */
	static final String UPDATE = "Hurrey !!!  Updated version of this application is available on play store.";

	private void installedVersion(String version) {
		// Changes the versionName that Robolectric's package manager reports for this package, so
		// any later read of the installed version sees the new value.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
	}

	private JobListActivity checkVersion() throws InterruptedException {
		// The received list is static and outlives a single test, so the count is taken first; the
		// wait below then ends only on a request from the activity built here, not on one left by
		// an earlier activity.
		final int before = StandInServer.received("job/appVersion").size();
		JobListActivity list = Robolectric.buildActivity(JobListActivity.class).setup().get();
		idleUntil(() -> StandInServer.received("job/appVersion").size() > before);
		// Gives the update dialog up to 50 rounds of 20 ms, about a second; when no update is
		// offered the loop simply runs out, which is how the first check returns with no dialog.
		for (int i = 0; i < 50 && !UPDATE.equals(dialogMessage()); i++) {
			idleUntil(() -> true);
			Thread.sleep(20);
		}
		return list;
	}

	@Test
	public void anUpdateIsOfferedOnlyWhenTheServerHasANewerVersion() throws Exception {
		// The first check uses the version Robolectric reports by default, so it only passes while
		// that version is not older than latest_version in server.properties.
		checkVersion();
		assertNull(dialogMessage());
		// "0.9" must compare older than the server's latest_version under StandInServer.newer,
		// which compares the dotted parts as numbers.
		installedVersion("0.9");
		JobListActivity list = checkVersion();
		Dialog update = awaitDialog(UPDATE);
		// On the update dialog this button starts the store page and closes the dialog, as the two
		// asserts below check.
		click(update, R.id.btndolater);
		assertEquals("market://details?id=com.example.jobfinder", shadowOf(list).getNextStartedActivity().getDataString());
		assertFalse(update.isShowing());
	}

	/**
	 * Seeds the count at 50 so that two taps on the favourite icon reach the prompt: the first tap
	 * makes it 51 and shows no dialog yet, and the second shows the rate request. The screen is
	 * returned for tests that inspect the intents it started.
	 */
	private JobPreferencesActivity navigateUntilAsked() throws InterruptedException {
		RateAppUtils.setLaunchCount(app, 50);
		JobPreferencesActivity screen = Robolectric.buildActivity(JobPreferencesActivity.class).setup().get();
		click(screen, R.id.ivjobfavourite);
		assertEquals(51, RateAppUtils.getLaunchCount(app));
		assertNull(dialogMessage());
		click(screen, R.id.ivjobfavourite);
		assertTrue(dialogMessage().startsWith("You seem to be enjoying Job Finder"));
		return screen;
	}

	@Test
	public void laterRestartsTheRateCount() throws Exception {
		navigateUntilAsked();
		// Putting the prompt off restarts the count at 1, not 0, and leaves the app unrated.
		click(awaitDialog(dialogMessage()), R.id.btndolater);
		assertEquals(1, RateAppUtils.getLaunchCount(app));
		assertFalse(RateAppUtils.isRated(app));
	}

	@Test
	public void visitingTheStoreStoresRated() throws Exception {
		JobPreferencesActivity screen = navigateUntilAsked();
		click(awaitDialog(dialogMessage()), R.id.btnyes);
		assertTrue(RateAppUtils.isRated(app));
		Intent store = shadowOf(screen).getNextStartedActivity();
		// Intents started earlier that carry no data are skipped, so the first one with a link is
		// the one checked.
		while (store != null && store.getData() == null) {
			store = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals("market://details?id=com.priteren.jobfinder&write_review=true", store.getDataString());
		// Once the app is rated the counter no longer moves, so the count stays at the 51 left by
		// the first tap.
		RateAppUtils.incrementRateCounter(app);
		assertEquals(51, RateAppUtils.getLaunchCount(app));
	}

	@Test
	public void withoutAStoreAppTheRateCountRestarts() throws Exception {
		navigateUntilAsked();
		// no app on the device opens the store's link
		shadowOf((Application) app).checkActivities(true);
		// With the store link unable to start, the app counts the prompt as not answered: the
		// rated flag stays false, the count goes back to 1, and the dialog still closes.
		Dialog rate = awaitDialog(dialogMessage());
		click(rate, R.id.btnyes);
		assertFalse(RateAppUtils.isRated(app));
		assertEquals(1, RateAppUtils.getLaunchCount(app));
		assertFalse(rate.isShowing());
	}

	/**
	 * Builds the extras of a pushed message; the tests set the target class themselves, or deliver
	 * the intent through newIntent.
	 */
	private static Intent message(String text, String url, String id) {
		return new Intent().putExtra("message", text).putExtra("url", url).putExtra("msg_id", id);
	}

	/**
	 * Scans every gcmTrack report in the order it arrived and keeps the last status sent for the
	 * id, so a later status replaces an earlier one; gives null when none was sent.
	 */
	private static String lastStatus(String id) {
		String status = null;
		for (Map<String, String> report : StandInServer.received("job/gcmTrack")) {
			if (id.equals(report.get("msg_id"))) {
				status = report.get("status");
			}
		}
		return status;
	}

	/**
	 * Asserts again after the wait so that a timeout fails with the status actually seen.
	 */
	private static void awaitStatus(final String id, final String status) throws InterruptedException {
		idleUntil(() -> status.equals(lastStatus(id)));
		assertEquals(status, lastStatus(id));
	}

	@Test
	public void aPushedMessageIsShownAndItsAnswersReported() throws Exception {
		Intent pushed = message("New jobs near you", "127.0.0.1/jobs/5a17c000", "m1").setClass(app, JobListActivity.class);
		JobListActivity list = Robolectric.buildActivity(JobListActivity.class, pushed).setup().get();
		Dialog shown = awaitDialog("New jobs near you");
		awaitStatus("m1", "opened");
		// With a url present, this button opens the page in WebViewActivity and reports "open
		// url".
		click(shown, R.id.btndolater);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1/jobs/5a17c000", page.getStringExtra("url"));
		awaitStatus("m1", "open url");

		// The second message reaches an activity that is already running, through onNewIntent
		// rather than the launch intent.
		ActivityController<JobListActivity> controller = Robolectric.buildActivity(JobListActivity.class).setup();
		controller.newIntent(message("Saved search updated", "", "m2"));
		Dialog second = awaitDialog("Saved search updated");
		// An empty url hides the button that would open a page, leaving only the answer button.
		assertEquals(View.GONE, second.findViewById(R.id.btndolater).getVisibility());
		awaitStatus("m2", "opened");
		click(second, R.id.btnyes);
		awaitStatus("m2", "ok");
	}

	@Test
	public void reportsMadeOfflineAreSentOnTheNextOnlineResume() throws Exception {
		setOnline(false);
		Intent pushed = message("Offline message", "", "m3").setClass(app, JobListActivity.class);
		Robolectric.buildActivity(JobListActivity.class, pushed).setup();
		click(awaitDialog("Offline message"), R.id.btnyes);
		// While offline, both reports (opened and ok) are kept as pending flags instead of being
		// sent.
		assertTrue(RateAppUtils.openedPending);
		assertTrue(RateAppUtils.statusPending);
		// The snapshot is taken before going online, so only reports sent after it are counted
		// below.
		List<Map<String, String>> before = StandInServer.received("job/gcmTrack");
		assertNull(lastStatus("m3"));
		setOnline(true);
		// Resuming any screen while online is what sends the pending reports; the job preferences
		// screen is used here.
		Robolectric.buildActivity(JobPreferencesActivity.class).setup();
		idleUntil(() -> StandInServer.received("job/gcmTrack").size() >= before.size() + 2);
		List<Map<String, String>> sent = StandInServer.received("job/gcmTrack").subList(before.size(), before.size() + 2);
		// The two reports may arrive in either order, so the check only requires that both
		// statuses appear.
		assertTrue(sent.toString(), sent.toString().contains("status=opened") && sent.toString().contains("status=ok"));
	}
}
