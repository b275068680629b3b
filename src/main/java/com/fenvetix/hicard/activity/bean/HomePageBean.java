package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * Home page answer for one city: its id, the hot-event url, the category tiles (shop_type),
 * the banners and the pop-up events. HomeDataResultCallBack caches the raw answer and stores
 * city_id, which every later request sends.
 */
public class HomePageBean extends BaseBean {

	/**
	 * Text, not a number, and sent back unchanged on later requests.
	 */
	private String city_id;
	/**
	 * Page opened by the hot-event entry.
	 */
	private String url;
	/**
	 * Two or three category tiles; HomeActivity reads them by fixed index.
	 */
	private List<ShopItem> shop_type;
	/**
	 * Banners and pop-up events share PopItemBean's fields, so a change to that class changes
	 * both.
	 */
	private List<BannerItem> banner;
	/**
	 * A wrapper: the events list sits under pop.data, so either pop or its list may be missing.
	 */
	private Pop pop;

	public String getCity_id() {
		return city_id;
	}

	public String getUrl() {
		return url;
	}

	public List<ShopItem> getShop_type() {
		return shop_type;
	}

	public List<BannerItem> getBanner() {
		return banner;
	}

	public Pop getPop() {
		return pop;
	}

	/**
	 * A category tile: its id and name go to the merchant list, its icon is the tile image.
	 */
	public class ShopItem {
		private String id;
		private String name;
		private String icon;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

	}

	/**
	 * A banner, with the fields of a pop-up event: open_type "0" does nothing, "1" opens the native
	 * page parm names, any other value opens url in the web view.
	 */
	public class BannerItem extends PopItemBean {
	}

	/**
	 * The pop-up events shown on the event page.
	 */
	public class Pop {
		private List<PopItemBean> data;

		public List<PopItemBean> getData() {
			return data;
		}

	}
}
