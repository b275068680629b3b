package com.fenvetix.hicard.favorite.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

/**
 * One page of the user's favourite shops. num is the number of favourites as a string; data is
 * absent when there are none.
 */
public class FavoriteBrandsResponse extends BaseResponse {

	private List<FavoriteBrandsItem> data;

	/**
	 * A string, not a number; parse it before counting or comparing.
	 */
	private String num;

	/**
	 * The number of pages, used to stop paging.
	 */
	private int total;

	public List<FavoriteBrandsItem> getData() {
		return data;
	}

	public String getNum() {
		return num;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * A favourite shop with its brand's name and discount.
	 */
	public class FavoriteBrandsItem {

		private String shop_id;

		/** 门店名称 */
		private String name;

		private String brand_name;

		private String icon;

		private String label;

		/** 折扣，如 "8.5" */
		private String high_dis;

		private String dic_desc;

		/** 0-10 分 */
		private String score;

		private String distance;

		/** "1" 已收藏，其他为未收藏 */
		private String state;

		public String getShop_id() {
			return shop_id;
		}

		public String getName() {
			return name;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public String getIcon() {
			return icon;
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

		public String getScore() {
			return score;
		}

		public String getDistance() {
			return distance;
		}

		public String getState() {
			return state;
		}

		/**
		 * The only setter, so a list can flip an item's favourite mark after a toggle without
		 * reloading the page.
		 */
		public void setState(String state) {
			this.state = state;
		}
	}
}
