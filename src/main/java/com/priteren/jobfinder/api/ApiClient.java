/*
 * Sends the app's HTTP requests and returns each response body as a string. Search and job-list
 * calls go through executeGet, which builds a form-encoded GET against the search server with
 * buildGetRequest and keeps only a 200 reply. The advert, version, preference, registration and
 * tracking calls each build a fresh POST against the app server, and all except getAdvert store
 * the body in the static lastResponse. Every body is read by readResponse, and every failure is
 * logged through ErrorLogger and returned as null or "" rather than thrown. The UDID sent with
 * form posts is static and is filled only by the Context constructor.
 */
package com.priteren.jobfinder.api;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;

import com.priteren.jobfinder.e.ErrorLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;

public class ApiClient {
	// The system properties point both servers elsewhere, such as at a stand-in on this machine.
	private static String indeedBaseUrl = System.getProperty("jobfinder.searchUrl", "http://api.indeed.com/ads/");
	private static String baseUrl = System.getProperty("jobfinder.serverUrl", "http://api.example/index.php/api/");
	private static String searchEndpoint = "apisearch";
	private static String jobsEndpoint = "apigetjobs";
	private static String appVersionEndpoint = "job/appVersion";
	private static String registerEndpoint = "job/register";
	private static String userPreferenceEndpoint = "job/userPreference";
	private static String advertStatusEndpoint = "advert/status/";
	private static String advertClickEndpoint = "advert/click/";
	private static String advertGetEndpoint = "advert/get/";
	private static String gcmTrackEndpoint = "job/gcmTrack";
	/**
	 * Shared by all instances and threads and overwritten by each POST call except getAdvert;
	 * register and sendGcmTrack return nothing, so their reply can only be read here.
	 */
	public static String lastResponse = null;
	/**
	 * Holds the client of the most recent executeGet call; a new one is created each time.
	 */
	private HttpClient httpClient = null;
	/**
	 * Static, so one construction with a Context serves later instances built with no arguments;
	 * until then it is null and the UDID pair carries a null value.
	 */
	private static String androidId;
	
	static {
		try {
			// Above GINGERBREAD_MR1, network access on the UI thread is rejected by default;
			// permitAll lifts that for the thread that first loads this class, so these blocking
			// calls do not throw there.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	// default constructor
	public ApiClient() {		
	}
	
	// constructor
	public ApiClient(Context context) {
		if (context != null) {
			// Overwrites the static id for every instance, not just this one.
			androidId = Settings.System.getString(context.getContentResolver(),
					"android_id");
		}
		
	}
	
	//this method is use to read the response from server
	public static String readResponse (HttpResponse response) {
		// Stays null for a null response or a read that fails part-way, because it is assigned
		// only after the whole stream is read.
		String result = null;
		try {
			if (response != null) {
				InputStream in = response.getEntity().getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuffer sb = new StringBuffer();
				String line = "";
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				while ((line = reader.readLine()) != null) {
				    sb.append(line);
				}
				reader.close();
				
				result = sb.toString();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}
	
	/**
	 * Builds search base + endpoint + "?" + pairs in form encoding; for endpoint "apisearch" with
	 * q="java dev" and l="NY" the URL ends in apisearch?q=java+dev&l=NY. requestParams must hold
	 * NameValuePair items, and with none the URL ends in "?". If any step throws, the request
	 * comes back without a URI.
	 */
	private static HttpGet buildGetRequest(List requestParams, String endpoint)  {
		HttpGet getReq = new HttpGet();
		try {		
			String tempUrl = indeedBaseUrl + endpoint;
			if (!tempUrl.endsWith("?")) {
				tempUrl += "?";
			}
			
			if (requestParams != null && !requestParams.isEmpty()) {
				// The values stay encoded, so "+", "&" and "=" in them reach the server as sent.
				String paramString = URLEncodedUtils.format(requestParams, "utf-8");
				tempUrl = tempUrl + paramString;
				ErrorLogger.log(tempUrl);
			}
			
			// Parsing through URL first rejects a string without a known protocol.
			URL url = new URL(tempUrl);
			URI uri = url.toURI();
			getReq.setURI(uri);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return getReq;
	}
	
	public String getAdvertStatus()
	{
		try {		
			// Reset first so a failed request returns "" rather than the previous call's body.
			lastResponse = "";			
	    	HttpPost postReq = new HttpPost();         
	    	StringBuffer urlBuffer = new StringBuffer(baseUrl);
	    	HttpClient client = new DefaultHttpClient();    	
	    	urlBuffer.append(advertStatusEndpoint);
	    	postReq.setHeader("User-Agent", "Apache-HttpClient/4.1 (java 1.5)");
	    	postReq.setURI(new URI(urlBuffer.toString()));	    	 			
	        HttpResponse response = client.execute(postReq);        
	        lastResponse = readResponse(response);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
		return lastResponse;
	}
	
	/**
	 * Posts with no body to advert/get/ plus the trimmed key, so " 300x250 " ends the path in
	 * 300x250. It leaves lastResponse alone and returns null on any failure, including a null key.
	 */
	public String getAdvert(String screenSizeKey)
	{
		String responseStr = null;
		try {    	                 	    
	    	HttpPost postReq = new HttpPost();         
	    	StringBuffer urlBuffer = new StringBuffer(baseUrl);
	    	HttpClient client = new DefaultHttpClient();    	
	    	urlBuffer.append(advertGetEndpoint).append(screenSizeKey.trim());
	    	postReq.setHeader("User-Agent", "Apache-HttpClient/4.1 (java 1.5)");
	    	postReq.setURI(new URI(urlBuffer.toString()));	    	 			
	        HttpResponse response = client.execute(postReq);        
	        responseStr = readResponse(response);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		
		return responseStr;
	}
	
	
	/**
	 * Returns the trimmed body of a 200 reply from the search endpoint, or null for any other
	 * status or failure.
	 */
	public String search(List requestParams) {	
		String jsonResponse = null;
		try {
			jsonResponse = executeGet(requestParams, searchEndpoint);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return jsonResponse;
	}
	
	/**
	 * Runs the built GET on a new client and returns the trimmed body only for status 200; any
	 * other status, a failed request or an unreadable body gives null.
	 */
	public String executeGet(List requestParams, String endpoint) {
		String responseStr = null;
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpGet getReq = buildGetRequest(requestParams, endpoint);
			getReq.setParams(params);
			if (getReq != null) {			
				
				httpClient = new DefaultHttpClient();
	
				// evict expired connections before executing call
				httpClient.getConnectionManager().closeExpiredConnections();
				
				HttpResponse response = httpClient.execute(getReq);
				
				int statusCode = response.getStatusLine().getStatusCode();
				
				if (statusCode == 200) {
					responseStr   = readResponse(response);
					responseStr  = responseStr.trim();
				}
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return responseStr;
	}	
	
	/**
	 * lastResponse is not reset here, so if the request fails before a reply is read, the previous
	 * call's body is returned.
	 */
	public String trackAdvertClick(String advertId)
	{		
		try {
	    	HttpPost postReq = new HttpPost();         
	    	StringBuffer urlBuffer = new StringBuffer(baseUrl);
	    	HttpClient client = new DefaultHttpClient();    	
	    	urlBuffer.append(advertClickEndpoint).append(advertId.trim());
	    	postReq.setHeader("User-Agent", "Apache-HttpClient/4.1 (java 1.5)");
	    	postReq.setURI(new URI(urlBuffer.toString()));	    	 			
	        HttpResponse response = client.execute(postReq);        
	        lastResponse = readResponse(response);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}		
 	
		return lastResponse;
	}
	
	
	/**
	 * Same flow as search, against the "apigetjobs" endpoint.
	 */
	public String getJobs(List requestParams) {	
		String jsonResponse = null;
		try {
			jsonResponse = executeGet(requestParams, jobsEndpoint);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return jsonResponse;
	}
	
	/**
	 * Posts the caller's pairs plus UDID as a form body to job/appVersion and returns the reply,
	 * or "" on failure, including a null list.
	 */
	public String getAppVersion(List params)
	{		
		try {		
			lastResponse = "";			
	    	HttpPost postReq = new HttpPost();         
	    	StringBuffer urlBuffer = new StringBuffer(baseUrl);
	    	HttpClient client = new DefaultHttpClient();    	
	    	urlBuffer.append(appVersionEndpoint);
	    	postReq.setHeader("User-Agent", "Apache-HttpClient/4.1 (java 1.5)");
	    	// Adds to the caller's own list, so a list reused for a second call carries two UDID
	    	// pairs.
	    	params.add(new BasicNameValuePair("UDID", androidId));
	    	postReq.setEntity(new UrlEncodedFormEntity(params));
	    	postReq.setURI(new URI(urlBuffer.toString()));	    	 			
	        HttpResponse response = client.execute(postReq);        
	        lastResponse = readResponse(response);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}		
 	
		return lastResponse;
	}
	
	/**
	 * Same form post as getAppVersion, to job/userPreference.
	 */
	public String getUserPreference(List params)
	{		
		try {		
			lastResponse = "";			
	    	HttpPost postReq = new HttpPost();         
	    	StringBuffer urlBuffer = new StringBuffer(baseUrl);
	    	HttpClient client = new DefaultHttpClient();    	
	    	urlBuffer.append(userPreferenceEndpoint);
	    	postReq.setHeader("User-Agent", "Apache-HttpClient/4.1 (java 1.5)");
	    	params.add(new BasicNameValuePair("UDID", androidId));
	    	postReq.setEntity(new UrlEncodedFormEntity(params));
	    	postReq.setURI(new URI(urlBuffer.toString()));	    	 			
	        HttpResponse response = client.execute(postReq);        
	        lastResponse = readResponse(response);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}		
 	
		return lastResponse;
	}
	
	/**
	 * Same form post to job/register; the reply is kept only in lastResponse.
	 */
	public void register(List params)
	{		
		try {		
			lastResponse = "";			
	    	HttpPost postReq = new HttpPost();         
	    	StringBuffer urlBuffer = new StringBuffer(baseUrl);
	    	HttpClient client = new DefaultHttpClient();    	
	    	urlBuffer.append(registerEndpoint);
	    	postReq.setHeader("User-Agent", "Apache-HttpClient/4.1 (java 1.5)");	    	
	    	params.add(new BasicNameValuePair("UDID", androidId));
	    	postReq.setEntity(new UrlEncodedFormEntity(params));
	    	postReq.setURI(new URI(urlBuffer.toString()));	    	 			
	        HttpResponse response = client.execute(postReq);        
	        lastResponse = readResponse(response);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}		
	}
	
	/**
	 * Same form post to job/gcmTrack; the reply is kept only in lastResponse.
	 */
	public void sendGcmTrack(List params)
	{		
		try {		
			lastResponse = "";			
	    	HttpPost postReq = new HttpPost();         
	    	StringBuffer urlBuffer = new StringBuffer(baseUrl);
	    	HttpClient client = new DefaultHttpClient();    	
	    	urlBuffer.append(gcmTrackEndpoint);
	    	postReq.setHeader("User-Agent", "Apache-HttpClient/4.1 (java 1.5)");
	    	params.add(new BasicNameValuePair("UDID", androidId));
	    	postReq.setEntity(new UrlEncodedFormEntity(params));
	    	postReq.setURI(new URI(urlBuffer.toString()));	    	 			
	        HttpResponse response = client.execute(postReq);        
	        lastResponse = readResponse(response);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}		
	}
}
