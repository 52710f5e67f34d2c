/*
 * Handles the push dialog's okay button. It marks the shared status map as ok and posts it through
 * StatusUpdateTask when online; otherwise it sets statusPending instead. It then closes the
 * dialog.
 */
package com.priteren.jobfinder.e;

import static com.priteren.jobfinder.e.RateAppUtils.checkNetworkFromActivity;
import static com.priteren.jobfinder.e.RateAppUtils.statusParams;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.HashMap;

 class OkClickListener implements View.OnClickListener
	{

		private final Activity activity;
		private final Dialog dialog;

		OkClickListener(Activity activity,Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			try {
				// Adds to the same shared map that showPushMessageDialog created.
				statusParams.put("status", "ok");
				if(checkNetworkFromActivity(activity))
			{
				new StatusUpdateTask().execute(new HashMap[]{statusParams});
			}
			else
			{
				RateAppUtils.statusPending=true;
			}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			// This sits outside the try, so the dialog closes even when recording the status
			// fails.
			dialog.dismiss();

		}
	}
