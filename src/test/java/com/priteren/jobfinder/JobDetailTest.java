package com.priteren.jobfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.priteren.jobfinder.activity.FavouriteJobListActivity;
import com.priteren.jobfinder.activity.JobDetailActivity;
import com.priteren.jobfinder.activity.JobDetailLoadTask;
import com.priteren.jobfinder.activity.JobPreferencesActivity;
import com.priteren.jobfinder.activity.WebViewActivity;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.model.Job;

import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class JobDetailTest extends AppTestBase {
	static final String KEY = "5a17c000";
	JobDetailActivity activity;

	private void open(String jobKey) {
		// The key travels in the jobkey extra, the same extra the list screens put on the intents
		// they start.
		activity = Robolectric.buildActivity(JobDetailActivity.class,
				new Intent(app, JobDetailActivity.class).putExtra("jobkey", jobKey)).setup().get();
	}

	private String text(int id) {
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}

	private void openLoaded() throws InterruptedException {
		open(KEY);
		// Waits on llcontent, which these tests treat as the sign that the detail load has
		// finished.
		idleUntil(() -> visible(activity, R.id.llcontent));
	}

	@Test
	public void showsTheJobOfItsKey() throws Exception {
		openLoaded();
		assertEquals("Java Developer", text(R.id.tvtitle));
		assertEquals("Company\nNorthwind Labs", text(R.id.tvcompany));
		assertEquals("Location\nAustin, TX", text(R.id.tvlocation));
		assertTrue(text(R.id.tvdate).startsWith("Date\n"));
		assertTrue(text(R.id.tvdescription).startsWith("Description : Northwind Labs is hiring"));
		assertTrue(visible(activity, R.id.llactions));
	}

	@Test
	public void aJobWithoutADateStillShows() throws Exception {
		openLoaded();
		LinkedList<Job> undated = new LinkedList<Job>();
		// The JSON carries no date field, so the Job is built without one.
		undated.add(new Job(new JSONObject().put("jobtitle", "Night Porter").put("company", "Harbour Inn")
				.put("formattedLocation", "Boston, MA").put("snippet", "Evening shifts")));
		// Calls onPostExecute through reflection, so the screen is filled from this one-job list
		// without any network load.
		ReflectionHelpers.callInstanceMethod(new JobDetailLoadTask(activity), "onPostExecute",
				ClassParameter.from(LinkedList.class, undated));
		assertEquals("Night Porter", text(R.id.tvtitle));
		assertEquals("Company\nHarbour Inn", text(R.id.tvcompany));
		assertEquals("Description : Evening shifts", text(R.id.tvdescription));
	}

	@Test
	public void anUnknownKeySaysSoAndGoesBack() throws Exception {
		open("nosuchkey");
		Dialog notFound = awaitDialog("No job details found.");
		assertEquals("Go back", String.valueOf(((TextView) notFound.findViewById(R.id.btnyes)).getText()));
		// After the reset, the next awaitDialog can only match a dialog raised by the apply tap.
		ShadowDialog.reset();
		click(activity, R.id.btnapply);
		awaitDialog("No job details found.");
		// With no loaded job, apply shows the same dialog again and starts no page.
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(notFound, R.id.btnyes);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savesTheJobWithAnEditedTitleOnce() throws Exception {
		openLoaded();
		click(activity, R.id.ivjobfavourite);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etjobtitle) != null);
		Dialog save = ShadowDialog.getLatestDialog();
		EditText title = (EditText) save.findViewById(R.id.etjobtitle);
		assertEquals("Java Developer", title.getText().toString());
		// An empty title must be rejected with a message while the save dialog stays open for the
		// retry.
		title.setText("");
		click(save, R.id.btnok);
		awaitDialog("Please enter valid job details.");
		title.setText("Austin Java role");
		click(save, R.id.btnok);
		awaitDialog("Job details Saved.");
		LinkedList<Job> saved = new JobDatabaseManager(app).getFavouriteJobs();
		assertEquals(1, saved.size());
		assertEquals("Austin Java role", saved.get(0).getTitle());
		// The stored snippet is the description text without the Description prefix the screen
		// shows.
		assertTrue(saved.get(0).getSnippet().startsWith("Northwind Labs is hiring"));

		// A second tap on a job that is already saved is refused, so the stored count stays at
		// one.
		click(activity, R.id.ivjobfavourite);
		awaitDialog("Job is already saved");
		assertEquals(1, new JobDatabaseManager(app).getFavouriteJobs().size());
	}

	@Test
	public void applyOpensTheJobPage() throws Exception {
		openLoaded();
		click(activity, R.id.btnapply);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1/jobs/" + KEY, page.getStringExtra("url"));
	}

	@Test
	public void shareOffersTheJob() throws Exception {
		openLoaded();
		click(activity, R.id.ivshare);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the title and the link on separate lines.
		assertEquals("Java Developer\nhttp://127.0.0.1/jobs/" + KEY, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void headerButtonsNavigate() throws Exception {
		openLoaded();
		click(activity, R.id.ivpreference);
		assertEquals(JobPreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, R.id.ivjobfavouritelist);
		assertEquals(FavouriteJobListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, R.id.ivback);
		// The back button finishes the screen instead of starting another one.
		assertTrue(activity.isFinishing());
	}
}
