package com.priteren.jobfinder.activity;

import android.widget.AbsListView;

import com.priteren.jobfinder.e.RateAppUtils;

class JobListScrollListener implements AbsListView.OnScrollListener {
    final JobListActivity activity;

    JobListScrollListener(JobListActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More results load only when scrolling stops near the end. With 50 rows and a threshold of
        // 5, the last visible position must be 45 or more.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && activity.jobListView.getLastVisiblePosition() >= activity.jobListView.getCount() - activity.loadMoreThreshold
                && !activity.hasLoaded && RateAppUtils.checkNetworkFromContext(activity.hostActivity)) {
            // hasLoaded is set before the task starts, so later idle events do not start a second
            // search.
            activity.hasLoaded = true;
            new JobSearchTask(this.activity).execute(new Void[0]);
            activity.isSearching = true;
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
