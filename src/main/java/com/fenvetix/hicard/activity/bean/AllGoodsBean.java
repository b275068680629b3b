package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * One page of a shop's goods: list, the number of goods (num) and the number of pages (total).
 */
public class AllGoodsBean extends BaseBean {

	/**
	 * May be null, for example when res is false.
	 */
	private List<AllGoodsItem> list;
	private int num;
	private int total;

	public List<AllGoodsItem> getList() {
		return list;
	}

	public int getNum() {
		return num;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * One goods item; prices are text, recommend is "1" for a recommended item.
	 */
	public class AllGoodsItem {
		private String id;
		private String name;
		private String icon;
		private String user_dis;
		private String price;
		private String use_count;
		/**
		 * Compare it as the text "1". It is not a boolean.
		 */
		private String recommend;

		public String getId() {
			return id;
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

		public String getRecommend() {
			return recommend;
		}

	}
}
