package com.fenvetix.hicard.activity.bean;

import java.util.List;

/**
 * The opened cities; each entry's name is compared with the located city and its id is stored
 * as city_id when the user picks it.
 */
public class CityListBean extends BaseBean {

	private List<ProvinceBean> data;

	public List<ProvinceBean> getData() {
		return data;
	}

	/**
	 * One opened city. select is not sent by the server: the city screen marks the current city.
	 */
	public class ProvinceBean {
		private String id;
		private String name;
		/**
		 * False on every parsed entry, as the answer has no such key; only the setter makes it
		 * true.
		 */
		private boolean select;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}

	}
}
