/*
 * Sleeps half a second on a background thread and calls the main activity's registerGcm. Then, on
 * the UI thread, it starts JobListActivity with clear-top and no-animation flags and finishes the
 * main activity. Exceptions in either step are printed, not rethrown. An interrupted sleep skips
 * registerGcm, but the job list still opens.
 */
package com.priteren.jobfinder.activity;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Waits briefly, runs the main activity's registration and then opens the job
 * list.
 */
public class SplashLoadTask extends AsyncTask<String, Void, Void> {
	HashMap<String, LinkedList<String>> params = new HashMap<String, LinkedList<String>>();
	String title = "";
	final MainActivity activity;

	public SplashLoadTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	protected Void waitThenLoad(String... params) {
		try {
			// short delay before registering
			Thread.sleep(500);
			activity.registerGcm();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void openJobList(Void result) {
		super.onPostExecute(result);
		try {
			Intent i = new Intent(activity,
					JobListActivity.class);			
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(i);
			// Finishing removes the main activity, so going back from the job list does not return
			// to it.
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		return waitThenLoad(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		openJobList(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
