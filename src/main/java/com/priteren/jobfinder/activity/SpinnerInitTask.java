package com.priteren.jobfinder.activity;

import android.os.AsyncTask;
import android.view.View;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.model.Job;
import com.priteren.jobfinder.e.ErrorLogger;

import java.util.LinkedList;

/**
 * Loads the form's string arrays, builds the adapters and reads the saved preference row in the
 * background. Then it binds them and fills the fields on the UI thread. The controls become
 * clickable only after that.
 */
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

            // The field names differ from the resources, but each resource still reaches the
            // spinner of its own name through the adapters: country, age, sort_by, job_from,
            // job_type and radius.
            activity.radiusOptions = activity.getResources().getStringArray(R.array.country);
            activity.ageOptions = activity.getResources().getStringArray(R.array.age);
            activity.sortByOptions = activity.getResources().getStringArray(R.array.job_from);
            activity.jobFromOptions = activity.getResources().getStringArray(R.array.job_type);
            activity.jobTypes = activity.getResources().getStringArray(R.array.sort_by);
            activity.countryOptions = activity.getResources().getStringArray(R.array.radius);
            activity.jobTypeAdapter = new CountryAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.radiusOptions);
            activity.jobTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.jobFromAdapter = new AgeAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.ageOptions);
            activity.jobFromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.ageAdapter = new PreferenceSpinnerAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.jobTypes);
            activity.ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.radiusAdapter = new PreferenceDropdownAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.sortByOptions);
            activity.radiusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.sortByAdapter = new PreferenceOptionAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.jobFromOptions);
            activity.sortByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.countryAdapter = new PreferenceChoiceAdapter(this, activity.hostActivity, android.R.layout.simple_spinner_item, activity.countryOptions);
            activity.countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            JobDatabaseManager databaseManager = new JobDatabaseManager(activity.hostActivity);
            // preferenceCount is the number of saved rows; only exactly 1 restores saved values.
            activity.preferenceCount = databaseManager.countPreferences();
            activity.preferences = databaseManager.loadPreferences();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // On an exception this returns whatever activity.preferences held before.
        return activity.preferences;
    }

    @Override
    protected void onPostExecute(LinkedList<Job> jobUrls) {
        populateForm(jobUrls);
    }

    protected void populateForm(LinkedList<Job> jobUrls) {

        super.onPostExecute(jobUrls);
        try {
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
            // Adapters are set before setSelection so the stored positions refer to the loaded
            // arrays.
            activity.countrySpinner.setAdapter(activity.jobTypeAdapter);
            activity.ageSpinner.setAdapter(activity.jobFromAdapter);
            activity.sortBySpinner.setAdapter(activity.ageAdapter);
            activity.jobFromSpinner.setAdapter(activity.radiusAdapter);
            activity.jobTypeSpinner.setAdapter(activity.sortByAdapter);
            activity.radiusSpinner.setAdapter(activity.countryAdapter);
            // With one saved row, each spinner is restored by its stored position and the text
            // fields by their stored values. A count of 1 with an empty list leaves everything at
            // its first entry and the text fields unchanged.
            if (activity.preferenceCount == 1) {
                if ((jobUrls != null) && jobUrls.size() > 0) {
                    activity.jobTypeSpinner.setSelection(jobUrls.get(0).getPageNumber());
                    activity.jobFromSpinner.setSelection(jobUrls.get(0).getStartOffset());
                    activity.radiusSpinner.setSelection(jobUrls.get(0).getRank());
                    activity.countrySpinner.setSelection(jobUrls.get(0).getSequence());
                    activity.ageSpinner.setSelection(jobUrls.get(0).getResultCount());
                    activity.sortBySpinner.setSelection(jobUrls.get(0).getMaxResults());
                    activity.cityField.setText(jobUrls.get(0).getCity());
                    activity.queryField.setText(jobUrls.get(0).getNote());
                    activity.stateField.setText(jobUrls.get(0).getState());
                }
            } else {
                activity.queryField.setText("Java");
                activity.cityField.setText("Austin");
                activity.stateField.setText("Texas");
            }


        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Separate try so the progress bar hides even when filling the form throws.
        try {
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
