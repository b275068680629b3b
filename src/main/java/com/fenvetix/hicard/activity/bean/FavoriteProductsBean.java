package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * One page of the user's favourite goods; total is the number of pages.
 */
public class FavoriteProductsBean extends BaseBean {

	private List<FavoriteProductsItem> data;
	/**
	 * Pages, not items; an int left unset stays 0.
	 */
	private int total;

	public List<FavoriteProductsItem> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * One favourite goods item and the shop it was favourited at.
	 */
	public class FavoriteProductsItem {
		private String id;
		/**
		 * The shop where the item was favourited, which may differ from the nearest shop that a
		 * goods detail shows.
		 */
		private String shop_id;
		private String name;
		private String icon;
		private String user_dis;
		/**
		 * Price and discount are text as sent; parse them before any arithmetic.
		 */
		private String price;
		private String use_count;

		public String getId() {
			return id;
		}

		public String getShop_id() {
			return shop_id;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getUser_dis() {
			return user_dis;
		}

		public String getPrice() {
			return price;
		}

		public String getUse_count() {
			return use_count;
		}

	}
}
