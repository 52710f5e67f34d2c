package com.priteren.jobfinder.activity;

import android.view.View;

import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Dismiss dialog listener.
 */
class ErrorDialogDismissListener implements View.OnClickListener {
	final WebViewErrorClient owner;

	ErrorDialogDismissListener(WebViewErrorClient owner) {
		this.owner = owner;
	}

	/**
	 * Dismisses the activity's errorDialog, the error dialog last shown, through the owning
	 * client; a failure is only logged.
	 */
	@Override
	public void onClick(View v) {
		try {
			owner.activity.errorDialog.dismiss();
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}
}
