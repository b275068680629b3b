package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * One page of the user's coupons, or the coupons usable for one order; total is the number of
 * pages.
 */
public class CouponsBean extends BaseBean {

	private List<CouponsItem> data;
	private int total;

	public List<CouponsItem> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * One coupon. end_time is epoch seconds as text; zt is its state (1 usable, 2 to 4 used,
	 * expired or given away). select is not sent by the server: the lists mark the picked coupon.
	 */
	public class CouponsItem {
		private String id;
		private String name;
		private String description;
		private String money;
		/**
		 * Seconds, not milliseconds: multiply by 1000 before building a Java date. For example,
		 * "1500000000" is 1,500,000,000,000 ms.
		 */
		private String end_time;
		/**
		 * Can change after parsing through setZt; only 1 means usable.
		 */
		private int zt;
		private boolean select;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getMoney() {
			return money;
		}

		public String getEnd_time() {
			return end_time;
		}

		public int getZt() {
			return zt;
		}

		public void setZt(int zt) {
			this.zt = zt;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}

	}
}
