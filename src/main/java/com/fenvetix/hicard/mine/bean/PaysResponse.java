/*
 * Holds a paged list reply in which data carries PaysItem records, each with an id, amount, type
 * and creation time kept as strings. nowp, num and total come with the list and, like every field
 * here, have getters but no setters.
 */
package com.fenvetix.hicard.mine.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

public class PaysResponse extends BaseResponse {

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

		private String create_time;
		private String id;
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
