package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * One shop, its fields at the top level beside res and message. The favourite toggle answer is
 * read with this class too; there only res and message count.
 */
public class ShopDetailBean extends BaseBean {

	private String id;
	private String brand_id;
	private String brand_name;
	private String name;
	/**
	 * Shop type, e.g. the trade of its technicians; shown with "师" after it.
	 */
	private String type_name;
	private String icon;
	/**
	 * Score out of 10, as text; the screen shows half of it as stars.
	 */
	private String score;
	private String use_count;
	private String location;
	private String phone;
	private String description;
	/**
	 * Latitude and longitude as text; parse both before placing the shop on a map.
	 */
	private String lat_num;
	private String lng_num;
	/**
	 * "0" when the user has not favourited the shop.
	 */
	private String state;
	/**
	 * Three to five card levels with their money and discount.
	 */
	private List<ShopRight> shop_right;
	private String shareUrl;
	private String share_title;
	private String share_img;
	private String share_desc;

	public String getId() {
		return id;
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

	public String getType_name() {
		return type_name;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * For example, "9" out of 10 shows as 4.5 stars.
	 */
	public String getScore() {
		return score;
	}

	public String getUse_count() {
		return use_count;
	}

	public String getLocation() {
		return location;
	}

	public String getPhone() {
		return phone;
	}

	public String getDescription() {
		return description;
	}

	public String getLat_num() {
		return lat_num;
	}

	public String getLng_num() {
		return lng_num;
	}

	public String getState() {
		return state;
	}

	public List<ShopRight> getShop_right() {
		return shop_right;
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

	/**
	 * One card level: the money stored and the discount it gives (shown with "折").
	 */
	public class ShopRight {
		/**
		 * Both values are text. For example, discount "8.5" reads as 8.5折.
		 */
		private String money;
		private String discount;

		public String getMoney() {
			return money;
		}

		public String getDiscount() {
			return discount;
		}

	}
}
