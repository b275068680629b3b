/*
 * Holds a list response of records whose id, create_time, money and type are all Strings. The
 * records have getters only, so nothing in this class assigns their fields.
 */
package com.fenvetix.hicard.activity.bean;

import java.util.List;

public class PaysBean extends BaseBean {


	private List<PaysItem> data;
	private int nowp;
	private String num;
	private int total;

	public List<PaysItem> getData() {
		return data;
	}

	public int getNowp() {
		return nowp;
	}

	public String getNum() {
		return num;
	}

	public int getTotal() {
		return total;
	}

	public class PaysItem {
		private String id;
		private String create_time;
		private String money;
		
		private String type;

		public String getCreate_time() {
			return create_time;
		}

		public String getId() {
			return id;
		}

		public String getMoney() {
			return money;
		}

		public String getType() {
			return type;
		}

	}
}
