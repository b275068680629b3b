/*
 * String constants holding fully qualified activity class names, in the same form that
 * Class.getName() returns, for code that identifies or opens activities by name.
 */
package com.fenvetix.hicard.app;

public class ActivityFields {
    public static final String TECHNICIAN_DETAIL = "com.fenvetix.hicard.activity.TechnicianDetailActivity";
    public static final String HOME = "com.fenvetix.hicard.activity.HomeActivity";
	public static final String BILL_DETAIL = "com.fenvetix.hicard.activity.BillDetailActivity";
	public static final String GOODS_DETAIL = "com.fenvetix.hicard.activity.GoodsDetailActivity";
	public static final String WEBVIEW = "com.fenvetix.hicard.activity.CordovaWebViewTestActivity";
	public static final String SHOP_DETAIL = "com.fenvetix.hicard.activity.ShopDetailActivity";
	public static final String COUPON = "com.fenvetix.hicard.activity.CouponActivity";
}
