package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.priteren.jobfinder.activity.FavouriteJobListActivity;
import com.priteren.jobfinder.activity.JobListActivity;
import com.priteren.jobfinder.activity.JobPreferencesActivity;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.model.Job;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class PreferencesTest extends AppTestBase {
	JobPreferencesActivity activity;

	private void open() throws InterruptedException {
		activity = Robolectric.buildActivity(JobPreferencesActivity.class).setup().get();
		// The test treats an enabled save button as the sign that the form is ready to be filled.
		idleUntil(() -> activity.findViewById(R.id.btnsave).isEnabled());
	}

	private String field(int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private Spinner spinner(int id) {
		return (Spinner) activity.findViewById(id);
	}

	private void fill(String query, String city, String state, int jobType, int jobFrom) {
		((EditText) activity.findViewById(R.id.etquery)).setText(query);
		((EditText) activity.findViewById(R.id.etcity)).setText(city);
		((EditText) activity.findViewById(R.id.etstate)).setText(state);
		// These are spinner positions, not values: position 2 of spjobtype and position 1 of
		// spjobfrom are expected to be sent as parttime and jobsite.
		spinner(R.id.spjobtype).setSelection(jobType);
		spinner(R.id.spjobfrom).setSelection(jobFrom);
	}

	@Test
	public void withNothingSavedTheFormShowsTheDefaults() throws Exception {
		open();
		assertEquals("Java", field(R.id.etquery));
		assertEquals("Austin", field(R.id.etcity));
		assertEquals("Texas", field(R.id.etstate));
		assertEquals("United States", spinner(R.id.spcountry).getSelectedItem());
	}

	@Test
	public void theSavedRowIsRestored() throws Exception {
		new JobDatabaseManager(app).insertPreference(1, "contract", "employer", "Washington", "Seattle", "Canada",
				"date", "kotlin", "30", 50, 3, 2, 4, 2, 3, 1);
		open();
		assertEquals("kotlin", field(R.id.etquery));
		assertEquals("Seattle", field(R.id.etcity));
		assertEquals("Washington", field(R.id.etstate));
		assertEquals("contract", spinner(R.id.spjobtype).getSelectedItem());
		assertEquals("employer", spinner(R.id.spjobfrom).getSelectedItem());
		assertEquals("Canada", spinner(R.id.spcountry).getSelectedItem());
		assertEquals("date", spinner(R.id.spsortby).getSelectedItem());
		assertEquals("Last 30 days", spinner(R.id.spage).getSelectedItem());
		assertEquals("50 miles", spinner(R.id.spradius).getSelectedItem());
	}

	@Test
	public void savedPreferencesDriveTheNextSearch() throws Exception {
		open();
		fill("java", "Dallas", "Texas", 2, 1);
		// Counts the forms received so far, so that get(sent) below reads the one this save posts.
		int sent = StandInServer.received("job/userPreference").size();
		click(activity, R.id.btnsave);
		android.app.Dialog saved = awaitDialog("Preferences saved successfully");
		Map<String, String> form = StandInServer.received("job/userPreference").get(sent);
		assertEquals("parttime", form.get("job_type"));
		assertEquals("jobsite", form.get("job_from"));
		assertEquals("Dallas", form.get("city"));
		assertEquals(1, new JobDatabaseManager(app).countPreferences());

		// Accepting the confirmation starts the job list and finishes this screen.
		click(saved, R.id.btnyes);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(JobListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		JobListActivity list = Robolectric.buildActivity(JobListActivity.class, next).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.job_lisview);
		idleUntil(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		Job job = (Job) rows.getAdapter().getItem(0);
		assertEquals("Java Software Engineer", job.getTitle());
		assertEquals("Dallas", job.getCity());
	}

	@Test
	public void aSecondSaveUpdatesTheStoredRow() throws Exception {
		open();
		fill("java", "Austin", "Texas", 1, 2);
		click(activity, R.id.btnsave);
		awaitDialog("Preferences saved successfully");
		// The reset keeps the second awaitDialog from matching the first confirmation.
		ShadowDialog.reset();
		open();
		fill("python", "Seattle", "Washington", 0, 0);
		click(activity, R.id.btnsave);
		awaitDialog("Preferences saved successfully");
		JobDatabaseManager store = new JobDatabaseManager(app);
		// Still one row after two saves: the second save replaces the stored values instead of
		// adding a row.
		assertEquals(1, store.countPreferences());
		// loadPreferences hands the row back as a Job, with the query held in its note.
		Job row = (Job) store.loadPreferences().get(0);
		assertEquals("python", row.getNote());
		assertEquals("Seattle", row.getCity());
	}

	@Test
	public void aRejectedSaveAsksToTryAgainAndStoresNothing() throws Exception {
		open();
		// With an empty query the save is refused with a retry message, and no row is written.
		fill("", "Austin", "Texas", 0, 0);
		click(activity, R.id.btnsave);
		awaitDialog("Please try again.");
		assertEquals(0, new JobDatabaseManager(app).countPreferences());
	}

	@Test
	public void headerButtonsNavigate() throws Exception {
		open();
		click(activity, R.id.ivjobfavourite);
		assertEquals(FavouriteJobListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, R.id.ivfacebook);
		// The facebook button opens a view intent rather than another screen of the app.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		click(activity, R.id.ivback);
		assertTrue(activity.isFinishing());
	}
}
