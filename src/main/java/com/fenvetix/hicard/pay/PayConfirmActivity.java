/*
 * Loads a scanned order by its trade number, shows its items and amounts, applies a coupon and
 * hands the final figures to PayMethodSelectActivity. onCreate binds the views and calls initData,
 * whose reply reaches handleRequestResult. On success, updateBillDetail fills the screen and
 * stores the shop and order ids, and only then calls initCouponData, because that request needs
 * them. The best-coupon reply (getBestcoupon) and a pick returned from CouponSelectActivity
 * (onActivityResult) both subtract a coupon from currentBill's discounted amount, store the result
 * in price and couponId, and redraw through refreshMoney. The pay button reads price back to
 * compute the saving and passes everything on.
 */
package com.fenvetix.hicard.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.mine.CouponSelectActivity;
import com.fenvetix.hicard.mine.ItemListAdapter;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.mine.bean.BestCouponResponse;
import com.fenvetix.hicard.mine.bean.BillResponse;
import com.fenvetix.hicard.user.UserManager;
import com.fenvetix.hicard.user.bean.User;
import com.fenvetix.hicard.util.GsonUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.util.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.HandleRequestInterface;
import com.fenvetix.hicard.util.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayConfirmActivity extends FontActivity implements HandleRequestInterface, View.OnClickListener {
	public static final String TAG = "PayConfirmActivity";
	/**
	 * Passed to startActivityForResult for the coupon picker; onActivityResult's parameter of the
	 * same name shadows this field.
	 */
	public static final int requestCode = 1000;
	public static final String IS_FROM_BILL = "isFromBill"; // 账单跳转标记
	
	private ImageView order_detail_brand_bg;
	private TextView shopName;
	private TextView shop_service_items;
	private ListView bill_detail_data_list;
	private TextView sumTextView;
	private TextView couponNumTextView;
	private TextView discountTextView;
	private TextView actualTextView;
	private ScrollView sv;
	private TextView loadingState;
	private Button payOrderBtn;
	/**
	 * Set only after a successful order reply; the coupon paths read its discounted amount as the
	 * base that each coupon is subtracted from.
	 */
	private BillResponse currentBill;
	private ItemListAdapter billDetailAdapter;
	/**
	 * Latest parsed order reply, assigned before the success check, so it may hold a failed reply;
	 * onClick reads the shop, brand and order ids from it.
	 */
	private BillResponse billDetail;
	private String shareUrl;
	/**
	 * Original order amount, parsed once in updateBillDetail; every saving shown is measured
	 * against it.
	 */
	private double money;
	private String subject;
	private String body;
	private String tradeno;
	private String shop_icon;
	private String brand_name;
	private String shop_name;
	/**
	 * Amount due as a string. It starts as the bill's discounted amount, then becomes the
	 * coupon-reduced sum written by String.valueOf, e.g. "70.0", which the pay button parses back.
	 */
	private String price;
	private boolean isFromBill = false; // 账单跳转标记

	private String shop_id;
	private String order_id;
	private String yqdesc="";
	private String save_money;

	/**
	 * -1 means no coupon. It is set by the best-coupon reply or the picker, reset to -1 when the
	 * picker is cancelled, and sent to both the picker and the payment screen.
	 */
	private int couponId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_confirm);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		tradeno = getIntent().getStringExtra("result");
		isFromBill = getIntent().getBooleanExtra(IS_FROM_BILL, false);

		// Only warns; initData below still sends the order request with the empty or null number.
		if (Util.isEmptyOrNull(tradeno)) {
			Toast.makeText(this, "订单号获取失败",Toast.LENGTH_SHORT).show();
		}

		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);

		payOrderBtn = ((Button) findViewById(R.id.pay_order_btn));
		payOrderBtn.setOnClickListener(this);

		TextView mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewTitle.setText("确认支付");
		
		RelativeLayout couponSelectLayout = (RelativeLayout) findViewById(R.id.coupon_select_layout);
		couponSelectLayout.setOnClickListener(this);
		
		sumTextView = (TextView) findViewById(R.id.sum);
		discountTextView = (TextView) findViewById(R.id.sum_discount);
		actualTextView = (TextView) findViewById(R.id.sum_actual);
		
		order_detail_brand_bg = (ImageView) findViewById(R.id.order_detail_brand_bg);
		couponNumTextView = (TextView) findViewById(R.id.coupon_num);

		sv = (ScrollView) findViewById(R.id.sv);
		loadingState = (TextView) findViewById(R.id.loading_state);
		bill_detail_data_list = (ListView) findViewById(R.id.bill_detail_data_list);
		billDetailAdapter = new ItemListAdapter(this,true);
		bill_detail_data_list.setAdapter(billDetailAdapter);

		shopName = (TextView) findViewById(R.id.shop_name);
		shop_service_items = (TextView) findViewById(R.id.shop_service_items);

		// Runs after every view is bound, since the reply handlers write into these views.
		initData();
	}

	private void initCouponData() {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("id",UserManager.getInstance(getApplicationContext()).getUser().getId()+""));
		requestParams.add(new BasicNameValuePair("shop_id",shop_id));
		requestParams.add(new BasicNameValuePair("order_id",order_id));
		// Uses the getBestcoupon handler instead of this activity, so the coupon reply never
		// reaches handleRequestResult.
		BaseHttpTask BillDetailbaseHttpTask = new BaseHttpTask(PayConfirmActivity.this,
				HttpAPI.getBestcoupons(), requestParams, new getBestcoupon());
		BillDetailbaseHttpTask.execute();
	}

	private void initData() {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		User user = UserManager.getInstance(this).getUser();
		requestParams.add(new BasicNameValuePair("user_id",String.valueOf(user.getId())));
		requestParams.add(new BasicNameValuePair("order_num", tradeno));
		BaseHttpTask getOrderDetailTask = new BaseHttpTask(this,
				HttpAPI.getScanOrderUrl(), requestParams, this);
		getOrderDetailTask.execute();
	}

	@Override
	public void handleRequestResult(String result) {
		billDetail = GsonUtil
				.jsonToBean(result, BillResponse.class);

		if (billDetail != null && billDetail.isSuccess()) {
			updateBillDetail(billDetail);
		} else {
			loadingState.setVisibility(View.VISIBLE);
			// A parsed reply with a message shows it both in loadingState and as a toast; an
			// unparsed reply, or one without a message, gets only the generic toast.
			if (billDetail != null&&billDetail.getMsg().getMes()!=null) {
				loadingState.setText(billDetail.getMsg().getMes());
				Toast.makeText(this,billDetail.getMsg().getMes(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.scan_bill_detail_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void handleNetworkUnavailable() {
		Toast.makeText(this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void refreshFailed() {
		// Clears the stored user and opens login without finishing this screen.
		UserManager.getInstance(this).deleteUserInfo();
		Intent intent = new Intent(PayConfirmActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows the content, then copies the shop, order and amount fields into this activity before
	 * calling initCouponData last, because that request sends shop_id and order_id.
	 */
	private void updateBillDetail(BillResponse bill) {
		sv.setVisibility(View.VISIBLE);
		payOrderBtn.setVisibility(View.VISIBLE);
		loadingState.setVisibility(View.GONE);
		currentBill = bill;
		shopName.setText(bill.getBrand_name() + "(" + bill.getName() + ")");
		sumTextView.setText(bill.getDis_money() + "元");
		ImageManager.getInstance(getApplicationContext()).displayImage(order_detail_brand_bg, bill.getIcon(), R.drawable.default_picture_medium,
				ImageManager.ImageStyle.Oval);

		if (bill.getData() != null) {
			shop_service_items.setText("共" + bill.getData().size() + "个项目");
			billDetailAdapter.updateData(bill.getData());
		}
		brand_name = bill.getBrand_name();
		shop_name = bill.getName();
		shop_icon = bill.getIcon();
		// Double.valueOf throws NumberFormatException if the amount is not numeric.
		money = Double.valueOf(bill.getMoney());
		yqdesc = bill.getYqdesc();
		shop_id = bill.getShop_id();
		order_id = bill.getId();
		price=bill.getDis_money();
		shareUrl = bill.getShareUrl();
		// The first view has no coupon: with money 100 and dis_money 80, the actual amount reads
		// 80 and the discount reads 20.
		refreshMoney(money,Double.valueOf(bill.getDis_money()));
		
		initCouponData();
	}

	/** 刷新金额信息 */
	private double refreshMoney(double money, double dismoney) {
		// The saving covers both the bill discount and any coupon, because callers pass the
		// coupon-reduced amount as dismoney; the value is returned for the pay button.
		double saveMoney = money - dismoney;
		actualTextView.setText(Util.conversionDecimal(dismoney + "") + "元");
		discountTextView.setText(Util.conversionDecimal(saveMoney + "") + "元");
		return saveMoney;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns id and num as string extras; choosing the coupon already applied
		// changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			int curId = Integer.valueOf(data.getStringExtra("id"));
			if(curId != couponId) {
				double couponNum = Double.parseDouble(data.getStringExtra("num"));
				couponNumTextView.setText("-" + data.getStringExtra("num") + "元");
				couponId = Integer.parseInt(data.getStringExtra("id"));
				// Coupons always reduce the bill's discounted amount, never the previous price, so
				// switching coupons does not stack: dis_money 80 with a 10 coupon gives 70, and a
				// later 15 coupon gives 65.
				double sum = Double.parseDouble(currentBill.getDis_money()) - couponNum;
				// A coupon worth more than the bill, e.g. 100 against 80, would go negative, so
				// the amount due is floored at 0.
				if(sum <= 0) {
					sum = 0;
				}
				this.price = String.valueOf(sum);
				refreshMoney(money, sum);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			couponNumTextView.setText("");
			couponId = -1;
			this.price=currentBill.getDis_money();
			refreshMoney(money, Double.valueOf(currentBill.getDis_money()));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.coupon_select_layout: // 选择优惠券
			intent = new Intent(PayConfirmActivity.this, CouponSelectActivity.class);
			intent.putExtra("shop_id", billDetail.getShop_id());
			intent.putExtra("order_id", billDetail.getId());
			intent.putExtra("couponId", couponId);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.pay_order_btn:
			// Recomputes the saving from the current price, e.g. money 100 and price "70.0" give
			// "30.0", and stores it before it goes into the extras.
			save_money = String.valueOf(refreshMoney(money, Double.valueOf(price)));
			intent = new Intent(PayConfirmActivity.this, PayMethodSelectActivity.class);
			intent.putExtra("tradeno", tradeno);
			intent.putExtra("subject", subject);
			intent.putExtra("body", body);
			intent.putExtra("shareUrl", shareUrl);
			intent.putExtra("brandname", brand_name);
			intent.putExtra("shopname", shop_name);
			intent.putExtra("shopicon", shop_icon);
			intent.putExtra("save_money", save_money);
			intent.putExtra("yqdesc", yqdesc);
			// The amount due travels under both the money and price keys.
			intent.putExtra("money", price);
			intent.putExtra("shopId", billDetail.getShop_id());
			intent.putExtra("brandid", billDetail.getBrand_id());
			intent.putExtra("orderId", billDetail.getId());
			intent.putExtra("price", price);
			intent.putExtra("coupon_id", couponId);
			intent.putExtra(IS_FROM_BILL, isFromBill);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Applies the server's best coupon the same way a picker result is applied, but formats its
	 * amount with conversionDecimal. Failed replies, network loss and refresh failure are all
	 * ignored, which leaves no coupon and the discounted amount as price.
	 */
	private class getBestcoupon implements HandleRequestInterface{

		@Override
		public void handleRequestResult(String result) {
			BestCouponResponse bestCouponResponse = GsonUtil.jsonToBean(result, BestCouponResponse.class);
			if (bestCouponResponse != null && bestCouponResponse.isSuccess()) {
				double couponNum = bestCouponResponse.getData().getMoney();
				couponNumTextView.setText("-" + Util.conversionDecimal(String.valueOf(couponNum)) + "元");
				PayConfirmActivity.this.couponId = bestCouponResponse.getData().getId();
				double sum = Double.parseDouble(currentBill.getDis_money()) - couponNum;
				if(sum <= 0) {
					sum = 0;
				}
				PayConfirmActivity.this.price = String.valueOf(sum);
				refreshMoney(money, sum);
			}
		}


		@Override
		public void handleNetworkUnavailable() {
			
		}

		@Override
		public void refreshFailed() {
			
		}
	}
}
