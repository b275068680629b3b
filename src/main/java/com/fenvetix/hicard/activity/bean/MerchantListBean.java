package com.fenvetix.hicard.activity.bean;

import java.util.ArrayList;

/**
 * One page of the merchant search; an empty data list on a later page means no more results.
 */
public class MerchantListBean extends BaseBean {

	/**
	 * Declared as ArrayList, not List; callers that rely on the ArrayList type break if this
	 * changes.
	 */
	private ArrayList<MerchantItem> data;

	public ArrayList<MerchantItem> getData() {
		return data;
	}

	/**
	 * One shop row. Numbers are kept as text: score and distance are parsed by the list,
	 * use_count is compared with "0".
	 */
	public class MerchantItem {
		private String id;
		private String logo;
		private String brand_name;
		private String name;
		private String shopcentre;
		private String label;
		/**
		 * score and distance must be numeric text, because the list parses them; blank or
		 * non-numeric text will not parse.
		 */
		private String score;
		private String distance;
		/**
		 * Compared as text with "0", so "0.0" or " 0" counts as used.
		 */
		private String use_count;
		private String high_dis;
		/**
		 * "1" when the user has favourited the shop; the list sets it when a favourite changes
		 * elsewhere.
		 */
		private String f;
		/**
		 * "1" when the user has paid at the shop.
		 */
		private String p;

		public String getId() {
			return id;
		}

		public String getLogo() {
			return logo;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public String getName() {
			return name;
		}

		public String getShopcentre() {
			return shopcentre;
		}

		public String getLabel() {
			return label;
		}

		public String getScore() {
			return score;
		}

		public String getDistance() {
			return distance;
		}

		public String getUse_count() {
			return use_count;
		}

		public String getHigh_dis() {
			return high_dis;
		}

		public String getF() {
			return f;
		}

		/**
		 * Only f may change after parsing; only "1" reads as favourited.
		 */
		public void setF(String f) {
			this.f = f;
		}

		public String getP() {
			return p;
		}

	}
}
