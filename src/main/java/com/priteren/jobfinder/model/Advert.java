/*
 * Holds one advert parsed from a JSON object, exposing its url, image and id to callers.
 */
package com.priteren.jobfinder.model;

import org.json.JSONObject;

import com.priteren.jobfinder.e.ErrorLogger;

public class Advert {
	String advertId;
	String name;
	String url;
	int deleteFlag;
	String description;
	String expiryDate;
	String image;
	String size;
	String createdDate;
	
	public Advert(){
		
	}
	/**
	 * Copies each key that is present, and missing keys leave null or 0. All reads share one try,
	 * so a non-numeric "delete" value stops parsing there and leaves description through
	 * createdDate unset.
	 */
	public Advert(JSONObject advert){
		try {
			if (advert.has("advert_id"))
				this.advertId = advert.getString("advert_id");
			
			if (advert.has("name"))
				this.name = advert.getString("name");
			
			if (advert.has("url"))
				this.url = advert.getString("url");
			
			if (advert.has("delete"))
				this.deleteFlag = Integer.parseInt(advert.getString("delete"));
			
			if (advert.has("description"))
				this.description = advert.getString("description");
			
			if (advert.has("expiry_date"))
				this.expiryDate = advert.getString("expiry_date");
			
			if (advert.has("image"))
				this.image = advert.getString("image");
			
			if (advert.has("size"))
				this.size = advert.getString("size");
			
			if (advert.has("created_date"))
			{
				this.createdDate = advert.getString("created_date");
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
		
	public String getUrl() {
		return url;
	}
	
	public String getImage() {
		return image;
	}
	
	public String getAdvertId() {
		return advertId;
	}
}
