/*
 * Holds one shop's values directly on the response rather than under a data field. Only lat_num,
 * lng_num and state have setters, so those are the values shown code can change after the object
 * is filled; the rest are read-only.
 */
package com.fenvetix.hicard.discount.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

public class ShopResponse extends BaseResponse{
	 
	private String icon;
	 
	private String picture;

	private int state;
	private String id;
	
	private String name;
	
	private String label;
	
	private String score;
	
	private String lat_num;

	private String high_dis;
	
	private String discounts;
	
	public String getHigh_dis() {
		return high_dis;
	}

	public String getDiscounts() {
		return discounts;
	}

	public String getDescription() {
		return description;
	}


	private String description;
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}
	
	public String getScore() {
		return score;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public String getPicture() {
		return picture;
	}

	public String getPhone() {
		return phone;
	}
	
	public String getLocation() {
		return location;
	}

	private String phone;
	
	private String location;

	public String getLat_num() {
		return lat_num;
	}

	/**
	 * Coordinates are Strings, so a caller must parse them into numbers and handle null before
	 * using them as a location.
	 */
	public void setLat_num(String lat_num) {
		this.lat_num = lat_num;
	}

	public String getLng_num() {
		return lng_num;
	}

	public void setLng_num(String lng_num) {
		this.lng_num = lng_num;
	}

	private String lng_num;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
}
