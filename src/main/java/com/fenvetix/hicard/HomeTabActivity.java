/*
 * Drives the home tab: a banner that switches between an activation pitch and the user's card
 * figures, plus an ad block, a brand grid, up to two club cards and nearby-shop counts, all filled
 * by four HTTP requests that initData starts. Each request has its own HandleRequestInterface
 * inner class, which parses the JSON with GsonUtil and touches views only when the response
 * parses, reports success and carries data. A connectivity broadcast sets isBeingRefreshHome and
 * asks HiCardApplication for user info. mHandler then redraws the banner and, while that flag is
 * set, starts a location fix; onLocationFinish clears the flag and reloads all four sections.
 * onResume requests user info through the same handler and redraws the banner at once from the
 * cached user.
 */
package com.fenvetix.hicard;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.broadcast.BroadcastCallBack;
import com.fenvetix.hicard.callback.MyLocationCallBack;
import com.fenvetix.hicard.broadcast.HiCardBroadcast;
import com.fenvetix.hicard.discount.BrandDetailActivity;
import com.fenvetix.hicard.discount.BrandListActivity;
import com.fenvetix.hicard.discount.LocationListActivity;
import com.fenvetix.hicard.discount.bean.BrandsResponse;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.mine.BillActivity;
import com.fenvetix.hicard.mine.DynamicOpencardActivity;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.DensityUtil;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeTabActivity extends BaseActivity implements View.OnClickListener,
		MyLocationCallBack {
	private TextView userid, phone_num, balance, total_consume, count_shop,
			save_prestore, recent_order, count_near_shop, count_news_shop;
	private UserManager userManager;
	private UserBean user;
	private RelativeLayout unlogined_banner, logined_banner,
			recent_order_bg_layout;
	private Button activeCardButton;
	private GridView home_grid;
	private BroadcastCallBack callback;
	private HiCardBroadcast broadcast;
	private LinearLayout recent_order_layout;
	private ImageView avatar, red_point;
	/**
	 * Last successful brand list; the grid's click handler indexes into it by position, so it has
	 * to stay the same list the Top4 adapter was built from.
	 */
	private BrandsResponse brandsResponse;
	private static final String TAG = "HomeTabActivity";
	private LinearLayout clubs_layout;

	// Refreshes the banner once the user info request reports back
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 100 to 102 all redraw the banner; the location fix starts only while
			// isBeingRefreshHome is set, which only the connectivity callback does.
			case 100:
			case 101:
			case 102:
				initBanner();
				if (isBeingRefreshHome) {
					HiCardApplication.locate(HomeTabActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_tab);
		PushAgent.getInstance(this).onAppStart();
		// Runs when HiCardBroadcast reports a connectivity change; the flag stops repeated network
		// events from starting another user-info request until onLocationFinish clears it.
		callback = new BroadcastCallBack() {

			@Override
			public void onFinish() {
				LogUtil.d(TAG, "BroadcastCallBack");
				if (!isBeingRefreshHome) {
					isBeingRefreshHome = true;
					HiCardApplication.initUserInfo(HomeTabActivity.this,
							mHandler);
				}

			}
		};

		broadcast = new HiCardBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// setCallBack is called on the class, so the callback is registered statically rather than
		// on this receiver instance.
		HiCardBroadcast.setCallBack(callback);
		registerReceiver(broadcast, intentFilter);

		ImageView topbar_back_button = (ImageView) findViewById(R.id.button_back);
		topbar_back_button.setVisibility(View.INVISIBLE);

		TextView topbar_title_text = (TextView) findViewById(R.id.textview_title);
		topbar_title_text.setText("黑卡");

		RelativeLayout home_location = (RelativeLayout) findViewById(R.id.home_location);
		home_location.setOnClickListener(this);

		RelativeLayout home_discount = (RelativeLayout) findViewById(R.id.home_discount);
		home_discount.setOnClickListener(this);
		
		RelativeLayout clubs_more = (RelativeLayout) findViewById(R.id.clubs_more);
		clubs_more.setOnClickListener(this);

		unlogined_banner = (RelativeLayout) findViewById(R.id.unlogined_banner);
		logined_banner = (RelativeLayout) findViewById(R.id.logined_banner);
		recent_order_layout = (LinearLayout) findViewById(R.id.recent_order_layout);
		recent_order_bg_layout = (RelativeLayout) findViewById(R.id.recent_order_bg_layout);
		recent_order_bg_layout.setOnClickListener(this);
		home_grid = (GridView) findViewById(R.id.home_grid);

		home_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight into brandsResponse's data list; until Top4 stores a
				// response the grid has no adapter, so there is nothing to click.
				Intent intent = new Intent();
				intent.setClass(HomeTabActivity.this, BrandDetailActivity.class);
				intent.putExtra("brand_name", brandsResponse.getData().get(position).getName());
				intent.putExtra("brand_id", brandsResponse.getData().get(position).getId());
				startActivity(intent);

			}
		});

		avatar = (ImageView) findViewById(R.id.hicard_logo);
		userid = (TextView) findViewById(R.id.userid);
		phone_num = (TextView) findViewById(R.id.phone_num);
		balance = (TextView) findViewById(R.id.balance);
		total_consume = (TextView) findViewById(R.id.total_consume);
		count_shop = (TextView) findViewById(R.id.count_shop);
		save_prestore = (TextView) findViewById(R.id.save_prestore);
		recent_order = (TextView) findViewById(R.id.recent_order);

		unlogined_banner.setOnClickListener(this);
		activeCardButton = (Button) findViewById(R.id.active_card);
		activeCardButton.setOnClickListener(this);

		count_near_shop = (TextView) findViewById(R.id.count_near_shop);

		count_news_shop = (TextView) findViewById(R.id.count_news_shop);
		red_point = (ImageView) findViewById(R.id.red_point);
		userManager = UserManager.getInstance(this);
		
		clubs_layout = (LinearLayout) findViewById(R.id.clubs_layout);

		// Runs once here and again after every finished location fix.
		initData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the connectivity receiver registered in onCreate.
		if (broadcast != null) {
			unregisterReceiver(broadcast);
		}

	}

	/**
	 * Starts the four home-page requests, each on its own BaseHttpTask; each handler updates only
	 * its own section's views.
	 */
	public void initData() {
		initOpenCard();
		initTop4();
		initClubs();
		initNearShopCount();

	}

	/**
	 * The cached location is sent as lat and lng strings built by concatenation (31.2 becomes
	 * "31.2"); with no location yet the request goes out without parameters.
	 */
	private void initNearShopCount() {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		BDLocation location = UserManager.getInstance(this).getLocation();
		if (location != null) {
			requestParams.add(new BasicNameValuePair("lat", location
					.getLatitude() + ""));
			requestParams.add(new BasicNameValuePair("lng", location
					.getLongitude() + ""));
		}

		BaseHttpTask clubsHttpTask = new BaseHttpTask(this,
				HttpAPI.getNearShopCountUrl(), requestParams,
				new NearShopCount(), false);
		clubsHttpTask.execute();

	}
	
	/**
	 * Asks for page 1 of clubs; the Clubs handler shows at most two of them.
	 */
	private void initClubs() {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("p", "1"));
		BaseHttpTask clubsHttpTask = new BaseHttpTask(this,HttpAPI.getClubsUrl(),requestParams,new Clubs(),false);
		clubsHttpTask.execute();
	}

	/**
	 * The ads request has no parameters; OpenCard fills the opening-amount title and up to three
	 * ad lines.
	 */
	private void initOpenCard(){
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		BaseHttpTask brandsHttpTask = new BaseHttpTask(this,HttpAPI.getadsUrl(),requestParams,new OpenCard(),false);
		brandsHttpTask.execute();
	}
	/**
	 * Page 1 of brands feeds the home grid through the Top4 handler.
	 */
	private void initTop4() {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("p", "1"));
		BaseHttpTask brandsHttpTask = new BaseHttpTask(this,
				HttpAPI.getBrandsUrl(), requestParams, new Top4(), false);
		brandsHttpTask.execute();
	}

	/**
	 * Set by the connectivity callback and cleared by onLocationFinish; while it is set, a
	 * user-info reply also starts a location fix.
	 */
	private boolean isBeingRefreshHome = false;

	/**
	 * A missing user or one that is not a normal user gets the unlogined banner and the activation
	 * button; otherwise the logined banner shows the card figures and the recent-order line.
	 */
	private void initBanner() {
		user = userManager.getUser();
		if (user == null || !user.isNormalUser()) {
			// A logged-in user who is not yet a normal user sees their own opening amount, written
			// to the same view OpenCard fills with the ad title, so whichever runs last is shown.
			if (user != null && user.isLogined()
					&& user.getOpen_money() != null) {
				((TextView) findViewById(R.id.opencard_money))
						.setText(Util.conversionDecimal2(user.getOpen_money()));
			}
			unlogined_banner.setVisibility(View.VISIBLE);
			logined_banner.setVisibility(View.GONE);
			activeCardButton.setVisibility(View.VISIBLE);
			recent_order_layout.setVisibility(View.GONE);
		} else {

			unlogined_banner.setVisibility(View.GONE);
			logined_banner.setVisibility(View.VISIBLE);
			activeCardButton.setVisibility(View.GONE);
			recent_order_layout.setVisibility(View.VISIBLE);
			ImageManager.getInstance(this).displayImage(avatar, user.getAvatar(), R.drawable.default_avatar_round, ImageManager.ImageStyle.FillOval);
			if (!Util.isEmptyOrNull(user.getName())) {
				userid.setText(user.getName());
			}
			if (!Util.isEmptyOrNull(user.getPhone())) {
				phone_num.setText(user.getPhone());
			}
			// A missing or empty balance shows "0.00" rather than blank text.
			if (!Util.isEmptyOrNull(user.getBalance())) {
				balance.setText(Util.conversionDecimal(user.getBalance()));
			} else {
				balance.setText("0.00");
			}
			// Values of zero or less show "0.00"; larger ones keep two decimals and a leading zero
			// (0.5 -> "0.50").
			if (user.getTotal_consume() > 0) {
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				total_consume.setText(decimalFormat.format(user.getTotal_consume()));
			} else {
				total_consume.setText("0.00");
			}
			// The shop count gets the 家 suffix; zero or negative shows "0家".
			if (user.getCount_shop() > 0) {
				count_shop.setText(user.getCount_shop() + "家");
			} else {
				count_shop.setText("0家");
			}
			if (user.getSave_prestore() > 0) {
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				save_prestore
						.setText(decimalFormat.format(user.getSave_prestore()));
			} else {
				save_prestore.setText("0.00");
			}
			// Builds one line from whichever parts are present: medium date, brand, consume name
			// in brackets, 消费, discount amount, 元. Brand A, name B and amount 20 with an
			// unparsable time give "A(B)消费20元".
			if (user.hasRecentConsume()) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");
				// Stays null when parsing fails, which only leaves the date out of the line.
				Date consumeDate = null;
				try {
					consumeDate = sdf.parse(user.getConsumeTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				StringBuilder recentConsumeText = new StringBuilder();

				if (consumeDate != null) {
					recentConsumeText.append(DateFormat.getDateInstance(
							DateFormat.MEDIUM).format(consumeDate));
				}

				if (user.getBrand_name() != null) {
					recentConsumeText.append(user.getBrand_name());
				}

				if (user.getConsumeName() != null) {
					recentConsumeText.append("(" + user.getConsumeName() + ")");
				}
				recentConsumeText.append("消费");

				if (user.getConsumeDisMoney() != null) {
					recentConsumeText.append(user.getConsumeDisMoney());
				}
				recentConsumeText.append("元");

				recent_order.setText(recentConsumeText.toString());

			} else {
				// With no recent consumption the default text resource is shown.
				recent_order.setText(R.string.consume_default_text);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates whenever the tab leaves the screen; onResume does not restart
		// them, only a user-info reply during a connectivity refresh does.
		HiCardApplication.closeLocate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this tab as 0 in the application-wide tabPage.
		HiCardApplication.tabPage = 0;
		// The server refresh is asked for first, and the banner is drawn right away from the
		// cached user; mHandler redraws it when the reply arrives.
		userManager.updateUserInfoFromServer(this, mHandler);

		initBanner();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.unlogined_banner:
		case R.id.recent_order_bg_layout:
		case R.id.active_card: {

			// All three banner targets share one routing: not logged in opens login, status other
			// than 1 opens card activation, status 1 opens the bill list.
			if (user == null || !user.isLogined()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				if (user.getStatus() != 1) {
					Intent ActiveIntent = new Intent(this,
							DynamicOpencardActivity.class);
					startActivity(ActiveIntent);
				} else {
					Intent intent = new Intent(this, BillActivity.class);
					startActivity(intent);
				}
			}
			break;
		}

		case R.id.home_discount: {
			Intent intent = new Intent(this, BrandListActivity.class);
			// Tells BrandListActivity that it was opened from the home tab.
			intent.putExtra("isFromHomeTab", true);
			startActivity(intent);
			break;
		}

		case R.id.home_location: {
			Intent intent = new Intent(this, LocationListActivity.class);
			startActivity(intent);
			break;
		}
		
		case R.id.clubs_more:{
			Intent intent = new Intent(this, ClubsActivity.class);
			startActivity(intent);
			break;
		}

		}

	}

	private class Top4 implements HandleRequestInterface {

		@Override
		public void handleNetworkUnavailable() {
		}

		@Override
		public void handleRequestResult(String returnJson) {
			// A null, unparsable, failed or data-less reply leaves the previous grid as it is.
			if (returnJson != null) {
				BrandsResponse response = GsonUtil.jsonToBean(returnJson, BrandsResponse.class);
				if (response != null && response.isSuccess()) {
					if(response.getData() != null){
						brandsResponse = response;
						home_grid.setAdapter(new Top4GirdAdapter(HomeTabActivity.this,brandsResponse.getData()));
					}
				}

			}
		}

		@Override
		public void refreshFailed() {

		}
	}

	private class OpenCard implements HandleRequestInterface{

		@Override
		public void handleRequestResult(String returnJson) {
			OpenCardResponse openCardResponse = GsonUtil.jsonToBean(returnJson, OpenCardResponse.class);
			if(openCardResponse != null && openCardResponse.isSuccess()){
				if(openCardResponse.getData() != null){
					OpenCardResponse.OpenCardItem item = openCardResponse.getData();
					((TextView) findViewById(R.id.opencard_money))
							.setText(item.getTitle());
					// Content is split on semicolons into at most three ad lines, and empty pieces
					// leave their view unchanged: "a;;c" sets ad1 to "a", keeps ad2 and sets ad3
					// to "c".
					String[] content = item.getContent().split(";");
					if(content.length > 0 && !TextUtils.isEmpty(content[0])){
						((TextView) findViewById(R.id.ad1)).setText(content[0]);
					}
					if(content.length > 1 && !TextUtils.isEmpty(content[1])){
						((TextView) findViewById(R.id.ad2)).setText(content[1]);
					}
					if(content.length > 2 && !TextUtils.isEmpty(content[2])){
						((TextView) findViewById(R.id.ad3)).setText(content[2]);
					}
				}
			}
			
		}

		@Override
		public void handleNetworkUnavailable() {
			
		}

		@Override
		public void refreshFailed() {
			
		}
		
	}
	private class NearShopCount implements HandleRequestInterface {

		@Override
		public void handleNetworkUnavailable() {

		}

		@Override
		public void handleRequestResult(String returnJson) {
			if (returnJson != null) {
				NearShopCountResponse shopCountResponse = GsonUtil.jsonToBean(
						returnJson, NearShopCountResponse.class);
				if (shopCountResponse != null && shopCountResponse.isSuccess()) {
					if (shopCountResponse.getData() != null) {
						// countNearShop arrives as a string and is parsed as an integer: "0" hides
						// the nearby count, "12" shows 折扣商12家.
						if (Integer.parseInt(shopCountResponse.getData()
								.getCountNearShop()) == 0) {
							count_near_shop.setVisibility(View.GONE);
						} else {
							count_near_shop.setVisibility(View.VISIBLE);
							count_near_shop.setText("折扣商"
									+ shopCountResponse.getData()
											.getCountNearShop() + "家");
						}
						// countNewsShop is already an int; zero hides both the red dot and the
						// new-shop text together.
						if (shopCountResponse.getData().getCountNewsShop() == 0) {
							red_point.setVisibility(View.GONE);
							count_news_shop.setVisibility(View.GONE);
						} else {
							red_point.setVisibility(View.VISIBLE);
							count_news_shop.setVisibility(View.VISIBLE);
							count_news_shop.setText("新增"
									+ shopCountResponse.getData()
											.getCountNewsShop() + "家");
						}

					}

				}

			}
		}

		@Override
		public void refreshFailed() {

		}

	}

	private class Clubs implements HandleRequestInterface {

		@Override
		public void handleNetworkUnavailable() {
			// Of the four handlers, only this one tells the user that the network is unavailable.
			Toast.makeText(HomeTabActivity.this,getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void handleRequestResult(String returnJson) {
			ClubsResponse response = GsonUtil.jsonToBean(returnJson, ClubsResponse.class);
			// A null or unsuccessful response leaves the existing club cards in place.
			if(response == null){
				
			}else if (!response.isSuccess()) {
				
			}else{
				if(response.getData() != null){
					// Old cards are cleared before inflating, so a reload after a location fix
					// does not stack duplicates.
					clubs_layout.removeAllViews();
					// Each card gets weight 1 and a 1dp margin on the left, top and right, with
					// none below.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
					int margin =  DensityUtil.dip2px(HomeTabActivity.this, 1);
					layoutParams.setMargins(margin,margin,margin,0);
					// Shows at most two clubs: one item gives one card, five items give only the
					// first two.
					for(int i = 0; i< 2;i++){
						if(i < response.getData().size()){
							View view  = View.inflate(HomeTabActivity.this, R.layout.home_clubs_item, null);
							ImageView clubs_picture = (ImageView) view.findViewById(R.id.club_image);
							ImageView clubs_picture_mark = (ImageView) view.findViewById(R.id.club_image_mark);
							TextView club_title = (TextView) view.findViewById(R.id.club_title1);
							TextView club_desc = (TextView) view.findViewById(R.id.club_desc);
							TextView comment_num = (TextView) view.findViewById(R.id.comment_num);
							ImageManager.getInstance(HomeTabActivity.this).displayImage(clubs_picture, response.getData().get(i).getPic(), R.drawable.default_picture_medium);
							// The corner mark image is loaded only when an icon URL is present.
							if(!TextUtils.isEmpty(response.getData().get(i).getIco())){
								ImageManager.getInstance(HomeTabActivity.this).displayImage(clubs_picture_mark, response.getData().get(i).getIco(),-1);
							}
							club_title.setText(response.getData().get(i).getTitle());
							club_desc.setText(response.getData().get(i).getDescription().trim());
							comment_num.setText("(" + response.getData().get(i).getCommentsnum() + ")");
							view.setOnClickListener(new ClubItemOnClickListener(response.getData().get(i).getId()));
							// Inserting at index i keeps the cards in list order.
							clubs_layout.addView(view, i, layoutParams);
						}
					}
				}
			}
		}

		@Override
		public void refreshFailed() {
			
		}
		
	}
	
	/**
	 * Carries one club id into ClubDetailActivity as the club_id extra.
	 */
	class ClubItemOnClickListener implements View.OnClickListener{
		
		private String clubId = null;
		
		public ClubItemOnClickListener(String clubid){
			this.clubId = clubid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HomeTabActivity.this,ClubDetailActivity.class);
			intent.putExtra("club_id", clubId);
			startActivity(intent);
		}
	}
	@Override
	public void onLocationFinish() {
		isBeingRefreshHome = false;
		initData();
	}
}
