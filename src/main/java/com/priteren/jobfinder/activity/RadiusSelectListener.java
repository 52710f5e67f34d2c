/*
 * Turns the position picked in JobPreferencesActivity's radius spinner into the selectedRadius
 * number on that activity.
 */
package com.priteren.jobfinder.activity;

import android.view.View;
import android.widget.AdapterView;

import com.priteren.jobfinder.e.ErrorLogger;

class RadiusSelectListener implements AdapterView.OnItemSelectedListener {
    final JobPreferencesActivity activity;

    RadiusSelectListener(JobPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        try {
            // Position 0 gives 25, the same radius JobSearchTask sends when no preference is
            // saved, and positions 1 to 5 give 5, 10, 20, 50 and 100. Any other position keeps the
            // earlier value.
            if (position == 0) {
                activity.selectedRadius = 25;
            } else if (position == 1) {
                activity.selectedRadius = 5;
            } else if (position == 2) {
                activity.selectedRadius = 10;
            } else if (position == 3) {
                activity.selectedRadius = 20;
            } else if (position == 4) {
                activity.selectedRadius = 50;
            } else if (position == 5) {
                activity.selectedRadius = 100;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * No selection leaves selectedRadius unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }

}
