package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * Home page answer for one city: its id, the hot-event url, the category tiles (shop_type),
 * the banners and the pop-up events. HomeDataResultCallBack caches the raw answer and stores
 * city_id, which every later request sends.
 */
public class HomePageBean extends BaseBean {

	private String city_id;
	/**
	 * Page opened by the hot-event entry.
	 */
	private String url;
	/**
	 * Two or three category tiles; HomeActivity reads them by fixed index.
	 */
	private List<ShopItem> shop_type;
	private List<BannerItem> banner;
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
	 * A banner: open_type "0" does nothing, "1" opens the native page parm names, any other value
	 * opens url in the web view.
	 */
	public class BannerItem {
		private String icon;
		private String open_type;
		private Type parm;
		private String url;

		public String getIcon() {
			return icon;
		}

		public String getOpen_type() {
			return open_type;
		}

		public Type getParm() {
			return parm;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * Target of a native banner: type "1" a shop, "2" a goods item, other a technician; id is
		 * that object's id.
		 */
		public class Type {
			private String type;
			private String id;

			public String getType() {
				return type;
			}

			public String getId() {
				return id;
			}

		}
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
