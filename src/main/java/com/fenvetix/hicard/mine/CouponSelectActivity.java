/*
 * Shows the coupons usable for one shop order, lets the user pick at most one and returns the
 * choice to the activity that started it. onCreate reads the preselected couponId and sends a
 * request built from the user id, shop_id and order_id. handleRequestResult marks the matching
 * coupon and installs a CouponSelectListAdapter over the returned list. Taps go through the
 * adapter's setmPosition toggle. Both the title back button and the hardware back key end in
 * gotoPayConfirm, which reads the shared item's select flag to decide the result.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.CouponsResponse;
import com.fenvetix.hicard.user.UserManager;
import com.fenvetix.hicard.util.GsonUtil;
import com.fenvetix.hicard.util.ToastUtil;
import com.fenvetix.hicard.util.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.HandleRequestInterface;
import com.fenvetix.hicard.util.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponSelectActivity extends FontActivity implements
		View.OnClickListener, HandleRequestInterface {

	private final static String TAG = "CouponSelectActivity";
	private ListView couponListView = null;
	private Button coupon_btn = null;
	private CouponSelectListAdapter adapter = null;
	/**
	 * The coupon last tapped or preselected. It is the same object the adapter holds, so the
	 * adapter's toggling of its select flag is what gotoPayConfirm later reads.
	 */
	private CouponsResponse.CouponsItem item;
	/**
	 * -1 is the default when the intent carries no couponId and means nothing is preselected.
	 */
	private int couponId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_select);
		PushAgent.getInstance(this).onAppStart();
		couponId = getIntent().getIntExtra("couponId", -1);

		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		coupon_btn = (Button) findViewById(R.id.coupon_btn);
		coupon_btn.setOnClickListener(this);
		TextView textTitle = (TextView) findViewById(R.id.textview_title);
		textTitle.setText("优惠券");

		couponListView = (ListView) findViewById(R.id.coupon_list);
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// item is recorded before setmPosition flips its flag. Tapping an already chosen
				// coupon therefore leaves item set but unselected, and gotoPayConfirm then returns
				// no coupon.
				item = (CouponsResponse.CouponsItem) adapter.getItem(position);
				adapter.setmPosition(position);
			}
		});

		initData();
	}

	private void initData() {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams
				.add(new BasicNameValuePair("id", UserManager
						.getInstance(getApplicationContext()).getUser()
						.getId()
						+ ""));
		requestParams.add(new BasicNameValuePair("shop_id", getIntent()
				.getStringExtra("shop_id")));
		requestParams.add(new BasicNameValuePair("order_id", getIntent()
				.getStringExtra("order_id")));

		String url = HttpAPI.getCodecouponsUrl();
		BaseHttpTask BillDetailbaseHttpTask = new BaseHttpTask(this, url,
				requestParams, this);
		BillDetailbaseHttpTask.execute();
	}

	@Override
	public void handleRequestResult(String data) {
		CouponsResponse backCouponResponse = GsonUtil.jsonToBean(data,
				CouponsResponse.class);
		if (backCouponResponse != null && backCouponResponse.isSuccess()) {
			if (backCouponResponse.getData() == null
					|| backCouponResponse.getData().size() <= 0) {
				ToastUtil.show(this, "您还没有可用优惠券");
			} else {
				// Each coupon whose id equals couponId is marked selected and kept in item. With
				// couponId -1 the list is shown with nothing chosen.
				if (couponId != -1) {
					for (int i = 0; i < backCouponResponse.getData().size(); i++) {
						if (Integer.valueOf(
								backCouponResponse.getData().get(i).getId())
								.intValue() == couponId) {
							backCouponResponse.getData().get(i)
									.setSelect(true);
							item = backCouponResponse.getData().get(i);
						}
					}
				}
				// The adapter is given the response's list itself, which is why item and the rows
				// share their select flags.
				adapter = new CouponSelectListAdapter(this,
						backCouponResponse.getData());
				couponListView.setAdapter(adapter);
			}
		} else if (backCouponResponse != null
				&& backCouponResponse.getMsg().getMes() != null) {
			// When the answer is not successful, only a server message is shown. An answer that
			// could not be parsed at all shows nothing.
			ToastUtil.show(this, backCouponResponse.getMsg().getMes());
		}
	}

	@Override
	public void handleNetworkUnavailable() {
		Toast.makeText(this,
				getResources().getString(R.string.network_unavailable),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void refreshFailed() {
		// A failed session refresh clears the stored user and opens LoginActivity; this screen
		// stays below it in the back stack.
		UserManager.getInstance(this).deleteUserInfo();
		Intent mIntent = new Intent(this, LoginActivity.class);
		startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			gotoPayConfirm();
			break;
		}
	}

	/**
	 * Returns result 0 (RESULT_CANCELED) when the list never loaded or no coupon is selected.
	 * Otherwise the coupon's id and money go back as the "id" and "num" extras on the launching
	 * intent, which still carries its original extras.
	 */
	private void gotoPayConfirm() {
		if (adapter == null || item == null || item.isSelect() == false) {
			setResult(0);
		} else {
			getIntent().putExtra("id", item.getId());
			getIntent().putExtra("num", item.getMoney());
			setResult(RESULT_OK, getIntent());
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so leaving by back always reports a result through
		// gotoPayConfirm.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			gotoPayConfirm();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
