/*
 * Wraps a single BrandDetail under data rather than a list; each getter returns the stored value
 * unchanged, null for unset Strings and 0 for state.
 */
package com.fenvetix.hicard.discount.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

public class BrandResponse extends BaseResponse{

	private BrandDetail data;
	 
	public BrandDetail getData() {
		return data;
	}

	/**
	 * state is an int here while BrandsResponse.BrandsItem keeps state as a String, so values
	 * moved between the two need conversion.
	 */
	public class BrandDetail{
		
		private String name;
		
		private String branch_count;
		
		private String dic_desc;
		
		private String create_time;
		
		private String discounts;
		
		private String high_dis;
		
		private String picture;
		
		private String icon;
		
		/**
		 * Spelled lable here while BrandsItem uses label, so the two classes are read through
		 * differently named getters.
		 */
		private String lable;
		
		private String score;
		
		private int state;

		private String id;
		
		private String shareUrl;
		
		public String getShareUrl() {
			return shareUrl;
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

		public String getDiscounts() {
			return discounts;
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

		public String getLable() {
			return lable;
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

		public int getState() {
			return state;
		}
		
	}

}
