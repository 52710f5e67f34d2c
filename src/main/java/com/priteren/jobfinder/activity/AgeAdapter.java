package com.priteren.jobfinder.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Adapter for ageSpinner, loaded with the R.array.age strings. Both overrides defer to
 * ArrayAdapter and change nothing.
 */
class AgeAdapter extends ArrayAdapter<String> {
    final SpinnerInitTask owner;

    AgeAdapter(SpinnerInitTask owner, Context context, int resource, String[] objects) {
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
