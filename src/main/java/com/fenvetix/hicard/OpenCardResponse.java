/*
 * Holds the open-card promotion reply: the status fields from BaseResponse plus one OpenCardItem
 * in data, every field of which is text, including the amount and the number of friends to invite.
 */
package com.fenvetix.hicard;

import com.fenvetix.hicard.util.net.BaseResponse;

/**
 * 开卡活动（广告）信息
 */
public class OpenCardResponse extends BaseResponse {

	private OpenCardItem data;

	public OpenCardItem getData() {
		return data;
	}

	public class OpenCardItem {
		/** 开卡金额的展示文字 */
		private String title;
		/** 活动说明，多条以 ';' 分隔 */
		private String content;
		/** 开卡金额 */
		private String money;
		/** 邀请几个好友即可开卡 */
		private String openNum;
		/** 开卡提示 */
		private String prompt;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getMoney() {
			return money;
		}

		public String getOpenNum() {
			return openNum;
		}

		public String getPrompt() {
			return prompt;
		}
	}
}
