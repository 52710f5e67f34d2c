/*
 * onCreate binds the views and a single JobDetailClickListener, reads the job key, starts
 * JobDetailLoadTask only when a network is available, and installs a JobDetailFinishHandler in the
 * static handler. Dialog id 1 passes the work to JobDetailCheckSavedTask, which opens the save
 * dialog itself. shareApp sends the title and apply URL through a chooser. Each resume hides the
 * advert frame, sends pending RateAppUtils reports and starts JobDetailStatusTask; pause and
 * destroy remove the ad banner.
 */
package com.priteren.jobfinder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.AdBanner;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.OpenedStatusTask;
import com.priteren.jobfinder.e.RateAppUtils;
import com.priteren.jobfinder.e.StatusUpdateTask;
import com.priteren.jobfinder.model.Job;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Job detail screen. It loads the job named by the "jobkey" extra and fills its views; its tasks
 * and listeners read and write the fields below.
 */
public class JobDetailActivity extends Activity {
	/**
	 * Every onCreate replaces it, so it refers to the most recently created detail screen.
	 */
	public static Handler handler;
	Activity context;
	/**
	 * JobDetailAdvertTask writes adUrl, advertId and screenSizeKey. jobKey comes from the
	 * launching intent and is null when the extra is absent.
	 */
	String jobKey, applyUrl, adUrl, advertId, screenSizeKey, adStatus, editedText;
	String titleText, atLabel, companyLabel, formattedLocation, locationLabel, timeLabel,
			dateLabel, descriptionText, applyText;
	String savedTitle, savedCompany, savedDate, savedSnippet, savedUrl, savedLocation,
			savedRelativeTime, savedJobKey;
	int savedSponsored, savedExpired;
	/**
	 * isBusy is set while the save dialog is open, and EditJobDialogDismissListener clears
	 * isEditing whenever that dialog closes.
	 */
	boolean expired, jobDetailsMissing, isBusy, isEditing;
	/**
	 * JobDetailCheckSavedTask offers the save dialog only when this list holds at least one job,
	 * and it pre-fills the title from index 0.
	 */
	LinkedList<Job> jobDetails = new LinkedList<Job>();
	/**
	 * Locale.US keeps the month abbreviation in English whatever the device locale: a two-digit
	 * day, a three-letter month and a four-digit year.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
	TextView titleView, companyView, locationView, timeView, dateView, descriptionView;
	View contentLayout, actionsLayout, footerLayout, progressView, favouriteView, adBannerView;
	FrameLayout adLayout;
	ImageView adImageView;
	/**
	 * JobDetailCheckSavedTask assigns this when it builds the save dialog, so it is null until
	 * that dialog has been opened.
	 */
	EditText jobTitleEditText;

	private void initViews() {
		try {
			context = this;
			titleView = (TextView) findViewById(R.id.tvtitle);
			companyView = (TextView) findViewById(R.id.tvcompany);
			locationView = (TextView) findViewById(R.id.tvlocation);
			timeView = (TextView) findViewById(R.id.tvtime);
			dateView = (TextView) findViewById(R.id.tvdate);
			descriptionView = (TextView) findViewById(R.id.tvdescription);
			contentLayout = findViewById(R.id.llcontent);
			actionsLayout = findViewById(R.id.llactions);
			footerLayout = findViewById(R.id.llfooter);
			progressView = findViewById(R.id.progressbar);
			favouriteView = findViewById(R.id.ivjobfavourite);
			adLayout = (FrameLayout) findViewById(R.id.lladviewframe);
			adLayout.setVisibility(View.GONE);
			adBannerView = findViewById(R.id.lladview);
			adImageView = (ImageView) findViewById(R.id.ivadview);
			// All eight ids go to one listener. Each id must exist in job_detail, or the loop
			// stops at the missing one and the error is logged.
			int[] buttons = { R.id.ivjobfavourite, R.id.btnapply, R.id.ivback, R.id.ivpreference,
					R.id.ivjobfavouritelist, R.id.ivadview, R.id.ivshare, R.id.ivfacebook };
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
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.job_detail);
			initViews();
			jobKey = getIntent().getStringExtra("jobkey");
			// With no network the job is not loaded and onCreate does not retry, so jobDetails
			// stays empty.
			if (RateAppUtils.checkNetworkFromActivity(this)) {
				new JobDetailLoadTask(this).execute();
			}
			handler = new JobDetailFinishHandler(this);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Id 1 checks whether the job is saved and offers the save dialog. Null is returned, so the
	 * framework keeps no dialog of its own.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			// The key is wrapped in a String array because the raw-typed task casts its parameters
			// to String[].
			new JobDetailCheckSavedTask(this).execute(new String[] { jobKey });
		}
		return null;
	}

	/** Offers the job's title and apply link to the apps that share text. */
	public void shareApp(Context context) {
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, titleText);
			// The title and URL go on two lines, and a null field is written as the text null by
			// string concatenation.
			share.putExtra(Intent.EXTRA_TEXT, titleText + "\n" + applyUrl);
			// createChooser makes the system show the app picker every time instead of using a
			// remembered default.
			context.startActivity(Intent.createChooser(share, "Share job"));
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
			// Writes the same static isPaused that the other screens write, so the screen that
			// paused last decides its value.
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
			// Hidden on every resume until an advert task shows the frame again.
			adLayout.setVisibility(View.GONE);
			if (RateAppUtils.checkNetworkFromActivity(context)) {
				// Both pending reports send the same RateAppUtils.statusParams, and nothing here
				// clears their flags.
				if (RateAppUtils.openedPending) {
					new OpenedStatusTask().execute(RateAppUtils.statusParams);
				}
				if (RateAppUtils.statusPending) {
					new StatusUpdateTask().execute(RateAppUtils.statusParams);
				}
				new JobDetailStatusTask(this).execute(new Void[0]);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Created by the field initializer before onCreate runs, so initViews can attach it to every
	 * button.
	 */
	View.OnClickListener clickListener = new JobDetailClickListener(this);
}
