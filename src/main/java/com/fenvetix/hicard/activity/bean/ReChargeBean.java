package com.fenvetix.hicard.activity.bean;

/**
 * Answer to creating a recharge order or a WeChat order: r_num is the trade number, extra the
 * WeChat pay request the app hands to the WeChat SDK.
 */
public class ReChargeBean extends BaseBean {

	private String r_num;
	/**
	 * Only the WeChat order needs extra; a recharge order may leave it null.
	 */
	private Extra extra;

	public String getR_num() {
		return r_num;
	}

	public Extra getExtra() {
		return extra;
	}

	/**
	 * The signed WeChat app-pay request.
	 */
	public class Extra {
		private String appid;
		private String partnerid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		/**
		 * The signature covers these fields, so they must reach the WeChat SDK exactly as sent.
		 */
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}

	}
}
