/*
 * Holds a list of NearShopItem under data with num, nowp and total. NearShopItem combines shop
 * fields with brand fields such as brand_name, brand_high_dis and dic_desc, all read-only through
 * getters; several fields are declared after the getters that return them, which Java permits.
 * Unset Strings read as null and the int field as 0.
 */
package com.fenvetix.hicard.discount.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

public class NearShopResponse extends BaseResponse{
	
	private List<NearShopItem> data;

	private String num;

	private int nowp;

	private int total;

	/**
	 * Returns the list reference held by this response, or null if it was never set.
	 */
	public List<NearShopItem> getData() {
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
	 * Non-static inner class, so each instance needs an enclosing NearShopResponse.
	 */
	public class NearShopItem{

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
		
		private String id;
		
		/**
		 * sort is a String, so ordering by it compares text unless the caller parses it first.
		 */
		private String sort;
		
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
		
		/**
		 * The field is spelled label_list here while BranchsResponse.BranchsItem uses lable_list,
		 * so the same kind of value is read through getLabel_list here and getLable_list there.
		 */
		public String getLabel_list() {
			return label_list;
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

		private int n;
		
		public String getBrand_name() {
			return brand_name;
		}

		private String brand_name;
		
		public String getDic_desc() {
			return dic_desc;
		}

		/**
		 * A separate field from high_dis; the two getters return independent values.
		 */
		public String getBrand_high_dis() {
			return brand_high_dis;
		}

		public int getN() {
			return n;
		}

		private String dic_desc;
		
		private String brand_high_dis;
		
		private String owner_name;
		
		private String sum_price;
		
		private String label_list;
		
		private String label;

		private String high_dis;

		private String discounts;
		
		private String logo;
		
		private String brand_id;
		
	}

}
