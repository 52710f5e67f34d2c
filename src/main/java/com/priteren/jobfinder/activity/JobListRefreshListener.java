package com.priteren.jobfinder.activity;

import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;
import com.markupartist.android.widget.PullToRefreshListView;

/**
 * onRefresh() restarts the job search from the first page. While isRefreshing is set, further calls do
 * nothing.
 */
class JobListRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final JobListActivity activity;

    JobListRefreshListener(final JobListActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onRefresh() {
        try {
            if (!this.activity.isRefreshing) {
                if (RateAppUtils.checkNetworkFromActivity(this.activity.hostActivity)) {
                    this.activity.isRefreshing = true;
                    // Offset 0 and an emptied visited list make paging start over; the search
                    // starts after them, as its worker reads them.
                    this.activity.offset = 0;
                    if (this.activity.visitedJobs != null && this.activity.visitedJobs.size() > 0) {
                        this.activity.visitedJobs.clear();
                    }
                    this.activity.isSearching = false;
                    this.activity.hasLoaded = false;
                    new JobSearchTask(this.activity).execute();
                } else {
                    // Without network, the static needsRefresh flag is set, the list is emptied
                    // and its refresh listener removed. Further pulls then do nothing until a
                    // listener is set again.
                    JobListActivity.needsRefresh = true;
                    this.activity.jobListView.removeAllViewsInLayout();
                    this.activity.jobListView.setOnRefreshListener(null);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }
}
