package com.priteren.jobfinder.e;

import static com.priteren.jobfinder.e.RateAppUtils.setRated;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

 /**
  * Records the rating and opens this app's store page with the review flag.
  */
 class MarketClickListener implements View.OnClickListener
{
        private final Context context;
        private final Dialog dialog;
        MarketClickListener(Context context,Dialog dialog) {
                
                this.context = context;
                this.dialog = dialog;
        }
        @Override
        public void onClick(View view) {
                try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.priteren.jobfinder&write_review=true"));
                        context.startActivity(intent);
                        // Stored once the store page opened and before dismissing, so
                        // DialogDismissListener finds the app rated, keeps it true, and the counter
                        // stops. Without a store app the count restarts instead.
                        setRated(context, true);
                } catch (Exception e) {
                        ErrorLogger.log(e);
                }

                dialog.dismiss();
        }
}
