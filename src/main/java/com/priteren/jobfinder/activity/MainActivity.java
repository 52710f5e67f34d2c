/*
 * Acts as the launch screen: onCreate sets the layout and stores the activity, and each onResume
 * starts a SplashLoadTask when the network check passes. registerGcm registers with GCM only while
 * no registration id is stored, and at that point resets the rated flag and sets the launch count
 * to 1; otherwise it logs the existing id.
 */
package com.priteren.jobfinder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;
import com.google.android.gcm.GCMRegistrar;

public class MainActivity extends Activity {
	private Activity activity;
	private String logTag = "MainActivity";

	/**
	 * Uses activity, which onCreate assigns, so call this only after onCreate has run.
	 */
	final void registerGcm() {
		try {
			String registrationId = GCMRegistrar.getRegistrationId(activity);

			if (registrationId.equals("")) {
				GCMRegistrar.checkDevice(getApplicationContext());
				GCMRegistrar.checkManifest(getApplicationContext());
				GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
				RateAppUtils.setRated(activity, false);
				RateAppUtils.setLaunchCount(activity, 1);
			} else {
				ErrorLogger.log(this.logTag, registrationId);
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
			setContentView(R.layout.activity_main);
			activity = this;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (RateAppUtils.checkNetworkFromActivity(this)) {
				new SplashLoadTask(this).execute();
			}
		} catch (Exception ex) {
			ErrorLogger.logException(ex);
		}
	}
}
