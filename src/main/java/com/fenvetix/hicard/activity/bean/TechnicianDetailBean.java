package com.fenvetix.hicard.activity.bean;

/**
 * One technician, fields at the top level, with the shop he works at.
 */
public class TechnicianDetailBean extends BaseBean {

	/**
	 * The trade, e.g. the "技" of "技师"; the screen adds "师".
	 */
	private String toptitle;
	private String name;
	/**
	 * Grade of the technician.
	 */
	private String title;
	private String icon;
	/**
	 * Years of work.
	 */
	private String work_life;
	private String major;
	private String description;
	/**
	 * There is no share title here, unlike the shop and goods answers.
	 */
	private String shareUrl;
	private String share_img;
	private String share_desc;
	/**
	 * Its own ShopItem, not HomePageBean.ShopItem. The two share a simple name but not their
	 * fields, so import the right one.
	 */
	private ShopItem shop;

	public String getToptitle() {
		return toptitle;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Text, e.g. "5" for five years; parse it before arithmetic.
	 */
	public String getWork_life() {
		return work_life;
	}

	public String getMajor() {
		return major;
	}

	public String getDescription() {
		return description;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShare_img() {
		return share_img;
	}

	public String getShare_desc() {
		return share_desc;
	}

	public ShopItem getShop() {
		return shop;
	}

	/**
	 * The technician's shop; score out of 10, as text.
	 */
	public class ShopItem {
		private String id;
		private String brand_name;
		private String name;
		private String address;
		private String score;

		public String getId() {
			return id;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public String getName() {
			return name;
		}

		public String getAddress() {
			return address;
		}

		public String getScore() {
			return score;
		}

	}
}
