/*
 * Shows the "我的" tab, switching between a logged-in banner (totals, shop count, name, avatar,
 * balance) and an unlogged layout, based on the user held by UserManager. onCreate wires the click
 * listeners and loads the avatar display options. Each onResume records the tab index, starts
 * analytics, asks UserManager to refresh a logged-in user from the server, and redraws at once
 * through initData. The handler takes that refresh reply: what 100 redraws and what 101 opens the
 * login screen. onClick re-reads the user on every tap, so the bill, share, balance, coupon and
 * favorite entries send a logged-out user to OneClickLoginActivity.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.NumberFormatUtils;
import com.fenvetix.hicard.utils.UserManagerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MineTabActivity extends BaseGotoActivity implements
		View.OnClickListener {
	private static final String TAG = MineTabActivity.class.getSimpleName();
	private TextView usernameTextView;
	private TextView userBalance;
	private RelativeLayout unloginLayout;
	private RelativeLayout logined_banner;
	private TextView consumption;
	private TextView save;
	private RelativeLayout shareLayout;
	private TextView share_layout_hint;
	/**
	 * Last user read by initData or onClick; null is handled the same as logged out in both.
	 */
	private UserBean user;
	private ImageView avatar;
	/**
	 * Set in onCreate, which Android runs before the first onResume, so it is ready when initData
	 * first displays the avatar.
	 */
	private DisplayImageOptions options;
	private TextView merchant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_tab);
		PushAgent.getInstance(this).onAppStart();
		setEnterSwichLayout();
		initTitle();
		Button loginBtn = (Button) findViewById(R.id.button_login);
		loginBtn.setOnClickListener(this);
		ImageView buttonRight = (ImageView) findViewById(R.id.button_right);
		buttonRight.setImageResource(R.drawable.shezhi);
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setOnClickListener(this);
		unloginLayout = (RelativeLayout) findViewById(R.id.unlogin_layout);
		unloginLayout.setOnClickListener(this);

		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);

		RelativeLayout mybillLayout = (RelativeLayout) findViewById(R.id.my_bill_layout);
		mybillLayout.setOnClickListener(this);

		userBalance = (TextView) findViewById(R.id.user_balance);
		share_layout_hint = (TextView) findViewById(R.id.share_layout_hint);
		RelativeLayout mycouponLayout = (RelativeLayout) findViewById(R.id.my_coupon_layout);
		mycouponLayout.setOnClickListener(this);

		RelativeLayout favorite_layout = (RelativeLayout) findViewById(R.id.my_favorite_layout);
		favorite_layout.setOnClickListener(this);

		// Loaded once here; every later initData reuses it for the avatar image.
		options = ImageLoaderManager.getAvatarImageOptions();
	}

	private void initTitle() {
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView mTitleText = (TextView) findViewById(R.id.textview_title);
		mTitleText.setText("我的");
		// The balance entry's listener is attached here, inside initTitle, not in onCreate with
		// the other rows.
		RelativeLayout mybalanceLayout = (RelativeLayout) findViewById(R.id.my_balance_layout);
		mybalanceLayout.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Looked up on every call rather than in onCreate, because both branches below need it and
		// initData can run before anything else has found it.
		logined_banner = (RelativeLayout) findViewById(R.id.logined_banner);
		logined_banner.setOnClickListener(this);

		UserManager userManager = UserManager.getInstance(this);
		user = userManager.getUser();
		// A null user and one not logged in both take the unlogged branch.
		if (user != null && user.isLogined()) {
			consumption = (TextView) findViewById(R.id.consumption);
			save = (TextView) findViewById(R.id.save);
			// A value of zero or less shows the fixed "¥ 0.00". A positive value is joined with ""
			// to make a string and then formatted by conversionDecimal.
			if (user.getTotal_consume() > 0) {
				consumption.setText("¥ "
						+ NumberFormatUtils.conversionDecimal(user
								.getTotal_consume() + ""));
			} else {
				consumption.setText("¥ 0.00");
			}

			if (user.getSave_prestore() > 0) {
				save.setText("¥ "
						+ NumberFormatUtils.conversionDecimal(user
								.getSave_prestore() + ""));
			} else {
				save.setText("¥ 0.00");
			}

			merchant = (TextView) findViewById(R.id.merchant);

			// The shop count is shown as a raw number, and zero or a negative count shows "0".
			if (user.getCount_shop() > 0) {
				merchant.setText(user.getCount_shop() + "");
			} else {
				merchant.setText("0");
			}

			// Only one of the two layouts is visible at a time.
			unloginLayout.setVisibility(View.GONE);
			logined_banner.setVisibility(View.VISIBLE);

			usernameTextView = (TextView) findViewById(R.id.username);
			// The name comes from UserManagerUtils, which is passed the activity rather than the
			// bean.
			usernameTextView.setText(UserManagerUtils
					.getUserNameOrPhone(MineTabActivity.this));

			avatar = (ImageView) findViewById(R.id.hicard_logo);
			ImageLoader.getInstance().displayImage(user.getAvatar(), avatar,
					options);
			userBalance.setVisibility(View.VISIBLE);
			// 如果余额非空
			if (!TextUtils.isEmpty(user.getBalance())) {
				// A non-empty balance string is formatted. An empty or null one shows "0.00", with
				// no "¥" prefix, unlike the totals above.
				userBalance.setText(NumberFormatUtils
						.conversionDecimal(user.getBalance()));
			} else {
				userBalance.setText("0.00");
			}
		} else {
			// The logged-out state also hides the share hint, together with the banner and the
			// balance.
			share_layout_hint.setVisibility(View.GONE);
			logined_banner.setVisibility(View.GONE);
			unloginLayout.setVisibility(View.VISIBLE);
			userBalance.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stores this screen's tab index in the application-wide static.
		HiCardApplication.tabPage = 3;
		MobclickAgent.onResume(this);
		// The server reply goes to handler, which redraws on what 100. initData is still called
		// below, so the screen is drawn from the stored user on every resume, logged in or not.
		if (UserManager.getInstance(this).getUser().isLogined()) {
			UserManager.getInstance(this)
					.updateUserInfoFromServer(this, handler);
		}
		initData();
	}

	@Override
	public void onClick(View v) {
		// The user is re-read on each tap, so a login or logout since the last resume is taken
		// into account.
		user = UserManager.getInstance(this).getUser();
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		// The login button and the whole unlogged layout open the same login screen.
		case R.id.button_login:
		case R.id.unlogin_layout:
			Intent loginIntent = new Intent(this, OneClickLoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.my_bill_layout:
			if (user != null && user.isLogined()) {
				Intent billIntent = new Intent(this, BillListActivity.class);
				startActivity(billIntent);
			} else {
				Intent intent = new Intent(this, OneClickLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.share_layout:
			if (user != null && user.isLogined()) {
				Intent shareIntent = new Intent(this, ShareActivity.class);
				startActivity(shareIntent);
			} else {

				Intent intent = new Intent(this, OneClickLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.button_right:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		// There is no login check here. The banner is only made visible in initData's logged-in
		// branch.
		case R.id.logined_banner:

			Intent userInfoIntent = new Intent(this, UserInfoActivity.class);
			startActivity(userInfoIntent);

			break;
		case R.id.my_balance_layout:
			if (user != null && user.isLogined()) {
				Intent balanceIntent = new Intent(this, BalanceActivity.class);
				startActivity(balanceIntent);
			} else {
				Intent loginIntent1 = new Intent(this,
						OneClickLoginActivity.class);
				startActivity(loginIntent1);
			}
			break;
		case R.id.my_coupon_layout:
			if (user != null && user.isLogined()) {
				Intent couponIntent = new Intent(this, CouponActivity.class);
				startActivity(couponIntent);
			} else {
				Intent couponIntent = new Intent(this,
						OneClickLoginActivity.class);
				startActivity(couponIntent);
			}
			break;
		case R.id.my_favorite_layout:
			if (user != null && user.isLogined()) {
				Intent couponIntent = new Intent(this, FavoriteActivity.class);
				startActivity(couponIntent);
			} else {
				Intent couponIntent = new Intent(this,
						OneClickLoginActivity.class);
				startActivity(couponIntent);
			}

			break;
		}
	}

	/**
	 * Created with the no-argument Handler while the activity is being constructed, so its
	 * messages run on that thread's looper and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply 100 redraws the screen from the user UserManager now holds.
			case 100:
				initData();
				break;
			// Reply 101 sends the user to the login screen through IntentManager.
			case 101:
				IntentManager.intentLoginActivity(MineTabActivity.this);
				break;
			}
		};
	};
}
