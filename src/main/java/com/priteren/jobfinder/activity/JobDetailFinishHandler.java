/*
 * Lets other code close the job detail screen by sending a message to this handler, which calls
 * finish on the stored activity only when what is 0. The handler holds that activity reference for
 * as long as the handler lives.
 */
package com.priteren.jobfinder.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes the job detail activity when it receives message 0.
 */
class JobDetailFinishHandler extends Handler {

    /** Parent activity. */
    final JobDetailActivity activity;

    /**
     * @param activity the job detail activity to close
     */
    JobDetailFinishHandler(JobDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only a message whose what is 0 finishes the activity; every other message is ignored.
        switch (msg.what) {
            case 0:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
