/*
 * Drives the job list screen: onCreate inflates the layout, connects views to listener objects
 * that each receive this activity, builds a "latitude,longitude" string from the location service,
 * shows any push message carried in the launch intent, and starts the search and version-check
 * tasks when the network check passes. Several fields are public static so the listener, task and
 * handler classes, and the other two activities, can reach them. isPaused is written by every
 * activity's onPause. needsRefresh is consumed and cleared in onResume. The listener fields are
 * built by field initializers before onCreate runs, so they exist when initViews and setLocation
 * register them.
 */
package com.priteren.jobfinder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.adapter.JobResultAdapter;
import com.priteren.jobfinder.e.AdBanner;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.OpenedStatusTask;
import com.priteren.jobfinder.e.RateAppUtils;
import com.priteren.jobfinder.e.StatusUpdateTask;
import com.priteren.jobfinder.model.Job;
import com.markupartist.android.widget.PullToRefreshListView;

import java.util.LinkedList;

public class JobListActivity extends Activity {
	/**
	 * Holds the launch or new intent's extras only long enough to show the push message dialog,
	 * then is reset to null.
	 */
	private Bundle pendingExtras;
	protected LocationManager locationManager;
	boolean isNetworkEnabled;
	/**
	 * These stay at 0 until a fix is read, so if the network provider is disabled on the first
	 * call, coordinates becomes "0.0,0.0".
	 */
	double latitude = 0;
	double longitude = 0;
	Location lastLocation;
	private String bestProvider;
	/**
	 * coordinates starts empty and setLocation rewrites it in "latitude,longitude" form; for
	 * example, 12.5 and 77.25 give "12.5,77.25".
	 */
	String coordinates = "", savedJobKey, preferenceState, adUrl,
			advertId;
	private ImageView preferenceButton, favouriteButton,facebookButton;

	/**
	 * Each new instance's initViews overwrites these static view references, so they point at the
	 * most recently created screen.
	 */
	public static ProgressBar progressBar;

	PullToRefreshListView jobListView;
	public static View separatorView;
	public static TextView messageView;

	JobResultAdapter adapter;
	Activity hostActivity;
	EditText jobTitleEditText;
	public static boolean hasUpdate = false;
	boolean isExpired, hasLoaded = false;

	private final int requestCode = 1;
	/**
	 * onResume resets offset to 0, together with the adapter contents and visitedJobs, when it
	 * restarts the search.
	 */
	int savedSponsored, pageSize = 10, offset = 0, lastOffset = 0, loadMoreThreshold = 5;
	int preferenceCount, savedExpired;

	private int loadOffset = 0;
	String preferenceCity, adStatus, savedTitle, savedCompany, savedSnippet, category,
			savedLocation, savedRelativeTime, editedText, savedDate, savedUrl;
	boolean isSearching = false, isRefreshing = false;
	/**
	 * onResume reads and clears needsRefresh. isPaused decides whether onNewIntent handles push
	 * extras.
	 */
	public static boolean needsRefresh = false, isPaused = false;
	LinkedList<Job> preferences, visitedJobs;

	/**
	 * Each onCreate replaces this handler as its last step, so a failure earlier in onCreate
	 * leaves the previous value in place.
	 */
	public static Handler refreshHandler;
	boolean isSaving = false;
	LinearLayout adLayout;
	FrameLayout adFrame;
	ImageView adImage;

	boolean isConnected = false;

	String userAgent, screenSizeKey;

	/**
	 * Everything runs inside one try, so the first failed lookup or listener setup skips
	 * everything after it. The ad frame, ad layout, message view and separator view start hidden.
	 * The WebView is created only to read the platform's default user agent string and is never
	 * added to the layout.
	 */
	private void initViews() {
		try {
			hostActivity = this;
			jobListView = (PullToRefreshListView) this
					.findViewById(R.id.job_lisview);
			progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
			preferenceButton = (ImageView) this.findViewById(R.id.ivpreference);
			favouriteButton = (ImageView) this
					.findViewById(R.id.ivjobfavourite);
			adFrame = (FrameLayout) this.findViewById(R.id.lladviewframe);
			adFrame.setVisibility(View.GONE);
			adImage = (ImageView) this.findViewById(R.id.ivadview);
			facebookButton = (ImageView) this
					.findViewById(R.id.ivfacebook);
			adLayout = (LinearLayout) this.findViewById(R.id.lladview);
			adLayout.setVisibility(View.GONE);
			isPaused = false;
			messageView = (TextView) this.findViewById(R.id.tvmessage);
			messageView.setVisibility(View.GONE);
			separatorView = this.findViewById(R.id.view1);
			separatorView.setVisibility(View.GONE);
			WebView webView = new WebView(hostActivity);
			WebSettings webSettings = webView.getSettings();
			userAgent = webSettings.getUserAgentString();
			visitedJobs = new LinkedList();
			preferenceButton.setOnClickListener(clickListener);
			favouriteButton.setOnClickListener(clickListener);
			adImage.setOnClickListener(clickListener);
			facebookButton.setOnClickListener(clickListener);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Reuses the rate dialog layout: the btnyes button becomes "LATER" and btndolater becomes the
	 * Play Store button, and each listener receives the dialog. setCancelable(false) stops the
	 * back key from closing the dialog.
	 */
	public void showUpdateDialog() {
		try {
			final Dialog rateDialog = new Dialog(hostActivity);
			rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rateDialog.setContentView(R.layout.rate_application);
			rateDialog.setCancelable(false);
			TextView aboutText = (TextView) rateDialog
					.findViewById(R.id.tvaboutapp);
			Button laterButton = (Button) rateDialog
					.findViewById(R.id.btnyes);
			Button goMarketButton = (Button) rateDialog
					.findViewById(R.id.btndolater);
			goMarketButton.setText("Visit Play Store");
			laterButton.setText("LATER");
			aboutText
					.setText("Hurrey !!!  Updated version of this application is available on play store.");

			laterButton.setOnClickListener(new JobListDismissListener(this,
					rateDialog));
			goMarketButton.setOnClickListener(new MarketLinkClickListener(this,
					rateDialog));
			rateDialog.show();
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Picks a provider name with empty criteria and then with high accuracy, passing enabledOnly
	 * false so a disabled provider can still be returned; bestProvider is only printed afterwards.
	 * With the network provider enabled, it registers locationListener for updates at least 10 ms
	 * and 10 m apart, then prefers the last GPS fix over the last network fix. Any exception, such
	 * as a SecurityException when location permission is missing, is logged and leaves the earlier
	 * coordinates unchanged.
	 */
	public void setLocation(Context context) {
		try {
			System.err.println("setLocation called");
			locationManager = (LocationManager) hostActivity
					.getSystemService(Context.LOCATION_SERVICE);
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			Criteria criteria = new Criteria();
			bestProvider = locationManager.getBestProvider(criteria, false);

			if (bestProvider == null) {
				criteria.setAccuracy(Criteria.ACCURACY_HIGH);
				bestProvider = locationManager.getBestProvider(criteria, false);

				if (bestProvider == null) {
					criteria.setAccuracy(Criteria.ACCURACY_HIGH);
					bestProvider = locationManager
							.getBestProvider(criteria, false);
				}
			}

			// Without the network provider, no listener is registered and the current latitude and
			// longitude are formatted as they stand.
			if (!isNetworkEnabled) {
				coordinates = String.valueOf(latitude)
						+ String.valueOf(longitude);
				coordinates = String.valueOf(latitude) + ","
						+ String.valueOf(longitude);
			} else {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 10, 10,
						locationListener);
				if (locationManager != null) {

					System.err.println("PROVIDER + == " + bestProvider);
					lastLocation = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (lastLocation != null) {

						latitude = lastLocation.getLatitude();
						longitude = lastLocation.getLongitude();
						coordinates = String.valueOf(latitude) + ","
								+ String.valueOf(longitude);
					} else {

						lastLocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						// With no fix yet, the listener fills the coordinates once one arrives.
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
							coordinates = String.valueOf(latitude) + ","
									+ String.valueOf(longitude);
						}
					}
				}
			}

			// Saving the "internet" flag lets onResume see it, clear it and start a JobSearchTask
			// when the activity resumes.
			if (!RateAppUtils.checkNetworkFromContext(context)) {
				RateAppUtils.savePreferenceFlag(hostActivity, "internet",
						true);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.job_list_layout);
			hostActivity = this;
			initViews();
			// Fills coordinates before the version check below sends them.
			new SetLocationRunnable(this).run();
			// Extras are shown once and then dropped, so this field never carries the same push
			// message into a second dialog.
			pendingExtras = getIntent().getExtras();
			if (pendingExtras != null) {
				RateAppUtils.showPushMessageDialog(hostActivity,
						pendingExtras.getString("message"),
						pendingExtras.getString("url"),
						pendingExtras.getString("msg_id"));
				pendingExtras = null;
			}

			// If this check fails, a later search comes from onResume's "internet" flag branch,
			// provided setLocation saved the flag.
			if (RateAppUtils.checkNetworkFromActivity(hostActivity)) {
				new JobSearchTask(this).execute();
			}
			jobListView.setOnScrollListener(new JobListScrollListener(this));

			// Has its own try, so a failure starting the version check is logged without skipping
			// the handler assignment below.
			try {
				if (RateAppUtils.checkNetworkFromActivity(hostActivity)) {
					new VersionCheckTask(this).execute();
				}
			} catch (Exception e) {

				ErrorLogger.logException(e);
			}

			refreshHandler = new JobListHandler(this);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

	}

	/**
	 * For id 1 this starts CheckSavedJobTask with the selected job's key unless that job is
	 * already bookmarked, and it always returns null, so no dialog is shown. If onDestroy has
	 * already set JobResultAdapter.selectedJob to null, the call throws, and the exception is
	 * caught and logged.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			try {
				if (!JobResultAdapter.selectedJob.isBookmarked()) {
					new CheckSavedJobTask(this)
							.execute(new String[] { JobResultAdapter.selectedJob.getJobKey() });
				}
				break;
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			JobResultAdapter.selectedJob = null;
			AdBanner.hideAd((LinearLayout) findViewById(R.id.lladview));
			locationManager.removeUpdates(locationListener);
			locationListener = null;
			locationManager = null;
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// isPaused is written in onPause of this and the other two activities from
			// isAppInBackground. Extras are handled only while it is false.
			if (!isPaused) {
				pendingExtras = intent.getExtras();
				if (pendingExtras != null) {
					RateAppUtils.showPushMessageDialog(hostActivity,
							pendingExtras.getString("message"),
							pendingExtras.getString("url"),
							pendingExtras.getString("msg_id"));
					pendingExtras = null;
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			// The result of isAppInBackground decides whether onNewIntent will handle push extras
			// later.
			isPaused = RateAppUtils.isAppInBackground(hostActivity);
			AdBanner.hideAd((LinearLayout) findViewById(R.id.lladview));
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// isConnected is read from saved state on each resume; when it is true, a new search
			// starts and the adapter, offset, visitedJobs and isSearching are reset.
			this.isConnected = RateAppUtils.getSavePreference(hostActivity);
			if (RateAppUtils.getPreference(hostActivity, "internet")) {
				RateAppUtils.savePreferenceFlag(hostActivity, "internet",
						false);
				new JobSearchTask(this).execute();
			}
			// While the network is up, pending opened and status reports are sent with the shared
			// RateAppUtils.statusParams.
			if (RateAppUtils.checkNetworkFromActivity(hostActivity)) {
				if (RateAppUtils.openedPending) {
					new OpenedStatusTask().execute(RateAppUtils.statusParams);
				}
				if (RateAppUtils.statusPending) {
					new StatusUpdateTask().execute(RateAppUtils.statusParams);
				}
			}
			adFrame.setVisibility(View.GONE);
			// Removes the list's child views and starts a search if online; the flag is cleared
			// either way, so each request is acted on once.
			if (needsRefresh) {
				jobListView.removeAllViewsInLayout();
				if (RateAppUtils.checkNetworkFromActivity(hostActivity)) {
					new JobSearchTask(this).execute();
				}
				needsRefresh = false;
			}
			if (RateAppUtils.checkNetworkFromActivity(hostActivity)) {
				new JobListAdStatusTask(this).execute(new Void[0]);
			}

			// The internet-flag, needsRefresh and isConnected branches each start their own
			// JobSearchTask, so one resume can start more than one.
			if (this.isConnected && RateAppUtils.checkNetworkFromActivity(hostActivity)) {
				new JobSearchTask(this).execute();
				if (adapter != null) {
					adapter.clear();
				}
				offset = 0;
				if (visitedJobs != null && visitedJobs.size() > 0)
					visitedJobs.clear();
				isSearching = false;
			}
			// Redraws with whatever the adapter holds, which is nothing right after the clear
			// above.
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so these listeners
	 * already exist when initViews and setLocation register them.
	 */
	View.OnClickListener clickListener = new JobListClickListener(this);

	PullToRefreshListView.OnRefreshListener refreshListener = new JobListRefreshListener(
			this);

	LocationListener locationListener = new JobListLocationListener(
			this);

}
