/*
 * JSON target for the nearby-shop count reply; BaseResponse supplies the success check and Data
 * holds the two counts.
 */
package com.fenvetix.hicard;

import com.fenvetix.hicard.util.net.BaseResponse;

public class NearShopCountResponse extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * countNearShop is a string that readers must parse before comparing, while countNewsShop is
	 * an int and compares directly.
	 */
	public class Data {
		private int countNewsShop;
		private String countNearShop;

		public int getCountNewsShop() {
			return this.countNewsShop;
		}

		public String getCountNearShop() {
			return this.countNearShop;
		}
	}

}
