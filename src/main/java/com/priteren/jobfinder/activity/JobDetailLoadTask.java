/*
 * Looks up one job by the activity's job key through ApiClient on a background thread and parses
 * every entry in the response's "results" array into Job objects. The list is stored on the
 * activity. Back on the UI thread, the first job fills the title, company, location, time, date
 * and description views and sets the apply URL, and the content sections are shown. When no job
 * came back, the task sets jobDetailsMissing, hides the sections and opens a dialog offering only
 * "Go back". onPreExecute shows the progress view and showJobDetails hides it.
 * JobDetailClickListener later reads the fields left on the activity.
 */
package com.priteren.jobfinder.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.api.ApiClient;
import com.priteren.jobfinder.e.ErrorLogger;
import com.priteren.jobfinder.e.RateAppUtils;
import com.priteren.jobfinder.model.Job;

import java.util.Date;
import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes no input and reports no progress. Its result is the parsed job list.
 */
public class JobDetailLoadTask extends AsyncTask<Void, Void, LinkedList<Job>> {

    final JobDetailActivity activity;

    public JobDetailLoadTask(JobDetailActivity parent) {
        this.activity = parent;
    }

    /**
     * Results go into activity.jobDetails, and that same field is returned. When the response is
     * null or parsing throws, onPostExecute gets whatever the field held before, possibly null.
     */
    protected LinkedList<Job> loadJobDetails(Void... param) {
        try {
            // The request parameters are the publisher id, the job key taken from the activity,
            // API version "2" and JSON output.
            LinkedList<NameValuePair> parameters = new LinkedList<NameValuePair>();
            parameters.add(new BasicNameValuePair("publisher", "YOUR_PUBLISHER_ID"));
            parameters.add(new BasicNameValuePair("jobkeys", this.activity.jobKey));
            parameters.add(new BasicNameValuePair("v", "2"));
            parameters.add(new BasicNameValuePair("format", "json"));
            ApiClient client = new ApiClient();
            // A null response skips parsing and leaves activity.jobDetails untouched.
            String data = client.getJobs(parameters);
            if (data != null) {
                JSONObject json = new JSONObject(data);
                // The "results" field is read as a string and parsed again as an array. A missing
                // field throws and is logged below.
                JSONArray results = new JSONArray(json.getString("results"));
                // A fresh list replaces any earlier one only when a response arrived, so results
                // from separate loads never pile up.
                this.activity.jobDetails = new LinkedList<Job>();
                for (int i = 0; i < results.length(); i++) {
                    // An element that is not a JSON object makes this cast throw. The loop then
                    // stops, and the jobs added so far stay in the list.
                    JSONObject job = (JSONObject) results.get(i);
                    Job jobitem = new Job(job);
                    this.activity.jobDetails.add(jobitem);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return this.activity.jobDetails;
    }

    protected void showJobDetails(LinkedList<Job> result) {
        super.onPostExecute(result);
        try {
            // Only the first job is shown. Any extra jobs in the result are ignored.
            if (result != null && result.size() > 0) {
                this.activity.expired = result.get(0).isExpired();
                // A job without a date keeps no date label and leaves the date view as it is.
                Date date = result.get(0).getDate() != null ? new Date(result.get(0).getDate()) : null;
                this.activity.atLabel = "at\n" + result.get(0).getCompany();
                this.activity.companyLabel = "Company\n" + result.get(0).getCompany();
                if (this.activity.expired) {
                    // For example, an expired job titled "Driver" is shown as "Driver (Expired)".
                    this.activity.titleText = result.get(0).getTitle() + " (" + "Expired" + ")";
                } else {
                    this.activity.titleText = result.get(0).getTitle();
                }
                this.activity.formattedLocation = result.get(0).getFormattedLocation();
                this.activity.locationLabel = "Location\n" + result.get(0).getFormattedLocation();
                this.activity.timeLabel = "Time\n" + result.get(0).getFormattedRelativeTime();
                if (date != null) {
                    // When the job has no date, dateLabel keeps its earlier value and the date
                    // view below is not updated.
                    this.activity.dateLabel = "Date\n" + this.activity.dateFormat.format(date).toString();
                }
                this.activity.descriptionText = "Description : "
                        + Html.fromHtml(RateAppUtils.decodeHtml(result.get(0).getSnippet())).toString();
                this.activity.applyText = "Apply Now : " + result.get(0).getUrl();
                this.activity.companyView.setText(this.activity.companyLabel);
                this.activity.titleView.setText(this.activity.titleText);
                this.activity.locationView.setText(this.activity.locationLabel);
                this.activity.timeView.setText(this.activity.timeLabel);
                this.activity.descriptionView.setText(this.activity.descriptionText);
                if (result.get(0).getDate() != null) {
                    this.activity.dateView.setText(this.activity.dateLabel);
                }
                // JobDetailClickListener opens this URL when the apply button is pressed.
                this.activity.applyUrl = result.get(0).getUrl();
                this.activity.contentLayout.setVisibility(View.VISIBLE);
                this.activity.actionsLayout.setVisibility(View.VISIBLE);
                this.activity.footerLayout.setVisibility(View.VISIBLE);
            } else {
                // This flag makes the apply button show a "No job details found." message instead
                // of opening a page.
                this.activity.jobDetailsMissing = true;
                final Dialog dialog = new Dialog(this.activity.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog reuses the rating dialog's layout, retitles its confirm button and
                // hides its second button.
                dialog.setContentView(R.layout.rate_application);
                TextView messageView = (TextView) dialog.findViewById(R.id.tvaboutapp);
                messageView.setText("No job details found.");
                Button nowButton = (Button) dialog.findViewById(R.id.btnyes);
                Button laterButton = (Button) dialog.findViewById(R.id.btndolater);
                nowButton.setText("Go back");
                laterButton.setVisibility(View.GONE);
                nowButton.setOnClickListener(new DialogGoBackClickListener(this, dialog));
                dialog.show();
                // The content, actions and footer sections stay hidden, so only the dialog is left
                // to act on.
                this.activity.contentLayout.setVisibility(View.GONE);
                this.activity.actionsLayout.setVisibility(View.GONE);
                this.activity.footerLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        // The separate try hides the progress view even when filling the views above failed.
        try {
            // The value 4 is View.INVISIBLE, so the view keeps its layout space.
            this.activity.progressView.setVisibility(4);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    @Override
    protected LinkedList<Job> doInBackground(Void... param) {
        return loadJobDetails(param);
    }

    @Override
    protected void onPostExecute(LinkedList<Job> result) {
        showJobDetails(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The progress view is shown on the UI thread before the network request starts.
            this.activity.progressView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }
}
