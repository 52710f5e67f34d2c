/*
 * Holds the query and paging details of one search reply. The constructor reads only the top-level
 * metadata, and the list of jobs is attached afterwards through setJobs.
 */
package com.priteren.jobfinder.model;

import java.util.LinkedList;

import org.json.JSONObject;

import com.priteren.jobfinder.e.ErrorLogger;

public class JobSearchResult {
	int version;
	String query;
	String location;
	String dupeFilter;
	boolean highlight;
	int radius;
	int start;
	int end;
	int totalResults;
	int pageNumber;
	/**
	 * Starts empty, and the constructor never fills it.
	 */
	LinkedList jobs = new LinkedList();
	
	/**
	 * Keys are read in the order shown inside one try, so a value getInt cannot convert, such as a
	 * non-numeric radius, leaves start, end, totalResults and pageNumber at 0.
	 */
	public JobSearchResult(JSONObject result) {		 
		try {
			if (result.has("version"))
				this.version = result.getInt("version");
			
			if (result.has("query"))
				this.query = result.getString("query");
			
			if (result.has("location"))
				this.location = result.getString("location");
			
			if (result.has("dupefilter"))
				this.dupeFilter = result.getString("dupefilter");
			
			if (result.has("highlight"))
				this.highlight = result.getBoolean("highlight");
			
			if (result.has("radius"))
				this.radius = result.getInt("radius");
			
			if (result.has("start"))
				this.start = result.getInt("start");
			
			if (result.has("end"))
				this.end = result.getInt("end");
			
			if (result.has("totalResults"))
				this.totalResults = result.getInt("totalResults");
			
			if (result.has("pageNumber"))
				this.pageNumber = result.getInt("pageNumber");			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public int getTotalResults() {
		return totalResults;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * here.
	 */
	public void setJobs(LinkedList jobs) {
		this.jobs =jobs;
	}
}
