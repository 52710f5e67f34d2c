/*
 * Runs the app end to end under Robolectric. start() resolves the package's launch intent and
 * builds MainActivity, then waits until that activity starts another one. It builds
 * JobListActivity from the intent it started. Every wait goes through idleUntil, which drains the
 * main looper so that posted task results can land. Once the list has rows and the advert frame is
 * visible, each row is rendered through the adapter and its four text fields are printed. The
 * decor view is then drawn into a bitmap and written out as a PNG.
 */
package com.priteren.jobfinder.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.activity.JobListActivity;
import com.priteren.jobfinder.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Hosts the app as a device would: starts the launcher activity, follows the activity it opens to
 * the job list, and once the search has landed prints the rows and writes a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

	/**
	 * Polls at most 1500 times, idling the main looper and then sleeping 20 ms each time, so it
	 * gives up after about 30 seconds of sleep. It never fails on its own, so callers carry on
	 * whether or not the condition came true.
	 */
	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
		// below still returns it.
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("MainActivity opened " + next.getComponent().getShortClassName());
		// The intent MainActivity started is passed on unchanged, so JobListActivity receives
		// whatever extras MainActivity put in it.
		final Activity list = Robolectric.buildActivity(JobListActivity.class, next).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.job_lisview);
		// If no rows arrive within the wait, the print loop below prints nothing and the
		// screenshot is still taken.
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		idleUntil(() -> list.findViewById(R.id.lladviewframe).getVisibility() == View.VISIBLE);
		// Passing null as the convertView makes the adapter inflate a fresh row for every position
		// rather than reuse one.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			System.out.println((i + 1) + ". " + text(row, R.id.tvtitle) + " | " + text(row, R.id.tvcompany)
					+ " | " + text(row, R.id.tvlocation) + " | " + text(row, R.id.tvtime));
		}
		View screen = list.getWindow().getDecorView();
		// The config qualifiers give a 360 by 640 dp screen at xhdpi's factor of 2, so the screen
		// is 720 by 1280 pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The relative path resolves against the working directory, and the target directory must
		// already exist or FileOutputStream throws.
		File file = new File("target/job-list.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getPath());
	}

	/**
	 * The row must contain a view with this id that is a TextView, otherwise the cast or the call
	 * throws.
	 */
	private static String text(View row, int id) {
		return String.valueOf(((TextView) row.findViewById(id)).getText());
	}
}
