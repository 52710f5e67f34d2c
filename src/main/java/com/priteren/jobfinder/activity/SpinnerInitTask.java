/*
 * Prepares the JobPreferencesActivity form. The background step loads the six option arrays from
 * resources, wraps each in its spinner adapter and reads the saved preference rows. The UI step
 * enables the controls, attaches the adapters and fills in saved or default values. The adapters
 * are created off the UI thread but only attached to the spinners in populateForm, and the
 * preferences travel both as the task result and through activity.preferences. The progress bar is
 * shown in onPreExecute and hidden at the end of populateForm.
 */
package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.model.Job;
import com.priteren.jobfinder.e.ErrorLogger;

import java.util.LinkedList;

public class SpinnerInitTask extends AsyncTask<Void, Void, LinkedList<Job>> {
    final JobPreferencesActivity activity;

    public SpinnerInitTask(JobPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected LinkedList<Job> doInBackground(Void... params) {
        return loadSpinnerData(params);
    }

    protected LinkedList<Job> loadSpinnerData(Void... params) {
        try {

            // Each string array becomes the option list of one spinner through the matching
            // adapter below.
            activity.countryOptions = activity.getResources().getStringArray(R.array.country);
            activity.ageOptions = activity.getResources().getStringArray(R.array.age);
            activity.jobFromOptions = activity.getResources().getStringArray(R.array.job_from);
            activity.jobTypes = activity.getResources().getStringArray(R.array.job_type);
            activity.sortByOptions = activity.getResources().getStringArray(R.array.sort_by);
            activity.radiusOptions = activity.getResources().getStringArray(R.array.radius);
            // Every adapter uses the same pair of platform layouts: simple_spinner_item for the
            // closed spinner and simple_spinner_dropdown_item for the open list.
            activity.countryAdapter = new CountryAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.countryOptions);
            activity.countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.ageAdapter = new AgeAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.ageOptions);
            activity.ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.sortByAdapter = new SortByAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.sortByOptions);
            activity.sortByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.jobFromAdapter = new JobFromAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.jobFromOptions);
            activity.jobFromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.jobTypeAdapter = new JobTypeAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.jobTypes);
            activity.jobTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.radiusAdapter = new RadiusAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.radiusOptions);
            activity.radiusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            JobDatabaseManager databaseManager = new JobDatabaseManager(activity.hostActivity);
            // preferenceCount is the number of saved rows; only exactly 1 restores saved values.
            activity.preferenceCount = databaseManager.countPreferences();
            // All rows are loaded whatever the count; populateForm reads only the first, and only
            // when the count is 1.
            activity.preferences = databaseManager.loadPreferences();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // On an exception this returns whatever activity.preferences held before.
        return activity.preferences;
    }

    @Override
    protected void onPostExecute(LinkedList<Job> preferences) {
        populateForm(preferences);
    }

    protected void populateForm(LinkedList<Job> preferences) {

        super.onPostExecute(preferences);
        try {
            // Adapters are attached before setSelection is called, so the stored positions have
            // items to point at.
            activity.jobFromSpinner.setClickable(true);
            activity.jobTypeSpinner.setClickable(true);
            activity.ageSpinner.setClickable(true);
            activity.sortBySpinner.setClickable(true);
            activity.radiusSpinner.setClickable(true);
            activity.countrySpinner.setClickable(true);
            activity.saveButton.setEnabled(true);
            activity.cityField.setEnabled(true);
            activity.queryField.setEnabled(true);
            activity.stateField.setEnabled(true);
            activity.countrySpinner.setAdapter(activity.countryAdapter);
            activity.ageSpinner.setAdapter(activity.ageAdapter);
            activity.sortBySpinner.setAdapter(activity.sortByAdapter);
            activity.jobFromSpinner.setAdapter(activity.jobFromAdapter);
            activity.jobTypeSpinner.setAdapter(activity.jobTypeAdapter);
            activity.radiusSpinner.setAdapter(activity.radiusAdapter);
            // With exactly one saved row, each spinner is set to a position stored in a field of
            // that row, e.g. jobTypeSpinner from getPageNumber and sortBySpinner from
            // getMaxResults. The three text fields get the row's city, note and state.
            if (activity.preferenceCount == 1) {
                // If the count is 1 but the list is null or empty, nothing is filled in, and the
                // defaults below are not used either.
                if ((preferences != null) && preferences.size() > 0) {
                    activity.jobTypeSpinner.setSelection(preferences.get(0).getPageNumber());
                    activity.jobFromSpinner.setSelection(preferences.get(0).getStartOffset());
                    activity.radiusSpinner.setSelection(preferences.get(0).getRank());
                    activity.countrySpinner.setSelection(preferences.get(0).getSequence());
                    activity.ageSpinner.setSelection(preferences.get(0).getResultCount());
                    activity.sortBySpinner.setSelection(preferences.get(0).getMaxResults());
                    activity.cityField.setText(preferences.get(0).getCity());
                    activity.queryField.setText(preferences.get(0).getNote());
                    activity.stateField.setText(preferences.get(0).getState());
                }
            } else {
                // With no saved row, or with more than one, the text fields get fixed defaults and
                // the spinners are left as the new adapters set them.
                activity.queryField.setText("Java");
                activity.cityField.setText("Austin");
                activity.stateField.setText("Texas");
            }


        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            // A separate try, so the progress bar is hidden even when filling the form throws.
            activity.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            activity.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
