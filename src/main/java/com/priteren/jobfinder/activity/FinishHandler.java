/*
 * Handler that closes the FavouriteJobListActivity when it receives message code 0.
 */
package com.priteren.jobfinder.activity;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler {
    final FavouriteJobListActivity activity;

    FinishHandler(FavouriteJobListActivity activity) {
        // The no-argument constructor binds to the Looper of the creating thread, so finish runs
        // there.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Any other code is passed over without action.
        switch (message.what) {
            case 0:
                activity.finish();
                break;
        }
    }

}
