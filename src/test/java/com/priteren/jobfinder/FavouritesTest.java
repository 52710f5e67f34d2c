/*
 * Tests the saved-jobs screen by inserting favourites straight into the database and then opening
 * FavouriteJobListActivity. They check the listing order and the Expired suffix, and the
 * empty-state message when nothing is stored. They also check that a row opens JobDetailActivity
 * with its job key, and that removing rows through the row action updates both the list and the
 * database.
 */
package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.jobfinder.activity.FavouriteJobListActivity;
import com.priteren.jobfinder.activity.JobDetailActivity;
import com.priteren.jobfinder.database.JobDatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouritesTest extends AppTestBase {
	FavouriteJobListActivity activity;
	ListView list;

	private void save(String title, String key, int expired) {
		new JobDatabaseManager(app).insertFavourite(title, "Harbor Software", "http://127.0.0.1/jobs/" + key,
				"Java work", "Boston, MA 02108", "2 days ago", "Mon, 14 Dec 2026 10:00:00 GMT", key, 0, expired);
	}

	private void open() throws InterruptedException {
		activity = Robolectric.buildActivity(FavouriteJobListActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.lvfavourite);
		// Either outcome ends the wait: an adapter being set, or the empty message becoming
		// visible.
		idleUntil(() -> list.getAdapter() != null || visible(activity, R.id.tvmessage));
	}

	private View row(int position) {
		// Builds a fresh row view from the adapter, so clicks on it reach whatever listeners
		// getView attaches.
		return list.getAdapter().getView(position, null, list);
	}

	private String title(int position) {
		return String.valueOf(((TextView) row(position).findViewById(R.id.tvtitle)).getText());
	}

	@Test
	public void listsSavedJobsNewestFirst() throws Exception {
		save("Older pick", "k1", 0);
		// Saved second and with expired set to 1, so it is expected to come first, titled with the
		// (Expired) suffix.
		save("Newer pick", "k2", 1);
		open();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Newer pick (Expired)", title(0));
		assertEquals("Older pick", title(1));
		assertEquals("Boston, MA 02108", ((TextView) row(1).findViewById(R.id.tvlocation)).getText().toString());
		assertFalse(visible(activity, R.id.tvmessage));
	}

	@Test
	public void withNothingSavedShowsTheEmptyState() throws Exception {
		open();
		assertTrue(visible(activity, R.id.tvmessage));
		assertFalse(visible(activity, R.id.lvfavourite));
	}

	@Test
	public void aRowOpensItsJob() throws Exception {
		save("Pick", "k7", 0);
		open();
		row(0).performClick();
		Intent detail = awaitStarted(activity);
		assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("k7", detail.getStringExtra("jobkey"));
	}

	@Test
	public void removingTheLastOneLeavesTheEmptyState() throws Exception {
		save("First", "k1", 0);
		save("Second", "k2", 0);
		open();
		// The first row is Second because the newest comes first, so removing it must leave First.
		row(0).findViewById(R.id.ivrowaction).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("First", title(0));
		assertEquals(1, new JobDatabaseManager(app).getFavouriteJobs().size());
		row(0).findViewById(R.id.ivrowaction).performClick();
		assertEquals(0, new JobDatabaseManager(app).getFavouriteJobs().size());
		assertTrue(visible(activity, R.id.tvmessage));
		assertFalse(visible(activity, R.id.lvfavourite));
	}
}
