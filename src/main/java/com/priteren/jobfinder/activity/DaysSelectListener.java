/*
 * Turns the position chosen in a JobPreferencesActivity spinner into the ageDays text kept on that
 * activity.
 */
package com.priteren.jobfinder.activity;

import android.view.View;
import android.widget.AdapterView;

import com.priteren.jobfinder.e.ErrorLogger;

class DaysSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * The activity whose ageDays field each selection overwrites.
     */
    final JobPreferencesActivity activity;

    DaysSelectListener(JobPreferencesActivity activity) {
        this.activity = activity;
    }

    /**
     * Position 0 gives an empty string, and 1–4 give "7", "15", "30" and "60". Any other position
     * keeps the previous ageDays.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        try {
            if (position == 0) {
                activity.ageDays = "";
            } else if (position == 1) {
                activity.ageDays = "7";
            } else if (position == 2) {
                activity.ageDays = "15";
            } else if (position == 3) {
                activity.ageDays = "30";
            } else if (position == 4) {
                activity.ageDays = "60";
            }
        } catch (Exception e) {
            // Only plain field assignments happen here; the catch logs anything thrown instead of
            // letting it reach the spinner.
            ErrorLogger.log(e);
        }
    }

    /**
     * Clearing the selection leaves ageDays as it was.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }

}
