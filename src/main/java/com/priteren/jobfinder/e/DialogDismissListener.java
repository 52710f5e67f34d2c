/*
 * Runs after the rate dialog closes by any route and settles the stored rating state. An unrated
 * app restarts its launch counter at 1, while one already marked rated by MarketClickListener
 * keeps that flag, so incrementRateCounter stops asking.
 */
package com.priteren.jobfinder.e;

import static com.priteren.jobfinder.e.RateAppUtils.isRated;
import static com.priteren.jobfinder.e.RateAppUtils.setLaunchCount;
import static com.priteren.jobfinder.e.RateAppUtils.setRated;

import android.content.Context;
import android.content.DialogInterface;

 class DialogDismissListener implements DialogInterface.OnDismissListener
{
        
        private final Context context;
        
        DialogDismissListener(Context context)
        {
                this.context = context;
        }

        @Override
        public void onDismiss(DialogInterface dialog) 
        {
                try {
                        // The flag is read after the buttons have written it, which is what lets
                        // the store button win over a plain dismiss.
                        if (!isRated(context)) {
                              setLaunchCount(context, 1);
                              setRated(context, false);
                        }
                        else
                        {
                          setRated(context, true);
                        }
                } catch (Exception e) {
                        ErrorLogger.log(e);
                }
        }
}
