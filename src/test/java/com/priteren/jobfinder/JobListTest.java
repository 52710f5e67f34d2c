package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.jobfinder.activity.JobDetailActivity;
import com.priteren.jobfinder.activity.JobListActivity;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.model.Job;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

public class JobListTest extends AppTestBase {
	JobListActivity activity;
	ListView list;

	ActivityController<JobListActivity> controller;

	private void open() throws InterruptedException {
		controller = Robolectric.buildActivity(JobListActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.job_lisview);
		// Waits for at least one row, since the first page only arrives after setup has returned.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	private int rows() {
		// A null adapter counts as zero rows, so the helper works before the first page arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private String title(int position) {
		View row = list.getAdapter().getView(position, null, list);
		return String.valueOf(((TextView) row.findViewById(R.id.tvtitle)).getText());
	}

	/** Scrolls to the last row and lets the list come to rest there, as a user's fling does. */
	private void scrollToEnd(final int expectedRows) throws InterruptedException {
		// setSelection only requests a layout; the wait after it lets that layout run, so the last
		// row really is in place before the listener checks the position.
		list.setSelection(rows() - 1);
		idleUntil(() -> !list.isLayoutRequested());
		// No real scroll happens here, so the list's own listener, read from its mOnScrollListener
		// field, is given the idle state that a finished scroll would report.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The wait ends when the expected count is reached. For a call with 26 when 26 rows are
		// already there, it holds at once, so any toast must be awaited separately.
		idleUntil(() -> rows() == expectedRows && !list.isLayoutRequested());
	}

	@Test
	public void firstPageShowsTheDefaultSearch() throws Exception {
		open();
		assertEquals(10, rows());
		for (int i = 0; i < rows(); i++) {
			Job job = (Job) list.getAdapter().getItem(i);
			assertTrue(job.getTitle().toLowerCase().contains("java") || job.getSnippet().toLowerCase().contains("java"));
			assertEquals("United States", job.getCountry());
		}
		assertFalse(visible(activity, R.id.tvmessage));
	}

	@Test
	public void scrollingToTheEndLoadsMoreUntilNoneIsLeft() throws Exception {
		open();
		scrollToEnd(20);
		assertEquals(20, rows());
		// The third page brings only 6 more rows, taking 20 to 26.
		scrollToEnd(26);
		assertEquals(26, rows());
		// Clears earlier toasts so the wait below sees only a toast raised by this last scroll.
		ShadowToast.reset();
		// With nothing left, the scroll must keep 26 rows and show the no-more toast instead.
		scrollToEnd(26);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No more job details found.", ShadowToast.getTextOfLatestToast());
		assertEquals(26, rows());
	}

	@Test
	public void pullingDownSearchesAgainFromTheFirstPage() throws Exception {
		open();
		String first = title(0);
		scrollToEnd(20);
		// Back at the top, where a downward drag counts as a pull.
		list.setSelection(0);
		idleUntil(() -> !list.isLayoutRequested());
		long now = SystemClock.uptimeMillis();
		// A drag from y 10 to y 250 within 100 ms, sent as down, move and up events, makes the
		// pull gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 250, 0));
		// The refresh replaces the 20 rows with a fresh first page of 10 that starts with the same
		// first job.
		idleUntil(() -> rows() == 10);
		assertEquals(10, rows());
		assertEquals(first, title(0));
		// paging goes on from the first page
		scrollToEnd(20);
		assertEquals(20, rows());
	}

	@Test
	public void aSearchWithNoResultShowsTheMessage() throws Exception {
		new JobDatabaseManager(app).insertPreference(1, "all", "all", "", "", "United States", "relevance",
				"cobol", "", 25, 0, 0, 0, 0, 0, 0);
		activity = Robolectric.buildActivity(JobListActivity.class).setup().get();
		idleUntil(() -> visible(activity, R.id.tvmessage));
		assertTrue(visible(activity, R.id.tvmessage));
		assertFalse(visible(activity, R.id.job_lisview));
	}

	@Test
	public void aSavedPreferenceWithoutACitySearchesTheWholeCountry() throws Exception {
		// The city, the fifth argument, is null while the state is Texas; the search must still
		// return a full first page of 10.
		new JobDatabaseManager(app).insertPreference(1, "all", "all", "Texas", null, "United States", "relevance",
				"java", "", 25, 0, 0, 0, 0, 0, 0);
		open();
		assertEquals(10, rows());
	}

	@Test
	public void offlineWithoutALocationFixTheNextOnlineResumeSearches() throws Exception {
		LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// A network provider is enabled but no last location is set, so the screen has no location
		// fix to start from.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		setOnline(false);
		controller = Robolectric.buildActivity(JobListActivity.class).setup();
		list = (ListView) controller.get().findViewById(R.id.job_lisview);
		// the offline start's search asks for a refresh on the next resume
		idleUntil(() -> JobListActivity.needsRefresh);
		assertTrue(JobListActivity.needsRefresh);
		setOnline(true);
		// Pausing and then resuming with the network back lets the screen act on needsRefresh and
		// search again.
		controller.pause().resume();
		idleUntil(() -> rows() > 0);
		assertTrue(rows() > 0);
	}

	private Dialog tapSave(int position) throws InterruptedException {
		// Taps the save action on a freshly built row view, then waits for the dialog that the tap
		// opens.
		list.getAdapter().getView(position, null, list).findViewById(R.id.ivrowaction).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void savingARowStoresItOnceWithItsTitle() throws Exception {
		open();
		Job job = (Job) list.getAdapter().getItem(2);
		Dialog save = tapSave(2);
		EditText title = (EditText) save.findViewById(R.id.etjobtitle);
		assertEquals(job.getTitle(), title.getText().toString());
		// A title of only spaces counts as empty: the save is refused and the dialog stays open.
		title.setText("  ");
		click(save, R.id.btnok);
		awaitDialog("Please enter valid job details.");
		assertTrue(save.isShowing());
		title.setText("My pick");
		click(save, R.id.btnok);
		awaitDialog("Job details Saved.");
		LinkedList<Job> saved = new JobDatabaseManager(app).getFavouriteJobs();
		assertEquals(1, saved.size());
		assertEquals("My pick", saved.get(0).getTitle());
		assertEquals(job.getJobKey(), saved.get(0).getJobKey());
		assertEquals(job.getSnippet(), saved.get(0).getSnippet());

		// The reset makes the next tapSave wait for a new dialog rather than return the earlier
		// save dialog.
		ShadowDialog.reset();
		tapSave(2);
		awaitDialog("Job is already saved");
		assertEquals(1, new JobDatabaseManager(app).getFavouriteJobs().size());
	}

	@Test
	public void aRowOpensTheJobDetail() throws Exception {
		open();
		Job job = (Job) list.getAdapter().getItem(1);
		list.getAdapter().getView(1, null, list).performClick();
		Intent detail = awaitStarted(activity);
		assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(job.getJobKey(), detail.getStringExtra("jobkey"));
	}

	@Test
	public void theVersionCheckSendsTheLocation() throws Exception {
		LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(-97.75);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The last known GPS fix is what the first version check sends as latitude,longitude:
		// 30.25 and -97.75 give 30.25,-97.75.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		int before = StandInServer.received("job/appVersion").size();
		open();
		idleUntil(() -> StandInServer.received("job/appVersion").size() > before);
		List<Map<String, String>> checks = StandInServer.received("job/appVersion");
		assertEquals("30.25,-97.75", checks.get(checks.size() - 1).get("latlong"));
		assertEquals("1.0", checks.get(checks.size() - 1).get("v"));

		Location moved = new Location(LocationManager.NETWORK_PROVIDER);
		moved.setLatitude(47.5);
		moved.setLongitude(-122.25);
		// A later location update must replace the screen's private coordinates field with the new
		// position.
		shadowOf(manager).simulateLocation(moved);
		idleUntil(() -> "47.5,-122.25".equals(ReflectionHelpers.getField(activity, "coordinates")));
		assertEquals("47.5,-122.25", ReflectionHelpers.getField(activity, "coordinates"));
		// Destroying the screen must unregister its location listener from the manager.
		controller.destroy();
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}
}
