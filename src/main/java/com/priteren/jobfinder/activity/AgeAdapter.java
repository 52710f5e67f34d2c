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

    AgeAdapter(SpinnerInitTask spinnerinitbackgroundtask, Context context1, int i, String as[]) {
        super(context1, i, as);
        owner = spinnerinitbackgroundtask;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewgroup) {
        return super.getDropDownView(i, view, viewgroup);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        return super.getView(i, view, viewgroup);
    }

}
