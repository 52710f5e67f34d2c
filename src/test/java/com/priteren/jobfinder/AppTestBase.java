/*
 * Its helpers drive the main looper until a condition holds, and find the app's message dialog
 * through its tvaboutapp view. They also click views and let the work those clicks post run, take
 * the intents an activity started, and switch the shadow network on or off. The reset in startApp
 * must run before any activity is built, since the activities read the static flags it clears.
 */
package com.priteren.jobfinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priteren.jobfinder.activity.JobListActivity;
import com.priteren.jobfinder.adapter.JobResultAdapter;
import com.priteren.jobfinder.e.RateAppUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Runs each test on the app under Robolectric against the stand-in servers, with the app's static
 * state as a fresh start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Context app;

	@Before
	public void startApp() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(RateAppUtils.class, "prefs", null);
		RateAppUtils.openedPending = false;
		RateAppUtils.statusPending = false;
		JobListActivity.needsRefresh = false;
		JobListActivity.isPaused = false;
		JobResultAdapter.selectedJob = null;
	}

	/** Stops the save tasks' 70-second watchers, which would otherwise report into later tests. */
	@After
	public void stopWatchers() {
		// Interrupts each live thread with a frame whose class name ends in TimeoutRunnable, so a
		// watcher still sleeping from this test stops before the next test begins.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().endsWith("TimeoutRunnable")) {
					thread.interrupt();
				}
			}
		}
	}

	/**
	 * Runs the main looper, as the device would, until the condition holds or 20 s have passed. It
	 * polls each millisecond, so what the workers post runs as soon as on a device.
	 */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 20000 rounds of about 1 ms each make the 20 s limit. The loop ends early as soon as done
		// returns true, and it never fails on its own, so callers assert afterwards.
		for (int i = 0; i < 20000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(1);
		}
		// One more idle after the loop runs whatever the last check left posted, even when the
		// condition already held on entry.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a dialog with this message and returns it. */
	protected static Dialog awaitDialog(final String message) throws InterruptedException {
		idleUntil(() -> message.equals(dialogMessage()));
		// Asserts again because idleUntil returns silently when it times out.
		org.junit.Assert.assertEquals(message, dialogMessage());
		return ShadowDialog.getLatestDialog();
	}

	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog with a tvaboutapp view counts; any other dialog gives null.
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.tvaboutapp) == null) {
			return null;
		}
		return String.valueOf(((TextView) dialog.findViewById(R.id.tvaboutapp)).getText());
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Idles once so that handlers posted by the click run before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent awaitStarted(final Activity activity) throws InterruptedException {
		// peek leaves the intent queued, so the get below can still take it.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection; online uses a connected Wi-Fi
		// network.
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
