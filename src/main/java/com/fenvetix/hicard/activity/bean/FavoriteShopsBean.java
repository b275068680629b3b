/*
 * Holds one list response: a list of entry records plus nowp, num and total, each with a plain
 * getter and setter. Each entry mixes brand fields (brand_id, brand_name, logo, branch_count) with
 * shop fields (shop_id, name, icon, phone, location, distance). Every entry field is a String
 * except use_count, so callers parse numeric-looking values themselves.
 */
package com.fenvetix.hicard.activity.bean;

import java.util.List;

public class FavoriteShopsBean extends BaseBean {

	/**
	 * getData() hands back this same list object, so changes made by one caller are seen by every
	 * holder of this bean; it stays null until setData runs.
	 */
	private List<FavoriteBrandsItem> data;
	private int nowp;
	private String num;
	private int total;

	public void setData(List<FavoriteBrandsItem> data) {
		this.data = data;
	}

	public void setNowp(int nowp) {
		this.nowp = nowp;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setTotal(int total) {
		this.total = total;
	}


	public List<FavoriteBrandsItem> getData() {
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
	 * This is a non-static inner class, so each entry keeps a reference to an enclosing
	 * FavoriteShopsBean and cannot be created without one.
	 */
	public class FavoriteBrandsItem {
		/**
		 * These are declared as one comma list, and every name here is a String even where the
		 * value looks numeric, so score, branch_count and high_dis need parsing before any
		 * arithmetic or numeric comparison.
		 */
		private String id, user_id, brand_id, create_time, logo, brand_name,
				branch_count, score, label, high_dis,  dic_desc;
		private String shop_id;
		private String  name,icon,picture,phone,location,discounts,description,state,distance,shopcentre;
		/**
		 * This is the only int in the entry. It defaults to 0 when never set, which cannot be told
		 * apart from a real zero count.
		 */
		private int use_count;
		
		public int getUse_count() {
			return use_count;
		}

		public void setUse_count(int use_count) {
			this.use_count = use_count;
		}

	

		

		public String getShopcentre() {
			return shopcentre;
		}

		public void setShopcentre(String shopcentre) {
			this.shopcentre = shopcentre;
		}

		/**
		 * Distance is kept as text, so sorting entries by it compares characters rather than
		 * numbers unless the caller converts it first.
		 */
		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getShop_id() {
			return shop_id;
		}	

		public void setShop_id(String shop_id) {
			this.shop_id = shop_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getDiscounts() {
			return discounts;
		}

		public void setDiscounts(String discounts) {
			this.discounts = discounts;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public void setBrand_id(String brand_id) {
			this.brand_id = brand_id;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public void setBrand_name(String brand_name) {
			this.brand_name = brand_name;
		}

		public void setBranch_count(String branch_count) {
			this.branch_count = branch_count;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setHigh_dis(String high_dis) {
			this.high_dis = high_dis;
		}
		
		public void setDic_desc(String dic_desc) {
			this.dic_desc = dic_desc;
		}

		public String getId() {
			return id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getBrand_id() {
			return brand_id;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getLogo() {
			return logo;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public String getBranch_count() {
			return branch_count;
		}

		public String getScore() {
			return score;
		}

		public String getLabel() {
			return label;
		}

		public String getHigh_dis() {
			return high_dis;
		}

		public String getDic_desc() {
			return dic_desc;
		}
		

	}
}
