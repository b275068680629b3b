/*
 * Holds a list of BrandsItem under data alongside num, nowp and total, all read back through
 * getters only. BrandsItem's setState is the only setter in this file, so state is the one field
 * shown code can change after the object is filled.
 */
package com.fenvetix.hicard.discount.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

public class BrandsResponse extends BaseResponse{
	
	private List<BrandsItem> data;

	private String num;

	private int nowp;

	private int total;

	public List<BrandsItem> getData() {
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
	
	public class BrandsItem{
		
		private String name;
		
		private String branch_count;
		
		private String dic_desc;
		
		private String create_time;
		
		private String high_dis;
		
		private String picture;
		
		private String icon;
		
		private String label;
		
		private String score;
		
		/**
		 * Kept as a String, unlike the int state in BrandResponse.BrandDetail, so setState takes
		 * text rather than a number.
		 */
		private String state;

		private String id;
		
		public void setState(String state) {
			this.state = state;
		}

		public String getBranch_count() {
			return branch_count;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getDic_desc() {
			return dic_desc;
		}

		public String getHigh_dis() {
			return high_dis;
		}

		public String getIcon() {
			return icon;
		}

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		public String getName() {
			return name;
		}

		public String getPicture() {
			return picture;
		}

		public String getScore() {
			return score;
		}

		public String getState() {
			return state;
		}
	}

}
