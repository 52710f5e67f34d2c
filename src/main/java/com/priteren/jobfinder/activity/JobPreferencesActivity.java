/*
 * Shows the job preference form. initViews binds the spinners, text fields and buttons, sends
 * every click to one PreferencesClickListener, and leaves all inputs locked; onCreate then starts
 * SpinnerInitTask and attaches the radius and age selection listeners. onPause writes the shared
 * JobListActivity.isPaused flag. When the network check passes, onResume sends pending status
 * reports and starts AdStatusTask.
 */
package com.priteren.jobfinder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.AdBanner;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.OpenedStatusTask;
import com.priteren.jobfinder.e.RateAppUtils;
import com.priteren.jobfinder.e.StatusUpdateTask;

import java.util.LinkedList;

public class JobPreferencesActivity extends Activity {

	Spinner jobTypeSpinner, jobFromSpinner, ageSpinner, radiusSpinner,
			sortBySpinner, countrySpinner;
	Button saveButton;
	EditText queryField, cityField, stateField;
	Activity hostActivity;
	ProgressBar progressBar;
	String advertId, adStatus, adUrl, screenSizeKey;
	String[] jobTypes, jobFromOptions, sortByOptions, countryOptions;
	ArrayAdapter jobTypeAdapter, jobFromAdapter, ageAdapter, radiusAdapter,
			sortByAdapter, countryAdapter;
	String[] radiusOptions, ageOptions;
	/**
	 * selectedRadius starts at 25.
	 */
	int selectedRadius = 25, preferenceCount;
	private ImageView backButton, favouriteButton, facebookButton;
	LinkedList preferences;
	LinearLayout adLayout;
	FrameLayout adFrame;
	ImageView adImage;

	/**
	 * One try covers all lookups, so a missing view skips the remaining wiring and the locking of
	 * inputs. adLayout is made INVISIBLE, which keeps its space in the layout, unlike GONE.
	 */
	private void initViews() {
		try {
			hostActivity = this;
			progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
			saveButton = (Button) findViewById(R.id.btnsave);
			backButton = (ImageView) this.findViewById(R.id.ivback);
			facebookButton = (ImageView) this.findViewById(R.id.ivfacebook);
			favouriteButton = (ImageView) this
					.findViewById(R.id.ivjobfavourite);
			cityField = (EditText) this.findViewById(R.id.etcity);
			stateField = (EditText) this.findViewById(R.id.etstate);
			queryField = (EditText) this.findViewById(R.id.etquery);
			adFrame = (FrameLayout) this.findViewById(R.id.lladviewframe);
			adFrame.setVisibility(View.GONE);
			adImage = (ImageView) this.findViewById(R.id.ivadview);
			adLayout = (LinearLayout) this.findViewById(R.id.lladview);
			adLayout.setVisibility(View.INVISIBLE);
			jobTypeSpinner = (Spinner) this.findViewById(R.id.spjobtype);
			jobFromSpinner = (Spinner) this.findViewById(R.id.spjobfrom);
			ageSpinner = (Spinner) this.findViewById(R.id.spage);
			sortBySpinner = (Spinner) this.findViewById(R.id.spsortby);
			countrySpinner = (Spinner) this.findViewById(R.id.spcountry);
			radiusSpinner = (Spinner) this.findViewById(R.id.spradius);
			saveButton.setOnClickListener(clickListener);
			backButton.setOnClickListener(clickListener);
			favouriteButton.setOnClickListener(clickListener);
			adImage.setOnClickListener(clickListener);
			facebookButton.setOnClickListener(clickListener);

			// The form starts locked: the spinners ignore taps, and the text fields and save
			// button are disabled.
			jobFromSpinner.setClickable(false);
			jobTypeSpinner.setClickable(false);
			ageSpinner.setClickable(false);
			sortBySpinner.setClickable(false);
			radiusSpinner.setClickable(false);
			countrySpinner.setClickable(false);
			saveButton.setEnabled(false);
			cityField.setEnabled(false);
			queryField.setEnabled(false);
			stateField.setEnabled(false);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.add_preferences);
			initViews();

			// The city field is deselected and the keyboard hidden, so the screen opens without
			// text input active.
			this.cityField.setSelected(false);
			RateAppUtils.hideKeyboard(hostActivity);
			new SpinnerInitTask(this).execute();
			radiusSpinner.setOnItemSelectedListener(radiusListener);
			ageSpinner.setOnItemSelectedListener(ageListener);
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
			// Writing the shared flag here means push extras that arrive while this screen is in
			// the background are not handled by JobListActivity.onNewIntent.
			JobListActivity.isPaused = RateAppUtils
					.isAppInBackground(hostActivity);
			AdBanner.hideAd((LinearLayout) findViewById(R.id.lladview));
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			adFrame.setVisibility(View.GONE);
			// Pending reports are sent with the shared RateAppUtils.statusParams, and only while
			// the network check passes.
			if (RateAppUtils.checkNetworkFromActivity(hostActivity)) {
				if (RateAppUtils.openedPending) {
					new OpenedStatusTask()
							.execute(RateAppUtils.statusParams);
				}
				if (RateAppUtils.statusPending) {
					new StatusUpdateTask()
							.execute(RateAppUtils.statusParams);
				}
			}
			if (RateAppUtils.checkNetworkFromActivity(hostActivity)) {
				new AdStatusTask(this).execute();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	/**
	 * ageDays starts empty; like the listeners below, it is set by a field initializer when the
	 * activity is constructed.
	 */
	String ageDays = "";

	/**
	 * These are created at construction, before onCreate, so initViews and onCreate can register
	 * them.
	 */
	View.OnClickListener clickListener = new PreferencesClickListener(
			this);

	AdapterView.OnItemSelectedListener radiusListener = new RadiusSelectListener(
			this);

	AdapterView.OnItemSelectedListener ageListener = new DaysSelectListener(
			this);

}
