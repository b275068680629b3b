/*
 * Holds a list of BranchsItem under data together with num, nowp and total. Nothing in the class
 * assigns a field, so each getter returns whatever was filled in from outside, or null for Strings
 * and 0 for ints if that never happened. BranchsItem is a non-static inner class, so creating one
 * needs an enclosing BranchsResponse instance.
 */
package com.fenvetix.hicard.discount.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

public class BranchsResponse extends BaseResponse{
	private List<BranchsItem> data;

	/**
	 * num is a String while nowp and total are ints, so a caller comparing them has to convert num
	 * first.
	 */
	private String num;

	private int nowp;

	private int total;

	/**
	 * Returns the list reference held here, so a caller's changes to it show up in this response;
	 * null if it was never set.
	 */
	public List<BranchsItem> getData() {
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
	 * Every field except is_near and is_pay is a String, coordinates, distance, score and prices
	 * included, so any arithmetic or sorting on them needs the caller to parse the text and handle
	 * null or non-numeric values.
	 */
	public class BranchsItem{
		
	    private String sort;
		
		private String address;

		private String card;

		private String city_id;

		private String create_time;

		private String description;

		private String distance;

		private String email;

		private String geohash;

		private String last_login_ip;

		private String last_login_time;

		private String lat_num;

		private String lng_num;

		private String modify_time;

		private String name;

		private String phone;

		private String score;

		private String status;

		private String type_id;

		private String agent_id;

		private String brand_id;
		
		private String sum_price;
		
		private String owner_name;
		
		private String lable_list;
		
		private String label;

		private String high_dis;

		private String discounts;
		
		private String logo;
		
		private String id;
		
		private String encrypt;

		private String password;
		
		private int is_near;
		
		/**
		 * This getter sits above its field; Java lets a member read a field declared later in the
		 * class.
		 */
		public int getIs_pay() {
			return is_pay;
		}
		
		private int is_pay;

		public int getIs_near() {
			return is_near;
		}
		
		public String getSort() {
			return sort;
		}

		public String getId() {
			return id;
		}
		
		public String getType_id() {
			return type_id;
		}

		public String getBrand_id() {
			return brand_id;
		}
		
		public String getLable_list() {
			return lable_list;
		}
		
		public String getAgent_id() {
			return agent_id;
		}

		public String getCity_id() {
			return city_id;
		}

		public String getName() {
			return name;
		}
		
		public String getPassword() {
			return password;
		}

		public String getEncrypt() {
			return encrypt;
		}
		
		public String getEmail() {
			return email;
		}
		
		public String getLogo() {
			return logo;
		}
		
		public String getCard() {
			return card;
		}
		
		public String getOwner_name() {
			return owner_name;
		}

		public String getSum_price() {
			return sum_price;
		}
		
		public String getPhone() {
			return phone;
		}
		
		public String getLabel() {
			return label;
		}
		
		public String getScore() {
			return score;
		}
		
		public String getHigh_dis() {
			return high_dis;
		}

		public String getDiscounts() {
			return discounts;
		}

		public String getLat_num() {
			return lat_num;
		}

		public String getLng_num() {
			return lng_num;
		}

		public String getGeohash() {
			return geohash;
		}

		public String getAddress() {
			return address;
		}

		public String getDescription() {
			return description;
		}

		public String getLast_login_ip() {
			return last_login_ip;
		}

		public String getLast_login_time() {
			return last_login_time;
		}

		public String getStatus() {
			return status;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getModify_time() {
			return modify_time;
		}

		public String getDistance() {
			return distance;
		}
	}

}
