/*
 * Finishes the JobListActivity when a message arrives with what equal to 0. Messages with any
 * other what value are ignored.
 */
package com.priteren.jobfinder.activity;

import android.os.Handler;
import android.os.Message;

class JobListHandler extends Handler {
    final JobListActivity activity;

    JobListHandler(JobListActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.finish();
                break;
        }
    }
}
