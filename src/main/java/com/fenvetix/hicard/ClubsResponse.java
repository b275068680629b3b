/*
 * JSON model for one page of clubs, filled by GsonUtil.jsonToBean in ClubsActivity; isSuccess
 * comes from BaseResponse. data holds the page's ClubsItem rows, which the list adapter shows.
 */
package com.fenvetix.hicard;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

public class ClubsResponse extends BaseResponse {
	private List<ClubsItem> data;
	private String nowp;
	private String num;
	/**
	 * ClubsActivity compares this with the requested page number; a page above it counts as past
	 * the end, e.g. page 5 with total 4.
	 */
	private int total;
	public List<ClubsItem> getData() {
		return data;
	}
	public String getNowp() {
		return nowp;
	}
	public String getNum() {
		return num;
	}
	public int getTotal() {
		return total;
	}
	public class ClubsItem{
		private String id;
		private String pic;
		private String title;
		private String description;
		private String push;
		private String create_time;
		private int commentsnum;
		private String ico;
		public String getIco() {
			return ico;
		}
		public void setIco(String ico) {
			this.ico = ico;
		}
		public int getCommentsnum() {
			return commentsnum;
		}
		public String getCreate_time() {
			return create_time;
		}
		public String getDescription() {
			return description;
		}
		public String getId() {
			return id;
		}
		public String getPic() {
			return pic;
		}
		public String getPush() {
			return push;
		}
		public String getTitle() {
			return title;
		}
	}

}
