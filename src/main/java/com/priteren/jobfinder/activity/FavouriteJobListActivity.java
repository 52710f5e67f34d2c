/*
 * onCreate inflates the layout, binds the views and the shared click listener in initViews, starts
 * FavouriteListLoadTask and installs a FinishHandler in the static handler. Each resume hides the
 * advert frame. When a network is available, a resume also sends the pending opened and status
 * reports kept in RateAppUtils and starts StatusCheckTask. Pause and destroy both remove the ad
 * banner, and pause also records in JobListActivity.isPaused whether the app went to the
 * background.
 */
package com.priteren.jobfinder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.adapter.JobListAdapter;
import com.priteren.jobfinder.e.AdBanner;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.OpenedStatusTask;
import com.priteren.jobfinder.e.RateAppUtils;
import com.priteren.jobfinder.e.StatusUpdateTask;

import java.util.LinkedList;

/**
 * Favourites screen: the saved jobs, newest first, or the empty state. Its static views and list
 * are shared with its tasks and with JobListAdapter.
 */
public class FavouriteJobListActivity extends Activity {
	/**
	 * Every onCreate replaces it, so it refers to the FinishHandler of the most recently created
	 * instance.
	 */
	public static Handler handler;
	public static View progressView, emptyView;
	public static TextView emptyMessageView;
	static LinkedList favouriteJobs;
	Activity context;
	ListView jobListView;
	JobListAdapter jobListAdapter;
	/**
	 * FavouriteAdvertTask fills adUrl, advertId and screenSizeKey from the first advert and the
	 * device's screen.
	 */
	String adUrl, advertId, screenSizeKey, adStatus;
	View adBannerView;
	ImageView adImageView;
	FrameLayout adLayout;

	private void initViews() {
		// All the binding runs in one try block, so a missing view stops binding at that point and
		// the later fields stay null; the error is only logged.
		try {
			context = this;
			progressView = findViewById(R.id.progressbar);
			emptyView = findViewById(R.id.view1);
			emptyMessageView = (TextView) findViewById(R.id.tvmessage);
			jobListView = (ListView) findViewById(R.id.lvfavourite);
			adLayout = (FrameLayout) findViewById(R.id.lladviewframe);
			adLayout.setVisibility(View.GONE);
			adBannerView = findViewById(R.id.lladview);
			adImageView = (ImageView) findViewById(R.id.ivadview);
			// ivadview is the advert image, so a tap on the advert goes to the same listener as
			// the toolbar buttons.
			int[] buttons = { R.id.ivback, R.id.ivpreference, R.id.ivfacebook, R.id.ivadview };
			for (int id : buttons) {
				findViewById(id).setOnClickListener(clickListener);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// requestWindowFeature has to be called before setContentView, or the framework
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.favourite_job_list);
			initViews();
			// Started after initViews so that the views it may update are already bound, and the
			// list fills in asynchronously after onCreate returns.
			new FavouriteListLoadTask(this).execute(new Void[0]);
			handler = new FinishHandler(this);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			AdBanner.hideAd((LinearLayout) findViewById(R.id.lladview));
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			// isPaused is a static field on JobListActivity that every screen writes, so the
			// screen that paused last decides its value.
			JobListActivity.isPaused = RateAppUtils.isAppInBackground(context);
			AdBanner.hideAd((LinearLayout) findViewById(R.id.lladview));
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// The frame is hidden on every resume and stays hidden until an advert task shows it
			// again.
			adLayout.setVisibility(View.GONE);
			if (RateAppUtils.checkNetworkFromActivity(context)) {
				// Both pending reports send the same RateAppUtils.statusParams. Nothing here
				// clears the flags, and they are only acted on while a network is available.
				if (RateAppUtils.openedPending) {
					new OpenedStatusTask().execute(RateAppUtils.statusParams);
				}
				if (RateAppUtils.statusPending) {
					new StatusUpdateTask().execute(RateAppUtils.statusParams);
				}
				new StatusCheckTask(this).execute(new Void[0]);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Field initializers run when the instance is constructed, before onCreate, so the listener
	 * already exists when initViews attaches it.
	 */
	View.OnClickListener clickListener = new FavouriteJobListClickListener(this);
}
