package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priteren.jobfinder.e.ErrorLogger;

class MarketLinkClickListener implements View.OnClickListener {
    final JobListActivity activity;

    private final Dialog dialog;

    MarketLinkClickListener(JobListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The store page opens through the market: scheme. startActivity runs before dismiss, so if it
     * fails, as without a store app, the failure is logged and the dialog stays open.
     */
    public void onClick(View v) {
        try {
            Intent page = new Intent(Intent.ACTION_VIEW);
            page.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            page.setData(Uri.parse("market://details?id=com.example.jobfinder"));
            activity.hostActivity.startActivity(page);
            dialog.dismiss();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
