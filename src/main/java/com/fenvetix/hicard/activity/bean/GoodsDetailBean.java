package com.fenvetix.hicard.activity.bean;

/**
 * One goods item, under data, with the nearest shop that offers it.
 */
public class GoodsDetailBean extends BaseBean {

	/**
	 * Here the item sits under data, unlike ShopDetailBean, whose fields are at the top level.
	 */
	private GoodsDetail data;

	public GoodsDetail getData() {
		return data;
	}

	public class GoodsDetail {
		private String id;
		private String brand_id;
		private String name;
		private String icon;
		private String user_dis;
		private String price;
		private String use_count;
		private String info;
		/**
		 * HTML, escaped; the screen unescapes it and hides the section when it is blank.
		 */
		private String description;
		/**
		 * "0" when the user has not favourited the item.
		 */
		private String checkfav;
		/**
		 * shareUrl is camel case while the other share fields use underscores; each name must
		 * match its key exactly.
		 */
		private String shareUrl;
		private String share_title;
		private String share_img;
		private String share_desc;
		/**
		 * A nested object, not text. A missing key leaves it null, so check it before reading its
		 * fields.
		 */
		private NearShop nearshop;

		public String getId() {
			return id;
		}

		public String getBrand_id() {
			return brand_id;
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

		public String getInfo() {
			return info;
		}

		public String getDescription() {
			return description;
		}

		public String getCheckfav() {
			return checkfav;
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

		public NearShop getNearshop() {
			return nearshop;
		}

	}

	/**
	 * The nearest shop offering the item; distance in metres, shopcount the number of its
	 * branches.
	 */
	public class NearShop {
		private String id;
		private String brand_name;
		private String name;
		private String phone;
		private String address;
		private String score;
		/**
		 * A count kept as text; parse it before comparing.
		 */
		private String shopcount;
		/**
		 * Metres as text. For example, "1500" is 1.5 km; parse it before converting.
		 */
		private String distance;

		public String getId() {
			return id;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public String getAddress() {
			return address;
		}

		public String getScore() {
			return score;
		}

		public String getShopcount() {
			return shopcount;
		}

		public String getDistance() {
			return distance;
		}

	}
}
