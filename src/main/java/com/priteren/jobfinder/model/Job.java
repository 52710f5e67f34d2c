/*
 * Holds one job listing. The JSON constructor fills only the listing fields, while the paging,
 * ranking and user-state fields are filled only through setters. The getters and setters are plain
 * field access with no checks.
 */
package com.priteren.jobfinder.model;

import org.json.JSONObject;

import com.priteren.jobfinder.e.ErrorLogger;

public class Job {
	String title;
	String company;
	String city;
	String state;
	String country;
	String formattedLocation;
	String date;
	String snippet;
	String url;
	/**
	 * Filled from the "onmousedown" key and kept as the raw string.
	 */
	String onMouseDown;
	String jobKey;
	boolean sponsored; // indicates whether the result is a sponsored result
	boolean expired;
	String formattedLocationFull;  
	String formattedRelativeTime;
	/**
	 * Both default to 0.0 when the key is absent, which cannot be told apart from a real zero
	 * coordinate.
	 */
	double latitude;
	double longitude;
	/**
	 * rank through priority are never read from JSON and stay 0 until their setters are called.
	 */
	int rank;
	int totalResults;
	int sequence;
	int maxResults;
	int startOffset;
	int index;
	int pageNumber; 
	int resultCount;
	int priority;
	/**
	 * Both start false for a parsed job; only setBookmarked and setVisited change them.
	 */
	boolean bookmarked= false;
	boolean visited= false;
	/**
	 * note, version, salary, employmentType, experience and sourceUrl also have no JSON source and
	 * stay null or 0 until set.
	 */
	String note; 
	int version;
	String salary;
	String employmentType;
	String experience;	
	String sourceUrl;
	
	public Job()
	{
		
	}
	/**
	 * Maps the keys jobtitle, onmousedown and jobkey onto title, onMouseDown and jobKey, while the
	 * other keys match the field names. Missing keys keep the defaults. The reads run in the order
	 * shown inside one try, so a bad "expired" value leaves latitude and longitude at 0.0.
	 */
	public Job(JSONObject job) {
		try {
			if (job.has("jobtitle"))
				this.title = job.getString("jobtitle");
			
			if (job.has("company"))
				this.company = job.getString("company");
			
			if (job.has("city"))
				this.city = job.getString("city");
			
			if (job.has("state"))
				this.state = job.getString("state");
			
			if (job.has("country"))
				this.country = job.getString("country");
			
			if (job.has("formattedLocation"))
				this.formattedLocation = job.getString("formattedLocation");
			
			if (job.has("date"))
				this.date = job.getString("date");
			
			if (job.has("snippet"))
				this.snippet = job.getString("snippet");
			
			if (job.has("url"))
				this.url = job.getString("url");
			
			if (job.has("onmousedown"))
				this.onMouseDown = job.getString("onmousedown");
			
			if (job.has("jobkey"))
				this.jobKey = job.getString("jobkey");
			
			if (job.has("formattedLocationFull"))
				this.formattedLocationFull = job.getString("formattedLocationFull");
			
			if (job.has("formattedRelativeTime"))
				this.formattedRelativeTime = job.getString("formattedRelativeTime");
			
			// A value getBoolean cannot convert throws here and ends parsing of every field after
			// it.
			if (job.has("sponsored"))
				this.sponsored = job.getBoolean("sponsored");
			
			if (job.has("expired"))
				this.expired = job.getBoolean("expired");			
			
			if (job.has("latitude"))
				this.latitude = job.getDouble("latitude");
			
			if (job.has("longitude"))
				this.longitude = job.getDouble("longitude");									
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	/**
	 * Returns only what setTotalResults stored, since the constructor never fills it.
	 */
	public int getTotalResults() {
		return totalResults;
	}
	
	public boolean isBookmarked() {
		return bookmarked;
	}
	
	public boolean isVisited() {
		return visited;
	}
	
	public String getNote() {
		return note;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	

	public void setBookmarked(boolean bookMarked) {
		this.bookmarked = bookMarked;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}
	
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public String getFormattedLocation() {
		return formattedLocation;
	}

	
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public String getSnippet() {
		return snippet;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * The listing url from JSON; sourceUrl is a separate field set only by setSourceUrl.
	 */
	public String getUrl() {
		return url;
	}
	
	public void setJobKey(String jobKey) {
		this.jobKey = jobKey;
	}
	
	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	public String getJobKey() {
		return jobKey;
	}
	
	public void setFormattedLocationFull(String formattedLocationFull) {
		this.formattedLocationFull = formattedLocationFull;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}	

	/**
	 * 0 until setVersion is called, because the constructor never reads a version.
	 */
	public int getVersion() {
		return version;
	}

	public boolean isSponsored() {
		return sponsored;
	}
	
	public void setFormattedRelativeTime(String formattedRelativeTime) {
		this.formattedRelativeTime = formattedRelativeTime;
	}

	public boolean isExpired() {
		return expired;
	}
	
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}
	

	public String getFormattedLocationFull() {
		return formattedLocationFull;
	}

	public void setEmploymentType(String employmentType) {
		this.employmentType = employmentType;		
	}

	public String getFormattedRelativeTime() {
		return formattedRelativeTime;
	}
	
	public void setExperience(String experience) {
		this.experience = experience;		
	}
	
	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setNote(String note) {
		this.note = note;		
	}	
	
	public int getPriority() {
		return priority;
	}

	public String getEmploymentType() {
		return employmentType;
	}
	
	public String getExperience() {
		return experience;
	}
	
	public int getIndex() {
		return index;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}
	
	public int getSequence() {
		return sequence;
	}
	
	public int getMaxResults() {
		return maxResults;
	}
	
	public int getStartOffset() {
		return startOffset;
	}
	
	public int getResultCount() {
		return resultCount;
	}
	
	public int getRank() {
		return rank;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	
}
