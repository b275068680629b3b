package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * One page of the user's bills (orders); total is the number of pages.
 */
public class BillsBean extends BaseBean {

	/**
	 * A non-static inner class, so each item holds a reference to its page and can't be built
	 * without a BillsBean.
	 */
	private List<BillsItem> data;
	/**
	 * The page count, not the item count; an int left unset stays 0.
	 */
	private int total;

	public List<BillsItem> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * One bill. state is text holding a number: 0 unpaid, 1 paid, 2 cancelled, 3 refund
	 * pending, 4 refunded, 5 refund refused, any other a pay error; is_comment 0 or 1.
	 */
	public class BillsItem {
		private String id;
		private String order_number;
		private String shop_id;
		private String brand_id;
		private String brand_name;
		private String name;
		private String icon;
		private String dis_money;
		private String create_time;
		/**
		 * Text, not an int: compare with the digit strings or parse it. Any value past 5 is a pay
		 * error.
		 */
		private String state;
		/**
		 * The only field with a setter, so the comment flag is the one value a screen may change
		 * after parsing.
		 */
		private int is_comment;

		public String getId() {
			return id;
		}

		public String getOrder_number() {
			return order_number;
		}

		public String getShop_id() {
			return shop_id;
		}

		public String getBrand_id() {
			return brand_id;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getDis_money() {
			return dis_money;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getState() {
			return state;
		}

		public int getIs_comment() {
			return is_comment;
		}

		public void setIs_comment(int is_comment) {
			this.is_comment = is_comment;
		}

	}
}
