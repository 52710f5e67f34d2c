/*
 * Supplies rows for the sort-order spinner by passing every call to ArrayAdapter, so objects[n] is
 * shown at position n in both the closed and the open spinner. The SpinnerInitTask that created
 * the adapter is kept in loader.
 */
package com.priteren.jobfinder.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Adapter for sortBySpinner, loaded with the R.array.sort_by strings.
 */
class SortByAdapter extends ArrayAdapter {
	final SpinnerInitTask loader;

	/**
	 * Rows come from ArrayAdapter unchanged, so resource must be a layout whose root is a
	 * TextView; objects are the options in display order.
	 */
	SortByAdapter(SpinnerInitTask loader, Context context, int resource,
			String[] objects) {
		// ArrayAdapter keeps the given array as its item list, so the number of sort options
		// equals objects.length.
		super(context, resource, objects);
		this.loader = loader;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		// Both view methods only defer to ArrayAdapter, so drop-down rows use the same resource
		// layout as the closed spinner.
		return super.getDropDownView(position, convertView, parent);
	};
	
	/**
	 * {@inheritDoc}
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	};
}
