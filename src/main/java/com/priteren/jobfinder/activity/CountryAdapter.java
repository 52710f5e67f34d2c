/*
 * Spinner adapter that SpinnerInitTask builds from the R.array.country strings for countrySpinner;
 * its two view overrides just call ArrayAdapter's own, so rows render with the standard spinner
 * layouts passed in.
 */
package com.priteren.jobfinder.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class CountryAdapter extends ArrayAdapter<String> {
    final SpinnerInitTask owner;

    CountryAdapter(SpinnerInitTask owner, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.owner = owner;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

}
