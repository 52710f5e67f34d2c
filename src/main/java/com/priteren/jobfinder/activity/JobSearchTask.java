/*
 * Fetches one page of job search results in the background for JobListActivity, adds it to the
 * activity's visitedJobs while the offset has not passed the reported total, then shows the whole
 * accumulated list. fetchJobs builds the request from fixed values plus either defaults or the
 * single saved preference row. It then parses the reply into Job objects and moves the paging
 * fields offset, lastOffset, hasLoaded and isSearching. showJobs on the UI thread either refreshes
 * the existing adapter or installs a new one, shows a toast at the end of the results and resets
 * the refresh and connection flags. Much of this state is shared through fields of the activity,
 * some of them static.
 */
package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;

import com.priteren.jobfinder.adapter.JobResultAdapter;
import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;
import com.priteren.jobfinder.model.Job;
import com.priteren.jobfinder.model.JobSearchResult;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class JobSearchTask extends AsyncTask<Void, Void, LinkedList<Job>> {
    final JobListActivity activity;
    /**
     * The page parsed on the last call; the caller gets visitedJobs instead, which holds every
     * page added so far.
     */
    private LinkedList<Job> jobs;

    public JobSearchTask(JobListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected LinkedList<Job> doInBackground(Void... params) {
        return fetchJobs(params);
    }

    protected LinkedList<Job> fetchJobs(Void... params) {
        try {
            JobDatabaseManager databaseManager = new JobDatabaseManager(activity.hostActivity);
            // With no saved preference row the defaults are used, and with one the saved row. For
            // any other count neither branch runs, and the location and query parameters are left
            // out of the request.
            activity.preferenceCount = databaseManager.countPreferences();
            String userIp = RateAppUtils.getLocalIpAddress(true);
            List<NameValuePair> parameters = new LinkedList<NameValuePair>();
            // Fixed parameters sent with every request, before the location and query ones.
            parameters.add(new BasicNameValuePair("publisher", "YOUR_PUBLISHER_ID"));
            parameters.add(new BasicNameValuePair("v", "2"));
            parameters.add(new BasicNameValuePair("format", "json"));
            parameters.add(new BasicNameValuePair("filter", "1"));
            parameters.add(new BasicNameValuePair("userip", userIp));
            parameters.add(new BasicNameValuePair("chnl", "android"));
            parameters.add(new BasicNameValuePair("latlong", "1"));
            parameters.add(new BasicNameValuePair("highlight", "1"));
            if (activity.preferenceCount == 0) {
                parameters.add(new BasicNameValuePair("l", ""));
                parameters.add(new BasicNameValuePair("co", "United States"));
                parameters.add(new BasicNameValuePair("sort", "relevance"));
                parameters.add(new BasicNameValuePair("radius", "25"));
                parameters.add(new BasicNameValuePair("st", ""));
                parameters.add(new BasicNameValuePair("jt", ""));
                parameters.add(new BasicNameValuePair("fromage", ""));
                parameters.add(new BasicNameValuePair("q", "java"));

            } else if (activity.preferenceCount == 1) {
                activity.preferences = databaseManager.loadPreferences();
                // The city and the state form "l" as "city,state", e.g. "Austin,Texas"; a null or
                // blank city, or a null state, leaves it empty.
                activity.preferenceCity = activity.preferences.get(0).getCity();
                activity.preferenceState = activity.preferences.get(0).getState();
                if (activity.preferenceCity != null && !activity.preferenceCity.equals("") && activity.preferenceState != null) {
                    parameters.add(new BasicNameValuePair("l", activity.preferenceCity + "," + activity.preferenceState));
                } else {
                    parameters.add(new BasicNameValuePair("l", ""));
                }

                // Each remaining parameter comes from a fixed getter of the saved row: co from
                // getCountry, sort from getExperience, radius from getPriority, st from
                // getSourceUrl, jt from getSalary, fromage from getEmploymentType and q from
                // getNote.
                parameters.add(new BasicNameValuePair("co", activity.preferences.get(0).getCountry()));
                parameters.add(new BasicNameValuePair("sort", activity.preferences.get(0).getExperience()));
                parameters.add(new BasicNameValuePair("radius", String.valueOf(activity.preferences.get(0).getPriority())));
                parameters.add(new BasicNameValuePair("st", activity.preferences.get(0).getSourceUrl()));
                parameters.add(new BasicNameValuePair("jt", activity.preferences.get(0).getSalary()));
                parameters.add(new BasicNameValuePair("fromage", activity.preferences.get(0).getEmploymentType()));
                parameters.add(new BasicNameValuePair("q", activity.preferences.get(0).getNote()));
            }
            parameters.add(new BasicNameValuePair("useragent", activity.userAgent));
            // A pull-to-refresh asks for the first page with start 0; otherwise the request
            // continues at the current offset. Both use pageSize as the limit.
            if (activity.isRefreshing) {
                parameters.add(new BasicNameValuePair("start", String.valueOf(0)));
            } else {
                parameters.add(new BasicNameValuePair("start", String.valueOf(activity.offset)));
            }
            parameters.add(new BasicNameValuePair("limit", String.valueOf(activity.pageSize)));
            ApiClient apiClient = new ApiClient();
            String apiResponse = apiClient.search(parameters);
            // A null reply skips parsing and paging, so the list already in visitedJobs is
            // returned unchanged.
            if (apiResponse != null) {
                JSONObject responseObject = new JSONObject(apiResponse);
                JobSearchResult searchResult = new JobSearchResult(responseObject);
                // The results field is read as a string and parsed again as an array; if it is
                // missing, the JSONException ends in the catch.
                JSONArray resultArray = new JSONArray(responseObject.getString("results"));
                jobs = new LinkedList<Job>();
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) resultArray.get(i);
                    // The top-level "expired" flag is read on each pass, and once it is true no
                    // job of this page is added. isExpired is only assigned when the reply carries
                    // the key, so a true value carries over to later calls whose reply lacks it.
                    if (responseObject.has("expired")) {
                        activity.isExpired = responseObject.getBoolean("expired");
                    }
                    if (!activity.isExpired) {
                        Job job = new Job(jsonObject);
                        jobs.add(job);
                    }
                }
                searchResult.setJobs(jobs);
                // The offset advances one page only while it has not passed the reported total.
                // E.g. offset 20, pageSize 10, total 25 sets lastOffset=20 and offset=30. On the next
                // call 30 > 25, so the end branch runs.
                if (activity.offset <= searchResult.getTotalResults()) {
                    activity.lastOffset = activity.offset;
                    activity.offset = activity.offset + activity.pageSize;
                    activity.visitedJobs.addAll(jobs);
                    activity.hasLoaded = false;

                } else {
                    // Past the total, the page is not added to visitedJobs. isSearching makes
                    // showJobs reuse the adapter, and hasLoaded triggers the end-of-results toast.
                    activity.isSearching = true;
                    activity.hasLoaded = true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Returned even after an exception, so the caller gets the pages loaded so far.
        return activity.visitedJobs;
    }

    @Override
    protected void onPostExecute(LinkedList<Job> results) {
        showJobs(results);
    }

    protected void showJobs(LinkedList<Job> results) {
        super.onPostExecute(results);
        try {
            // Without a network the list is emptied, pull-to-refresh is switched off and
            // needsRefresh is set on the activity class.
            if (RateAppUtils.checkNetworkFromContext(activity.hostActivity)) {
                if ((results != null) && results.size() > 0) {
                    JobListActivity.messageView.setVisibility(View.GONE);
                    JobListActivity.separatorView.setVisibility(View.GONE);
                    activity.jobListView.setVisibility(View.VISIBLE);
                    // When isSearching is set the existing adapter gets the new list; otherwise a
                    // fresh adapter is attached along with the refresh listener.
                    if (activity.isSearching) {
                        activity.adapter.setJobs(results);
                        activity.adapter.notifyDataSetChanged();

                    } else {
                        activity.adapter = new JobResultAdapter(activity.hostActivity, results);
                        activity.jobListView.setOnRefreshListener(activity.refreshListener);
                        activity.jobListView.setAdapter(activity.adapter);
                        // Ends the pull-to-refresh indicator 100 ms later through RefreshRunnable,
                        // after the new adapter is in place.
                        activity.jobListView.postDelayed(new RefreshRunnable(this), 100);
                    }
                } else {
                    // An empty result hides the list and shows the message and separator views
                    // instead.
                    JobListActivity.progressBar.setVisibility(View.GONE);
                    JobListActivity.messageView.setVisibility(View.VISIBLE);
                    JobListActivity.separatorView.setVisibility(View.VISIBLE);
                    activity.jobListView.setVisibility(View.GONE);
                }
                // hasLoaded was set by fetchJobs when the offset passed the total; it is cleared
                // right after, so the toast shows once.
                if (activity.hasLoaded) {
                    RateAppUtils.showToast(activity.hostActivity, "No more job details found.", 0);
                }
                activity.hasLoaded = false;
            } else {
                JobListActivity.needsRefresh = true;
                activity.jobListView.removeAllViewsInLayout();
                activity.jobListView.setOnRefreshListener(null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {

            // Runs in its own try, so these flags are reset and the progress bar hidden even if
            // the display step above threw.
            activity.isRefreshing = false;
            RateAppUtils.setSavePreference(activity.hostActivity, false);
            activity.isConnected = false;
            JobListActivity.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            JobListActivity.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
