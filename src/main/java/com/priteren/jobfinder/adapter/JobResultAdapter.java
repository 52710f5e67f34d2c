/*
 * Builds the search result rows with JobListAdapter.bindRow and openDetail, using the shorter
 * formatted location and the job's own sponsored and expired flags. The adapter shows its own copy
 * of the jobs, which setJobs replaces.
 */
package com.priteren.jobfinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.model.Job;

import java.util.LinkedList;

/**
 * Rows of the job list. A tap opens the job's details; the favourite control asks the list
 * activity for its save dialog (id 1). Both set selectedJob first.
 */
public class JobResultAdapter extends BaseAdapter {
	/**
	 * Static, so the job last tapped can be read from other classes until the next tap replaces
	 * it.
	 */
	public static Job selectedJob;
	private final Context context;
	private LinkedList<Job> jobs;

	public JobResultAdapter(Context context, LinkedList<Job> jobs) {
		this.context = context;
		setJobs(jobs);
	}

	/** Keeps a copy, so the search task can add to its own list while the rows show this one. */
	public void setJobs(LinkedList<Job> jobs) {
		this.jobs = new LinkedList<Job>(jobs);
	}

	public void clear() {
		// Clears only the adapter's copy; the list passed to setJobs is left unchanged.
		jobs.clear();
	}

	@Override
	public int getCount() {
		return jobs.size();
	}

	@Override
	public Job getItem(int position) {
		return jobs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Job job = getItem(position);
		View row = JobListAdapter.bindRow(context, convertView, parent, job.getTitle(),
				job.getCompany(), job.getFormattedLocation(), job.getFormattedRelativeTime(),
				job.isSponsored(), job.isExpired(), "Save");
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedJob = job;
				JobListAdapter.openDetail(context, job);
			}
		});
		row.findViewById(R.id.ivrowaction).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// context must be an Activity, or the cast on the next line throws a
				// ClassCastException.
				selectedJob = job;
				((Activity) context).showDialog(1);
			}
		});
		return row;
	}
}
