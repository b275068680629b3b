/*
 * Holds a list of DiscountsItem under data with num, nowp and total; no setter exists, so every
 * value comes from whatever fills the fields from outside. DiscountsItem stores every value,
 * coordinates and distance included, as a String.
 */
package com.fenvetix.hicard.discount.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

public class DiscountsResponse extends BaseResponse{
	
	private List<DiscountsItem> data;
	 
	/**
	 * num is a String while nowp and total are ints.
	 */
	private String num;
	 
	private int nowp;
	 
	private int total;
	 
	public List<DiscountsItem> getData() {
		return data;
	}
	 
	public int getNowp() {
		return nowp;
	}
	
	public String getNum() {
		return num;
	}
	 
	public int getTotal() {
		return total;
	}
	 
	/**
	 * Non-static inner class, so each instance is tied to an enclosing DiscountsResponse; unset
	 * fields read back as null.
	 */
	public class DiscountsItem{
		private String address;
		
		private String brand_id;
		
		private String card;
		
		private String city_id;
		
		private String create_time;
		
		private String description;
		
		/**
		 * Distance arrives as text; sorting on it without parsing puts "10" before "9", since
		 * Strings compare character by character.
		 */
		private String distance;
		
		private String geohash;
		
		private String id;
		
		private String lat_num;
		
		private String lng_num;
		
		private String logo;
		
		private String name;
		
		private String phone;
		
		private String status;
		
		private String type_id;

		public String getAddress() {
			return address;
		}

		public String getBrand_id() {
			return brand_id;
		}

		public String getCard() {
			return card;
		}

		public String getCity_id() {
			return city_id;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getDescription() {
			return description;
		}

		public String getDistance() {
			return distance;
		}

		public String getGeohash() {
			return geohash;
		}

		public String getId() {
			return id;
		}

		public String getLat_num() {
			return lat_num;
		}

		public String getLng_num() {
			return lng_num;
		}

		public String getLogo() {
			return logo;
		}

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public String getStatus() {
			return status;
		}

		public String getType_id() {
			return type_id;
		}

	}

}
