/*
 * Gson target for one page of withdrawal records: data holds that page's items, and total is an
 * int from the same response.
 */
package com.fenvetix.hicard.mine.bean;

import com.fenvetix.hicard.util.net.BaseResponse;

import java.util.List;

/**
 * 提现记录分页返回
 */
public class WithdrawaListResponse extends BaseResponse {

	private List<WithdrawaListItem> data;
	private int total;

	public List<WithdrawaListItem> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}

	public class WithdrawaListItem {

		/**
		 * money is kept as a String, so it holds the amount exactly as the response text gives it.
		 */
		private String money;
		private String account;
		private int type;// 1：银行卡 2：支付宝
		private int status;// 0：待处理 1：提现成功 2：提现失败

		public String getMoney() {
			return money;
		}

		public String getAccount() {
			return account;
		}

		public int getType() {
			return type;
		}

		public int getStatus() {
			return status;
		}
	}
}
