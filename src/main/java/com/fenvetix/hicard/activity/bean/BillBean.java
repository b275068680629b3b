package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * One bill with its service items (data), fields at the top level beside res and message.
 * Used for the bill detail and for the order looked up by its number before paying.
 */
public class BillBean extends BaseBean {

	private String id;
	private String order_number;
	private String shop_id;
	private String brand_id;
	private String brand_name;
	private String name;
	private String icon;
	/**
	 * Original amount, as text holding a number.
	 */
	private String money;
	/**
	 * Amount after the shop's discount, as text holding a number; this is what is paid.
	 */
	private String dis_money;
	/**
	 * Amount the discount saved.
	 */
	private String discount_money;
	/**
	 * 0 when no coupon was used.
	 */
	private int coupon_id;
	/**
	 * Text, shown only when coupon_id is not 0.
	 */
	private String coupon_money;
	private String create_time;
	/**
	 * Text holding a number: 0 unpaid, 1 paid.
	 */
	private String state;
	/**
	 * A plain int, unlike state and pay_type, which are numbers sent as text.
	 */
	private int is_comment;
	/**
	 * Text holding a number: 1 balance, 2 Alipay, 4 WeChat, other unpaid.
	 */
	private String pay_type;
	/**
	 * Text shown to invite friends after paying.
	 */
	private String yqdesc;
	private String shareUrl;
	private String share_title;
	private String share_img;
	private String share_desc;
	/**
	 * May be null, for example when res is false.
	 */
	private List<BillData> data;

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

	public String getMoney() {
		return money;
	}

	public String getDis_money() {
		return dis_money;
	}

	public String getDiscount_money() {
		return discount_money;
	}

	public int getCoupon_id() {
		return coupon_id;
	}

	public String getCoupon_money() {
		return coupon_money;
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

	public String getPay_type() {
		return pay_type;
	}

	public String getYqdesc() {
		return yqdesc;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_img() {
		return share_img;
	}

	public String getShare_desc() {
		return share_desc;
	}

	public List<BillData> getData() {
		return data;
	}

	/**
	 * One service of the bill; dis_count is the discount as a fraction ("0.85").
	 */
	public class BillData {
		/**
		 * The prices are text. dis_service_price is the price after applying dis_count.
		 */
		private String service_name;
		private String service_icon;
		private String service_price;
		private String dis_service_price;
		private String dis_count;

		public String getService_name() {
			return service_name;
		}

		public String getService_icon() {
			return service_icon;
		}

		public String getService_price() {
			return service_price;
		}

		public String getDis_service_price() {
			return dis_service_price;
		}

		public String getDis_count() {
			return dis_count;
		}

	}
}
