package com.fenvetix.hicard.activity.bean;

import java.util.ArrayList;

/**
 * The three filter menus of the merchant list, in order: area, sort, brand. Each menu's title
 * is the label of its button and its data are its choices; a choice may hold a second level in
 * its own data.
 */
public class MerchantListSelectBean extends BaseBean {

	private ArrayList<MerchantTitle> data;

	public ArrayList<MerchantTitle> getData() {
		return data;
	}

	/**
	 * A menu or a choice: the chosen id is sent as areaid, sortid or brandid.
	 */
	public class MerchantTitle {
		private String id;
		private String title;
		/**
		 * The same class nests here, so a menu, its choices and their second level form one tree.
		 * A leaf has no data list.
		 */
		private ArrayList<MerchantTitle> data;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public ArrayList<MerchantTitle> getData() {
			return data;
		}

	}
}
