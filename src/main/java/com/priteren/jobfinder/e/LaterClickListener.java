/*
 * Handles the rate dialog's later button by restarting the launch count at 1 and storing the app
 * as unrated. incrementRateCounter then counts fifty more calls before the next one shows the
 * dialog. DialogDismissListener repeats the same writes on the dismiss.
 */
package com.priteren.jobfinder.e;

import static com.priteren.jobfinder.e.RateAppUtils.setLaunchCount;
import static com.priteren.jobfinder.e.RateAppUtils.setRated;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

 class LaterClickListener implements View.OnClickListener
    {
            private final Context context;
            private final Dialog dialog;
            LaterClickListener(Context context,Dialog dialog) {
                    
                    this.context = context;
                    this.dialog = dialog;
            }
            @Override
            public void onClick(View view) {
                    setLaunchCount(context, 1);
                    setRated(context, false);
                    dialog.dismiss();
            }
    }
