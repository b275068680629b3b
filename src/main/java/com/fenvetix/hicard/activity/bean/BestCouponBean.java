/*
 * Models one response that carries a single coupon record plus three list-position fields.
 * PayConfirmActivity reads the record through getData(). It subtracts getMoney() from the bill's
 * discounted money and keeps getId() as the applied coupon id.
 */
package com.fenvetix.hicard.activity.bean;

public class BestCouponBean extends BaseBean {


	/**
	 * This field is package-private and has no setter, and nowp, num and total have only getters,
	 * so nothing in this class assigns any of them; getData() returns null until something outside
	 * fills it.
	 */
	BestCouponItem data;
	/**
	 * nowp and num are Strings here, while the sibling list beans type nowp as an int, so code
	 * that reads both kinds must convert.
	 */
	private String nowp;
	private String num;
	private int total;

	public BestCouponItem getData() {
		return data;
	}

	public String getNowp() {
		return nowp;
	}

	public String getNum() {
		return num;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * This is a non-static inner class, so each instance holds a reference to an enclosing
	 * BestCouponBean and can only be created through one.
	 */
	public class BestCouponItem {

		private int id;
		/**
		 * This is a double, unlike the String amounts in PaysBean, so PayConfirmActivity can
		 * subtract it directly and clamp the result at zero.
		 */
		private double money;
		private String brandgoods_id;
		private String create_time;
		private String description;
		private String range_type;
		private String status;
		private String user_range;
		private String begin_time;
		private String end_time;
		private String name;
		private String pay_range;
		/**
		 * The accessors follow the spelling pictrue, so renaming the field alone would separate it
		 * from getPictrue and setPictrue.
		 */
		private String pictrue;
		private String range;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public String getBrandgoods_id() {
			return brandgoods_id;
		}

		public void setBrandgoods_id(String brandgoods_id) {
			this.brandgoods_id = brandgoods_id;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getRange_type() {
			return range_type;
		}

		public void setRange_type(String range_type) {
			this.range_type = range_type;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getUser_range() {
			return user_range;
		}

		public void setUser_range(String user_range) {
			this.user_range = user_range;
		}

		public void setBegin_time(String begin_time) {
			this.begin_time = begin_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPay_range(String pay_range) {
			this.pay_range = pay_range;
		}

		public void setPictrue(String pictrue) {
			this.pictrue = pictrue;
		}

		public void setRange(String range) {
			this.range = range;
		}

		

		public String getBegin_time() {
			return begin_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public String getName() {
			return name;
		}

		public String getPay_range() {
			return pay_range;
		}

		public String getPictrue() {
			return pictrue;
		}

		public String getRange() {
			return range;
		}



		

	}
}
