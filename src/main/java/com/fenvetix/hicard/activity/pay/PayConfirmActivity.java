/*
 * Shows a bill fetched by tradeno, applies a coupon and hands the final amount to
 * PayMethodSelectActivity. onCreate reads tradeno, initData asks BillManager for the bill, and
 * requestSucceed passes it to updateBillDetail. That method fills the views, stores the ids, then
 * fetches the best coupon through getBestcoupon. A coupon picked in CouponSelectActivity arrives
 * in onActivityResult instead. Both paths subtract the coupon from the discounted money, clamp at
 * zero, store the result in price and redraw the totals with refreshMoney. The pay button sends
 * price, couponId and the saved amount onward.
 */
package com.fenvetix.hicard.activity.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.CouponSelectActivity;
import com.fenvetix.hicard.activity.adapter.OrderItemListAdapter;
import com.fenvetix.hicard.activity.base.BaseNetActivity;
import com.fenvetix.hicard.activity.bean.BestCouponBean;
import com.fenvetix.hicard.activity.bean.BillBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.BillManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.BigDecimalUtils;
import com.fenvetix.hicard.utils.NumberFormatUtils;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.utils.VerifyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.message.PushAgent;

public class PayConfirmActivity extends BaseNetActivity {

	/**
	 * 确认支付页面
	 */
	public static final String TAG = "PayConfirmActivity";
	/**
	 * This is the request code for opening CouponSelectActivity; inside onActivityResult, the
	 * parameter of the same name hides this field.
	 */
	public static final int requestCode = 1000;
	public static final String IS_FROM_BILL = "isFromBill";


	
	private Button payOrderBtn;
	private String tradeno;
	private String subject;
	private String body;
	private BillBean billDetail;
	private ListView bill_detail_data_list; // 总账单详情
	private OrderItemListAdapter billDetailAdapter; // 分账单
	private TextView shopName, loadingState, shop_service_items, sumTextView,
			discountTextView, actualTextView;
	private ImageView order_detail_brand_bg;
	private TextView couponNumTextView;
	private String brand_name, shop_name, shop_icon, price, yqdesc = "", save_money;
	private String shareUrl;
	/**
	 * These are static, so the ids are shared by every instance of this screen. updateBillDetail
	 * writes them and initCouponData reads shop_id and order_id, so the coupon request must come
	 * after the bill update.
	 */
	public static String brand_id, shop_id,order_id;
	private BillBean currentBill;
	private ScrollView sv;
	/**
	 * Holds the bill amount from getMoney(); refreshMoney subtracts the payable amount from it to
	 * get the saving shown.
	 */
	private double money;
	private boolean isFromBill=false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_confirm);
		PushAgent.getInstance(this).onAppStart();
		initLoad(false);
		// Filled by PayInputOrderActivity with the letter w followed by the trimmed typed code.
		tradeno = (String) getIntent().getStringExtra("result");
		isFromBill=getIntent().getBooleanExtra(IS_FROM_BILL, false);
		// An empty value only produces a toast (duration 0 is Toast.LENGTH_SHORT); setup continues
		// and initData still sends the request.
		if (VerifyUtils.isEmptyOrNull(tradeno)) {
			Toast.makeText(this, "订单号获取失败", 0).show();
		}
		final ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		payOrderBtn = (Button) findViewById(R.id.pay_order_btn);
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
		billDetailAdapter = new OrderItemListAdapter(this, true);
		bill_detail_data_list.setAdapter(billDetailAdapter);
		shopName = (TextView) findViewById(R.id.shop_name);
		shop_service_items = (TextView) findViewById(R.id.shop_service_items);
		// Runs last so every view the bill callback touches is already bound.
		initData();
	}

	// bestcoupon
	private void initCouponData() {

		// Reads the static shop_id and order_id written by updateBillDetail. The reply goes to
		// getBestcoupon, whose failure handlers do nothing, so a failed lookup leaves the coupon
		// row empty and price at the discounted amount.
		UserManager.requestBestcoupons(PayConfirmActivity.this,shop_id,order_id, new getBestcoupon(), false);

	}

	@Override
	public void initData() {
		// Passes this activity as the callback, so the reply lands in requestSucceed or
		// requestFailed below.
		BillManager.requestScanOrder(this, tradeno, this);
	}

	private DisplayImageOptions getWholeOptions() {
		// One placeholder covers loading, an empty URI and failure. Images are cached in memory
		// and on disk, decoded as RGB_565 and drawn with a corner radius of 10.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.round_defult)
				.showImageForEmptyUri(R.drawable.round_defult)
				.showImageOnFail(R.drawable.round_defult).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();

		return options;
	}

	private void updateBillDetail(BillBean bill) {
		// The content and pay button appear, and the loading text disappears, only once a bill has
		// arrived.
		sv.setVisibility(View.VISIBLE);
		payOrderBtn.setVisibility(View.VISIBLE);
		loadingState.setVisibility(View.GONE);
		currentBill = bill;
		shopName.setText(bill.getBrand_name() + "(" + bill.getName() + ")");
		sumTextView.setText("小计:¥" + bill.getDis_money());
		ImageLoader.getInstance().displayImage(bill.getIcon(),
				order_detail_brand_bg, getWholeOptions());
		// The item count and list refresh only when the bill carries items; otherwise they keep
		// their previous content.
		if (bill.getData() != null) {
			shop_service_items.setText("共" + bill.getData().size() + "个项目");
			billDetailAdapter.updateData(bill.getData());

		}

		brand_name = bill.getBrand_name();
		brand_id = bill.getBrand_id();
		shop_name = bill.getName();
		shop_icon = bill.getIcon();
		// getMoney() and getDis_money() must be numeric strings. Double.valueOf throws
		// NumberFormatException on other text and NullPointerException on null.
		money = Double.valueOf(bill.getMoney());
		yqdesc = bill.getYqdesc();
		shop_id = bill.getShop_id();
		order_id=bill.getId();
		// price starts as the discounted amount and is later lowered by any coupon; it is the
		// value the pay button sends.
		price = bill.getDis_money();
		shareUrl = bill.getShareUrl();
		refreshMoney(money, Double.valueOf(bill.getDis_money()));
		// Started only after the ids above are stored, because the request reads them.
		initCouponData();

	}

	/**
	 * saveMoney is money minus dismoney. For example, money 100 and dismoney 80 show a payable 80
	 * and a saving of 20, both formatted by NumberFormatUtils.conversionDecimal. The saving is
	 * returned for onClick.
	 */
	private double refreshMoney(double money, double dismoney) {
		double saveMoney = BigDecimalUtils.sub(money, dismoney);
		actualTextView.setText("实付款:¥"
				+ NumberFormatUtils.conversionDecimal(String.valueOf(dismoney)));
		discountTextView.setText("已节省:¥"
				+ NumberFormatUtils.conversionDecimal(String.valueOf(saveMoney)));

		return saveMoney;

	}

	/**
	 * -1 means no coupon is applied. It is set by the best-coupon reply or the coupon picker and
	 * reset to -1 on cancel.
	 */
	private int couponId = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 退出支付确认页面
		if (requestCode == 10000) {
			// Under request code 10000, result 10000 reloads the bill through initData and result
			// 10001 closes this screen.
			if (resultCode == 10000) {
				initData();
			}
			if (resultCode == 10001) {
				finish();
			}
		}
		// This check runs for any request code. RESULT_OK carries the chosen coupon as the string
		// extras "id" and "num".
		if (resultCode == RESULT_OK) {

			// Picking the coupon that is already applied changes nothing, so the totals are not
			// recomputed.
			if (Integer.valueOf(data.getStringExtra("id")) != couponId) {

				double couponNum = Double.parseDouble(data
						.getStringExtra("num"));
				couponNumTextView.setText("-¥" + data.getStringExtra("num"));
				couponId = Integer.parseInt(data.getStringExtra("id"));
				// The coupon is taken from the discounted money, not from the running price, so
				// switching coupons never stacks; dis_money 50 with a coupon of 60 gives -10,
				// which is clamped to 0.
				double sum = BigDecimalUtils.sub(currentBill.getDis_money(),
						couponNum);
				if (sum <= 0) {
					sum = 0;
				}
				price = String.valueOf(sum);
				refreshMoney(money, sum);
			}

		} else if (resultCode == RESULT_CANCELED) {
			// Cancelling the picker drops any coupon, including one applied by getBestcoupon, and
			// restores the discounted amount.
			couponNumTextView.setText("");
			couponId = -1;
			price = currentBill.getDis_money();
			refreshMoney(money, Double.valueOf(currentBill.getDis_money()));

		}

	}

	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;

		case R.id.pay_order_btn:
			// refreshMoney is called here for its return value, the saving at the current price,
			// and it also redraws both labels.
			save_money=String.valueOf(refreshMoney(money, Double.valueOf(price)));
			intent = new Intent(this, PayMethodSelectActivity.class);
			intent.putExtra("tradeno", tradeno);
			intent.putExtra("subject", subject);
			intent.putExtra("body", body);
			intent.putExtra("shareUrl", shareUrl);
			intent.putExtra("brandname", brand_name);
			intent.putExtra("shopname", shop_name);
			intent.putExtra("shopicon", shop_icon);
			intent.putExtra("save_money", save_money);
			intent.putExtra("yqdesc", yqdesc);
			// The same price value goes out under both "money" and "price".
			intent.putExtra("money", price);
			// These ids come from billDetail, which is only set once a bill reply has arrived.
			intent.putExtra("shopId", billDetail.getShop_id());
			intent.putExtra("brandid", billDetail.getBrand_id());
			intent.putExtra("orderId", billDetail.getId());
			intent.putExtra("price", price);
			intent.putExtra("coupon_id", couponId);
			intent.putExtra(IS_FROM_BILL, isFromBill);
			startActivity(intent);

			break;
		case R.id.coupon_select_layout:
			intent = new Intent(this, CouponSelectActivity.class);
			intent.putExtra("shop_id", billDetail.getShop_id());
			intent.putExtra("order_id", billDetail.getId());
			intent.putExtra("couponId", couponId);
			// Uses the field requestCode (1000), so the reply is handled only by the RESULT_OK and
			// RESULT_CANCELED branches of onActivityResult.
			startActivityForResult(intent, requestCode);

			break;
		default:
			break;
		}

	}

	public void requestSucceed(Object result) {
		super.requestSucceed(result);
		// Only a BillBean reply is acted on; other result types are ignored here.
		if (result instanceof BillBean) {
			billDetail = (BillBean) result;
			updateBillDetail(billDetail);
		}
	}

	public void requestFailed(Object result) {
		super.requestFailed(result);
		// A failed bill reply shows the text from getMsg().getMes() when present, otherwise a
		// fixed resource string, and then closes the screen.
		if (result != null && result instanceof BillBean) {
			billDetail = (BillBean) result;
			loadingState.setVisibility(View.VISIBLE);
			if (billDetail != null && billDetail.getMsg().getMes() != null) {
				loadingState.setText(billDetail.getMsg().getMes());
				ToastUtil.show(this, billDetail.getMsg().getMes());
			} else {
				ToastUtil.show(
						this,
						getResources().getString(
								R.string.scan_bill_detail_failed));
			}
			finish();
		}
	}

	@Override
	public void refreshFailed() {
		super.refreshFailed();
		// A refresh failure reported by the base class sends the user to the login screen.
		IntentManager.intentLoginActivity(this);
	}

	/**
	 * Callback for the best-coupon request. Through the enclosing instance it reads currentBill
	 * and money and writes couponId and price.
	 */
	private class getBestcoupon implements RequestResultCallBack {

		@Override
		public void requestSucceed(Object result) {
			if (result instanceof BestCouponBean) {

				BestCouponBean response = (BestCouponBean) result;
				// getData() must be non-null here. The amount and id are applied the same way as a
				// picked coupon, with the total clamped at zero.
				double couponNum = response.getData().getMoney();
				couponNumTextView.setText("-¥"
						+ NumberFormatUtils.conversionDecimal(String
								.valueOf(couponNum)));
				couponId = response.getData().getId();
				double sum = BigDecimalUtils.sub(
						currentBill.getDis_money(), couponNum);
				if (sum <= 0) {
					sum = 0;
				}
				price = String.valueOf(sum);
				refreshMoney(money, sum);
			}

		}

		@Override
		public void requestFailed(Object result) {

		}

		@Override
		public void refreshFailed() {

		}

	}
	
}
