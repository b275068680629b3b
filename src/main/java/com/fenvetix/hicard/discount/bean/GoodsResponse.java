package com.fenvetix.hicard.discount.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

/**
 * Paged price list of a shop's goods, laid out like the other list responses.
 */
public class GoodsResponse extends BaseResponse {

	private List<GoodsItem> data;

	private int total;

	/**
	 * Null when the response carried no items; check before iterating.
	 */
	public List<GoodsItem> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}

	public class GoodsItem {

		private String name;

		private String description;

		/** 原价 */
		private String price;

		/** 折后价 */
		private String user_dis;

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * Prices are strings as sent; parse them before any arithmetic.
		 */
		public String getPrice() {
			return price;
		}

		public String getUser_dis() {
			return user_dis;
		}
	}
}
