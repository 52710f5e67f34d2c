/*
 * Offline screen. onCreate inflates the no-internet layout and wires three controls: retry goes to
 * NetworkRetryListener with the system ConnectivityManager, the exit button goes to
 * ExitButtonListener, and the back icon goes to ExitConfirmListener.
 */
package com.priteren.jobfinder.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Window;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Shown while no network is connected: retry closes it once one is, and either exit control quits.
 */
public class InternetConnectionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// requestWindowFeature must be called before setContentView, or the framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.no_internet);
			findViewById(R.id.btnretry).setOnClickListener(new NetworkRetryListener(this,
					(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)));
			findViewById(R.id.btnexit).setOnClickListener(new ExitButtonListener(this));
			findViewById(R.id.ivback).setOnClickListener(new ExitConfirmListener(this));
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
}
