package com.priteren.jobfinder.activity;

import android.net.ConnectivityManager;
import android.view.View;

import com.priteren.jobfinder.e.ErrorLogger;

/**
 * Finishes the no-internet activity on click once a network connection is available.
 */
class NetworkRetryListener implements View.OnClickListener {

    /** Parent activity. */
    final InternetConnectionActivity activity;

    /** Cached connectivity manager. */
    private final ConnectivityManager connectivityManager;

    /**
     * @param activity the no-internet activity
     * @param connectivityManager the connectivity manager to check
     */
    NetworkRetryListener(InternetConnectionActivity activity, ConnectivityManager connectivityManager) {
        this.activity = activity;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void onClick(View v) {
        try {
            // The screen stays open unless there is an active network that is both available and
            // connected.
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {
                // Finishing this activity returns the user to the activity beneath it on the back
                // stack.
                activity.finish();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
