/*
 * Handles the push dialog's view button. When a link is stored, it opens the link in
 * WebViewActivity and records the open url status. It posts that status when online or marks it
 * pending when offline, and finally closes the dialog.
 */
package com.priteren.jobfinder.e;

import static com.priteren.jobfinder.e.RateAppUtils.checkNetworkFromActivity;
import static com.priteren.jobfinder.e.RateAppUtils.pendingUrl;
import static com.priteren.jobfinder.e.RateAppUtils.statusParams;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.priteren.jobfinder.activity.WebViewActivity;

import java.util.HashMap;

 class OpenUrlClickListener implements View.OnClickListener
	{

		private final Activity activity;
		private final Dialog dialog;

		OpenUrlClickListener(Activity activity,Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			try {

				if(RateAppUtils.pendingUrl!=null && !pendingUrl.trim().equals(""))
				{
					if(!pendingUrl.contains("http://") && !pendingUrl.contains("https://"))
						RateAppUtils.pendingUrl = "http://" + pendingUrl;
					
					Intent i = new Intent(activity,WebViewActivity.class);
					i.putExtra("url", RateAppUtils.pendingUrl);
					i.putExtra("Follow us", "Gcm url link");
					activity.startActivity(i);
					
					// Shares the map filled by showPushMessageDialog. Without a prior call, this throws
					// and is only logged.
					statusParams.put("status", "open url");
					
					// When offline, checkNetworkFromActivity also opens the connection screen, and
					// statusPending is left set instead of posting.
					if(checkNetworkFromActivity(activity))
					{
						RateAppUtils.statusPending=false;
						new StatusUpdateTask().execute(new HashMap[]{statusParams});
					}
					else
					{
						RateAppUtils.statusPending=true;
					}
					
				}
				
				dialog.dismiss();

			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}
