/*
 * Builds the favourites list rows from a list of saved jobs and handles taps on them. bindRow and
 * openDetail are shared with JobResultAdapter, so both lists use the same job_row layout and open
 * the same detail screen. Removing a row first deletes the favourite through JobDatabaseManager.
 * It then drops the job from the list this adapter shares with its caller.
 */
package com.priteren.jobfinder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priteren.jobfinder.R;
import com.priteren.jobfinder.activity.FavouriteJobListActivity;
import com.priteren.jobfinder.activity.JobDetailActivity;
import com.priteren.jobfinder.database.JobDatabaseManager;
import com.priteren.jobfinder.model.Job;

import java.util.LinkedList;

/**
 * Rows of the favourites list. A tap opens the job's details; the remove control deletes the
 * favourite and shows the empty state once none is left.
 */
public class JobListAdapter extends BaseAdapter {
	private final Context context;
	private final LinkedList<Job> jobs;

	public JobListAdapter(Context context, LinkedList<Job> jobs) {
		this.context = context;
		// The caller's list is kept, not copied, so removals made here change that list too.
		this.jobs = jobs;
	}

	/** Fills a job_row with one job; the row's action control carries the given word. */
	static View bindRow(Context context, View row, ViewGroup parent, String title, String company,
			String location, String time, boolean sponsored, boolean expired, String action) {
		// A recycled row is reused and only its texts are replaced; a new row is inflated without
		// being attached to parent.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.job_row, parent, false);
		}
		((TextView) row.findViewById(R.id.tvtitle)).setText(expired ? title + " (Expired)" : title);
		((TextView) row.findViewById(R.id.tvcompany)).setText(company);
		((TextView) row.findViewById(R.id.tvlocation)).setText(location);
		((TextView) row.findViewById(R.id.tvtime)).setText(sponsored ? time + " - Sponsored" : time);
		((TextView) row.findViewById(R.id.tvrowaction)).setText(action);
		// Example: title "Cook" with expired true shows "Cook (Expired)", and time "2 days ago"
		// with sponsored true shows "2 days ago - Sponsored".
		return row;
	}

	/** Opens the detail screen for the job's key. */
	static void openDetail(Context context, Job job) {
		Intent detail = new Intent(context, JobDetailActivity.class);
		// The detail screen is given only the job key, under the extra name "jobkey".
		detail.putExtra("jobkey", job.getJobKey());
		context.startActivity(detail);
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
		// Row ids are positions, so a row's id changes when an earlier row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final Job job = getItem(position);
		// getFavouriteJobs carries sponsored in totalResults and expired in version.
		View row = bindRow(context, convertView, parent, job.getTitle(), job.getCompany(),
				job.getFormattedLocationFull(), job.getFormattedRelativeTime(),
				job.getTotalResults() == 1, job.getVersion() == 1, "Remove");
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(context, job);
			}
		});
		row.findViewById(R.id.ivrowaction).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The job leaves the list only when the database reports at least one deleted row
				// for the job's index.
				if (new JobDatabaseManager(context).deleteFavourite(job.getIndex()) > 0) {
					jobs.remove(job);
					notifyDataSetChanged();
				}
				// The empty state uses FavouriteJobListActivity's static views and hides parent,
				// the list view itself.
				if (jobs.isEmpty()) {
					FavouriteJobListActivity.emptyView.setVisibility(View.VISIBLE);
					FavouriteJobListActivity.emptyMessageView.setVisibility(View.VISIBLE);
					parent.setVisibility(View.GONE);
				}
			}
		});
		return row;
	}
}
