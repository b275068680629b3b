/*
 * Shows one shop's detail screen. It starts from the extras set by gotoShopDetail, and onCreate
 * binds the views and click handlers before initData asks ShopManager for the shop's details, with
 * this activity as the callback. When requestSucceed receives a ShopDetailBean, it fills the
 * header, ratings, rights block and favorite icon. It then starts the comment, goods and
 * technician requests, and their inner callbacks fill or hide their own sections. The favorite
 * icon's state lives in picState; broadcasts through FavoriteStateManager and the two static
 * favorite screens are how other screens learn of a toggle.
 */
package com.fenvetix.hicard.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.AllCommentAdapter;
import com.fenvetix.hicard.activity.adapter.AllGoodsAdapter;
import com.fenvetix.hicard.activity.adapter.AllTechnicianAdapter;
import com.fenvetix.hicard.activity.base.BaseShareActivity;
import com.fenvetix.hicard.activity.bean.AllCommentBean;
import com.fenvetix.hicard.activity.bean.AllGoodsBean;
import com.fenvetix.hicard.activity.bean.AllTechnicianBean;
import com.fenvetix.hicard.activity.bean.ShopDetailBean;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.favorite.FavoriteTabActivity;
import com.fenvetix.hicard.manager.CommentManager;
import com.fenvetix.hicard.manager.FavoriteStateManager;
import com.fenvetix.hicard.manager.GoodsManager;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.ShopManager;
import com.fenvetix.hicard.manager.TechnicianManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.CustomDialog;
import com.fenvetix.hicard.view.GridViewForScrollView;
import com.fenvetix.hicard.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.util.List;

public class ShopDetailActivity extends BaseShareActivity {
	private static final String TAG = "ShopDetailActivity";
	private ImageView titleImage;
	private TextView titleTextView;
	private TextView smallTitle;
	private TextView shop_detail_phone;
	private TextView shop_detail_location;
	private RatingBar shop_detail_title_client_rb;
	private TextView shop_detail_title_client;
	private ListViewForScrollView shop_comment_list;
	private ListViewForScrollView goods_list;
	private GridViewForScrollView technician_gridview;
	private RatingBar shop_comment_rb;
	private TextView shop_comment_txt;
	private TextView shop_comment_sum;
	private LinearLayout equity_layout;
	private RelativeLayout more_shop_comment_layout;
	private RelativeLayout technician_layout;
	private AllCommentAdapter adapter;
	private AllGoodsBean response;
	private AllTechnicianBean technicianResponse;
	private AllTechnicianAdapter technicianAdapter;
	private TextView buyerGuide;
	/**
	 * Static, so the setters below can register a screen before this activity exists; it is shared
	 * by every open instance and notified after each successful favorite toggle.
	 */
	private static FavoriteActivity activity;
	private static FavoriteTabActivity favoriteTabActivity;

	private RelativeLayout equityTwo;
	private RelativeLayout equityThree;
	private RelativeLayout equityFour;

	private TextView moneyOne;
	private TextView discountOne;
	private TextView moneyTwo;
	private TextView discountTwo;
	private TextView moneyThree;
	private TextView discountThree;
	private TextView moneyFour;
	private TextView discountFour;
	private TextView moneyFive;
	private TextView discountFive;

	private ImageView rightFavorite;
	/**
	 * Mirrors the favorite icon now shown: true for the favorited drawable. It is set from the
	 * shop's state, from favorite broadcasts and by BindBrand, which reads it to decide which way
	 * a toggle went.
	 */
	private boolean picState;
	private TextView total;
	private LinearLayout goods_external_layout;
	private LinearLayout technician_external_layout;
	private LinearLayout comment_external_Layout;
	private ScrollView sv;
	/**
	 * Null until the detail response arrives; the share and favorite clicks check it for null,
	 * while the location, goods and technician handlers read it directly.
	 */
	private ShopDetailBean shopDetailBean;
	private UserBean user;
	private FavoriteStateManager manager;
	/**
	 * Screen width in pixels, read once in onCreate and used only to size the banner image.
	 */
	private int width;
	private ImageView button_share;
	private TextView technicianNum;
	private TextView totalEvaluate;
	private TextView technicianTextView;

	/**
	 * Puts the extras this class reads back later: shop_id drives every request, and brand and
	 * name form the placeholder title until the details load.
	 */
	public static void gotoShopDetail(Context context, String shop_id,
			String brand_name, String shop_name, int position) {
		Intent intent = new Intent(context, ShopDetailActivity.class);
		intent.putExtra("shop_id", shop_id);
		intent.putExtra("brand", brand_name);
		intent.putExtra("name", shop_name);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail_new);
		PushAgent.getInstance(this).onAppStart();

		initLoad(false);

		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();

		// The callback runs when a favorite-change broadcast arrives; it only acts when the
		// broadcast id equals the loaded shop's id, so it depends on shopDetailBean already being
		// set.
		manager = new FavoriteStateManager(this, FavoriteStateManager.FavoriteStyle.Shop,
				new FavoriteStateManager.FavoriteStateCallback() {

					@Override
					public void unFavorited(String id) {
						if (shopDetailBean.getId().equals(id)) {
							rightFavorite
									.setImageResource(R.drawable.brand_detail_state_unfavorited);
							picState = false;
						}
					}

					@Override
					public void favorited(String id) {
						if (shopDetailBean.getId().equals(id)) {
							rightFavorite
									.setImageResource(R.drawable.brand_detail_state_favorited);
							picState = true;
						}
					}
				});
		technicianTextView = (TextView) findViewById(R.id.technicianTextView);
		user = UserManager.getInstance(this).getUser();
		sv = (ScrollView) findViewById(R.id.sv);
		equity_layout = (LinearLayout) findViewById(R.id.equity_layout);
		button_share = (ImageView) findViewById(R.id.button_share);
		button_share.setOnClickListener(this);
		totalEvaluate = (TextView) findViewById(R.id.totalEvaluate);
		technicianNum = (TextView) findViewById(R.id.technicianNum);
		total = (TextView) findViewById(R.id.total);

		buyerGuide = (TextView) findViewById(R.id.buyerGuide);

		moneyOne = (TextView) findViewById(R.id.moneyOne);
		discountOne = (TextView) findViewById(R.id.discountOne);
		moneyTwo = (TextView) findViewById(R.id.moneyTwo);
		discountTwo = (TextView) findViewById(R.id.discountTwo);
		moneyThree = (TextView) findViewById(R.id.moneyThree);
		discountThree = (TextView) findViewById(R.id.discountThree);
		moneyFour = (TextView) findViewById(R.id.moneyFour);
		discountFour = (TextView) findViewById(R.id.discountFour);
		moneyFive = (TextView) findViewById(R.id.moneyFive);
		equityTwo = (RelativeLayout) findViewById(R.id.equityTwo);
		equityThree = (RelativeLayout) findViewById(R.id.equityThree);
		equityFour = (RelativeLayout) findViewById(R.id.equityFour);
		discountFive = (TextView) findViewById(R.id.discountFive);

		shop_detail_title_client = (TextView) findViewById(R.id.shop_detail_title_client);
		titleImage = (ImageView) findViewById(R.id.titleImage);

		// The banner height comes from integer division before the multiply; for example, width
		// 1080 gives 1080 / 25 = 43, then 43 * 10 = 430 pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				width / 25 * 10);
		titleImage.setLayoutParams(params);

		shop_detail_phone = (TextView) findViewById(R.id.shop_detail_phone);
		smallTitle = (TextView) findViewById(R.id.smallTitle);

		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);

		shop_detail_title_client_rb = (RatingBar) findViewById(R.id.shop_detail_title_client_rb);

		// 电话
		RelativeLayout shop_detail_phone_layout = (RelativeLayout) findViewById(R.id.shop_detail_phone_layout);
		shop_detail_phone_layout.setOnClickListener(this);

		// 位置
		RelativeLayout shop_detail_location_layout = (RelativeLayout) findViewById(R.id.shop_detail_location_layout);
		shop_detail_location_layout.setOnClickListener(this);

		// 商品
		RelativeLayout goods_layout = (RelativeLayout) findViewById(R.id.goods_layout);
		goods_layout.setOnClickListener(this);

		technician_layout = (RelativeLayout) findViewById(R.id.technician_layout);
		technician_layout.setOnClickListener(this);

		more_shop_comment_layout = (RelativeLayout) findViewById(R.id.more_shop_comment_layout);
		more_shop_comment_layout.setOnClickListener(this);

		rightFavorite = (ImageView) findViewById(R.id.button_right);
		rightFavorite.setOnClickListener(this);
		goods_external_layout = (LinearLayout) findViewById(R.id.goods_external_layout);
		technician_external_layout = (LinearLayout) findViewById(R.id.technician_external_layout);
		comment_external_Layout = (LinearLayout) findViewById(R.id.comment_external_Layout);
		titleTextView = (TextView) findViewById(R.id.textview_title);
		// Uses the same "brand(name)" format as requestSucceed, which overwrites it once the
		// details arrive; if either extra is missing, the title stays empty until then.
		if (getIntent().getStringExtra("name") != null
				&& getIntent().getStringExtra("brand") != null) {
			titleTextView.setText(getIntent().getStringExtra("brand") + "("
					+ getIntent().getStringExtra("name") + ")");
		}

		shop_detail_phone = (TextView) findViewById(R.id.shop_detail_phone);
		shop_detail_location = (TextView) findViewById(R.id.shop_detail_location);

		shop_comment_list = (ListViewForScrollView) findViewById(R.id.shop_comment_list);
		shop_comment_list.setFocusable(false);
		// Expand/collapse toggle for a comment: a row whose text is limited to 3 lines sets its
		// item's show-content flag to false, and any other line limit sets it true. The adapter
		// then redraws the rows from the flags. The adapter comes from ShopCom, which installs it
		// together with the list's rows.
		shop_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView comment_content = (TextView) view
						.findViewById(R.id.comment_content);
				if (comment_content.getMaxLines() == 3) {
					((AllCommentBean.CommentItem) shop_comment_list
							.getAdapter().getItem(position))
							.setIsShowContent(false);
				} else {
					((AllCommentBean.CommentItem) shop_comment_list
							.getAdapter().getItem(position))
							.setIsShowContent(true);
				}
				adapter.notifyDataSetChanged();
			}
		});

		goods_list = (ListViewForScrollView) findViewById(R.id.goods_list);
		goods_list.setFocusable(false);

		technician_gridview = (GridViewForScrollView) findViewById(R.id.technician_gridview);
		technician_gridview.setFocusable(false);
		// Installed once here while empty; TechnicianDataCallCack later adds the response's items
		// to this same instance.
		technicianAdapter = new AllTechnicianAdapter(this, true, 4);

		technician_gridview.setAdapter(technicianAdapter);
		// Looks the clicked technician up by position in the last technician response; the id is
		// turned into a String by concatenation before it goes into the extra.
		technician_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShopDetailActivity.this,
						TechnicianDetailActivity.class);
				intent.putExtra("id", "" + technicianResponse.getList()
						.get(position).getId());
				intent.putExtra("type_name", shopDetailBean.getType_name());
				startActivity(intent);
			}
		});

		shop_comment_rb = (RatingBar) findViewById(R.id.shop_comment_rb);
		shop_comment_txt = (TextView) findViewById(R.id.shop_comment_txt);
		shop_comment_sum = (TextView) findViewById(R.id.shop_comment_sum);

		rightFavorite.setVisibility(View.VISIBLE);
		button_share.setVisibility(View.VISIBLE);

		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activity != null) {
			activity = null;
		}
		favoriteTabActivity = null;
		// Releases the FavoriteStateManager built in onCreate. The static screen references are
		// cleared first, so destroying any instance drops them for every other open instance too.
		manager.unregisterReceiver();

	}

	/**
	 * Comments are requested by the shop_id extra with the "shop" type; ShopCom handles the
	 * result.
	 */
	private void initComments() {
		CommentManager.requestCommentListData(this, null,
				getIntent().getStringExtra("shop_id"), "shop", new ShopCom());
	}

	/**
	 * Needs the brand and shop ids from shopDetailBean, so it is only called from requestSucceed
	 * after that field is assigned.
	 */
	private void initGoodsPrice() {
		GoodsManager.requestAllGoodsData(this, "1", "2",
				shopDetailBean.getBrand_id(), shopDetailBean.getId(),
				new GoodsPrice());
	}

	private void initTechnicianData() {
		TechnicianManager.requestAllTechnicianData(this, null, null,
				getIntent().getStringExtra("shop_id"),
				new TechnicianDataCallCack());
	}

	/**
	 * This activity is the callback, so the detail response comes back through requestSucceed,
	 * requestFailed or refreshFailed below.
	 */
	@Override
	public void initData() {
		ShopManager.requestShopDetailData(this,
				getIntent().getStringExtra("shop_id"), this);
	}

	/**
	 * Handles the technician list: a non-null list sets the count text and feeds the grid's
	 * adapter, and re-setting the adapter makes the grid rebuild its rows. A null list hides the
	 * whole technician section. Failures leave the section as it is.
	 */
	class TechnicianDataCallCack implements RequestResultCallBack {
		@Override
		public void requestSucceed(Object result) {
			if (result instanceof AllTechnicianBean) {
				technicianResponse = (AllTechnicianBean) result;

				if (technicianResponse.getList() != null) {
					technicianNum.setText("(共" + technicianResponse.getNum()
							+ "个)");
					if (technicianResponse.getList() != null) {
						technicianAdapter.addListItemData(technicianResponse
								.getList());
						technician_gridview.setAdapter(technicianAdapter);
					} else {
						technician_layout.setVisibility(View.GONE);
					}
				} else if (technicianResponse.getList() == null) {
					technician_external_layout.setVisibility(View.GONE);
				}
			}
		}

		public void requestFailed(Object result) {
		}

		@Override
		public void refreshFailed() {
		}
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first; the switch then handles this screen's own views,
		// reusing the blank intent for the comment, goods and technician cases.
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_share:
			// Sharing needs network access and a loaded share title; mPopupWindow and the share
			// fields it shows come from the base class.
			if (NetworkUtil.isNetworkAvailable(this)) {
				if (shopDetailBean != null
						&& shopDetailBean.getShare_title() != null) {
					mPopupWindow.showAtLocation(
							findViewById(R.id.main),
							android.view.Gravity.BOTTOM,
							0, 0);
				}
			} else {
				ToastUtil.show(this, R.string.network_unavailable);
			}
			break;
		case R.id.button_right:
			if (NetworkUtil.isNetworkAvailable(this)) {
				// user was captured in onCreate; without a logged-in user the tap opens the login
				// screen instead.
				if (user != null && user.isLogined()) {
					if (shopDetailBean != null
							&& shopDetailBean.getId() != null) {
						// The same request is sent whether favoriting or unfavoriting; BindBrand
						// decides which way the toggle went from picState when the response
						// succeeds.
						ShopManager.requestFavoriteShop(this,
								shopDetailBean.getId(), new BindBrand());
					}
				} else {
					IntentManager.gotoLogin(this);
				}
			} else {
				ToastUtil.show(this, R.string.network_unavailable);
			}
			break;
		case R.id.more_shop_comment_layout:
			intent.putExtra("id", getIntent().getStringExtra("shop_id"));
			intent.putExtra("type", "shop");
			intent.setClass(this, AllCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.shop_detail_location_layout:
			intent = new Intent(this, MapActivity.class);
			// Passes the coordinates, a "brand(name)" label, the address and the phone so the map
			// screen can show this shop.
			intent.putExtra("latitude", shopDetailBean.getLat_num());
			intent.putExtra("longitude", shopDetailBean.getLng_num());
			intent.putExtra("name", shopDetailBean.getBrand_name() + "("
					+ shopDetailBean.getName() + ")");
			intent.putExtra("location", shopDetailBean.getLocation());
			intent.putExtra("phone", shopDetailBean.getPhone());
			startActivity(intent);
			break;
		case R.id.shop_detail_phone_layout:
			// The phone number is taken from the displayed text, not the bean. A non-empty number
			// opens a confirmation dialog, and confirming opens the dialer via ACTION_DIAL with a
			// tel: URI; an empty one shows a toast instead.
			if (!TextUtils.isEmpty(shop_detail_phone.getText().toString())) {
				CustomDialog dialog = new CustomDialog(this, "确认拨打?",
						shop_detail_phone.getText().toString(),
						new CustomDialog.OnCustomDialogListener() {
							@Override
							public void callBack(String message) {
								Intent intent = new Intent(
										Intent.ACTION_DIAL, Uri.parse("tel:"
												+ shop_detail_phone.getText()
														.toString()));
								startActivity(intent);
							}
						}, CustomDialog.DialogStyle.HintContent);
				dialog.show();
			} else {
				ToastUtil.show(this, "暂时没收录商家电话，我们会尽快收录");
			}
			break;
		case R.id.goods_layout:
			intent.setClass(this, AllGoodsActivity.class);
			// Both ids come from the loaded bean, matching the ids initGoodsPrice used for this
			// screen's shortened goods list.
			intent.putExtra("brand_id", shopDetailBean.getBrand_id());
			intent.putExtra("shop_id", shopDetailBean.getId());
			startActivity(intent);
			break;
		case R.id.technician_layout:
			intent.setClass(this, AllTechnicianActivity.class);
			intent.putExtra("shop_id", getIntent().getStringExtra("shop_id"));
			intent.putExtra("type_name", shopDetailBean.getType_name());
			startActivity(intent);
			break;
		}

	}

	/**
	 * Overloaded with the method below under the same name; the parameter type decides which
	 * static field is set.
	 */
	public static void setFavoriteTabActivity(FavoriteActivity act) {
		activity = act;
	}

	public static void setFavoriteTabActivity(FavoriteTabActivity act) {
		favoriteTabActivity = act;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void requestSucceed(Object result) {
		super.requestSucceed(result);
		if (result instanceof ShopDetailBean) {
			shopDetailBean = (ShopDetailBean) result;
			technicianTextView.setText(shopDetailBean.getType_name() + "师");

			shareUrl = shopDetailBean.getShareUrl();
			share_title = shopDetailBean.getShare_title();
			share_img = shopDetailBean.getShare_img();
			share_desc = shopDetailBean.getShare_desc();

			ImageLoader.getInstance().displayImage(shopDetailBean.getIcon(),
					titleImage, ImageLoaderManager.getTitleImageOptions());
			titleTextView.setText(shopDetailBean.getBrand_name() + "("
					+ shopDetailBean.getName() + ")");
			smallTitle.setText(shopDetailBean.getBrand_name() + "("
					+ shopDetailBean.getName() + ")");

			try {
				// The score is halved for the five-star bar; for example "8.6" gives 4.3. A null
				// or unparsable score throws and is caught, which leaves the bar at 0.
				float ratings = Float.valueOf(shopDetailBean.getScore());
				shop_detail_title_client_rb.setRating(ratings / 2);
			} catch (Exception e) {
				shop_detail_title_client_rb.setRating(0);
			}

			// useCount

			if (shopDetailBean.getUse_count().equals("0")) {
				shop_detail_title_client.setVisibility(View.GONE);
			} else {
				shop_detail_title_client.setVisibility(View.VISIBLE);
				shop_detail_title_client.setText(shopDetailBean.getUse_count()
						+ "人光顾");
			}

			// Seeds the comment section's rating from the shop score; ShopCom later replaces it
			// with the comment list's overall score when that request succeeds.
			if (shopDetailBean.getScore() != null) {
				try {
					shop_comment_rb.setRating(Float.parseFloat(shopDetailBean
							.getScore()) / 2);
					shop_comment_txt.setText(Float.parseFloat(shopDetailBean
							.getScore()) / 2 + "分");
				} catch (Exception e) {
					shop_comment_rb.setRating(0);
					shop_comment_txt.setText("0分");
				}
			}

			shop_detail_location.setText(shopDetailBean.getLocation());
			shop_detail_phone.setText(shopDetailBean.getPhone());

			buyerGuide.setText(shopDetailBean.getDescription());

			List<ShopDetailBean.ShopRight> shop_right = shopDetailBean.getShop_right();

			// A null list, or one with fewer than two entries, hides the entire rights block.
			if (shop_right != null && shop_right.size() >= 2) {
				equity_layout.setVisibility(View.VISIBLE);
				// The first entry always goes to slot One and the last shown entry always to slot
				// Five. With 3 entries, slots One, Two and Five are used; with 2, slots One and
				// Five; with 4, slots One, Two, Three and Five.
				if (shop_right.size() == 3) {
					equityFour.setVisibility(View.GONE);
					equityThree.setVisibility(View.GONE);
					moneyOne.setText(shop_right.get(0).getMoney());
					discountOne.setText(shop_right.get(0).getDiscount() + "折");
					moneyTwo.setText(shop_right.get(1).getMoney());
					discountTwo.setText(shop_right.get(1).getDiscount() + "折");
					moneyFive.setText(shop_right.get(2).getMoney());
					discountFive.setText(shop_right.get(2).getDiscount() + "折");
				} else if (shop_right.size() == 2) {
					equityFour.setVisibility(View.GONE);
					equityThree.setVisibility(View.GONE);
					equityTwo.setVisibility(View.GONE);
					moneyOne.setText(shop_right.get(0).getMoney());
					discountOne.setText(shop_right.get(0).getDiscount() + "折");
					moneyFive.setText(shop_right.get(1).getMoney());
					discountFive.setText(shop_right.get(1).getDiscount() + "折");
				} else if (shop_right.size() == 4) {
					equityFour.setVisibility(View.GONE);
					moneyThree.setText(shop_right.get(2).getMoney());
					discountThree.setText(shop_right.get(2).getDiscount()
							+ "折");

					moneyOne.setText(shop_right.get(0).getMoney());
					discountOne.setText(shop_right.get(0).getDiscount() + "折");
					moneyTwo.setText(shop_right.get(1).getMoney());
					discountTwo.setText(shop_right.get(1).getDiscount() + "折");
					moneyFive.setText(shop_right.get(3).getMoney());
					discountFive.setText(shop_right.get(3).getDiscount() + "折");
				} else {
					moneyThree.setText(shop_right.get(2).getMoney());
					discountThree.setText(shop_right.get(2).getDiscount()
							+ "折");
					moneyOne.setText(shop_right.get(0).getMoney());
					discountOne.setText(shop_right.get(0).getDiscount() + "折");
					moneyTwo.setText(shop_right.get(1).getMoney());
					discountTwo.setText(shop_right.get(1).getDiscount() + "折");
					moneyFour.setText(shop_right.get(3).getMoney());
					discountFour.setText(shop_right.get(3).getDiscount() + "折");
					moneyFive.setText(shop_right.get(4).getMoney());
					discountFive.setText(shop_right.get(4).getDiscount() + "折");
				}
			} else {
				equity_layout.setVisibility(View.GONE);
			}

			// 是否是关注状态
			if (shopDetailBean.getState().equals("0")) {
				rightFavorite
						.setImageResource(R.drawable.brand_detail_state_unfavorited);
				picState = false;
			} else {
				rightFavorite
						.setImageResource(R.drawable.brand_detail_state_favorited);
				picState = true;
			}

			// The follow-up requests start only after the details are stored, because
			// initGoodsPrice needs the brand id from the bean.
			initComments();
			initGoodsPrice();
			initTechnicianData();

			// The scroll view is made visible only once the detail fields have been filled.
			sv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs after a successful favorite request. It flips the icon and picState according to the
	 * old picState, shows a toast and broadcasts the new state with the shop id. The broadcast
	 * also reaches this screen's own FavoriteStateManager callback, which sets the same state
	 * again.
	 */
	private class BindBrand implements RequestResultCallBack {

		@Override
		public void requestSucceed(Object result) {
			if (picState) {
				rightFavorite
						.setImageResource(R.drawable.brand_detail_state_unfavorited);
				ToastUtil.show(ShopDetailActivity.this, "取消收藏！");
				FavoriteStateManager.sendFavBroadcast(ShopDetailActivity.this,
						FavoriteStateManager.FavoriteStyle.Shop, false, shopDetailBean.getId());
				picState = false;
			} else {
				rightFavorite
						.setImageResource(R.drawable.brand_detail_state_favorited);
				ToastUtil.show(ShopDetailActivity.this, "收藏成功！");
				FavoriteStateManager.sendFavBroadcast(ShopDetailActivity.this,
						FavoriteStateManager.FavoriteStyle.Shop, true, shopDetailBean.getId());
				picState = true;
			}
			// Each registered favorite screen is asked to refresh, so a list screen opened before
			// this one reflects the change.
			if (activity != null) {
				activity.changeFavoriteState();
			}
			if (favoriteTabActivity != null) {
				favoriteTabActivity.changeFavoriteState();
			}

		}

		@Override
		public void requestFailed(Object result) {
		}

		@Override
		public void refreshFailed() {
			// A failed refresh is treated as a lost session, so the user is sent to log in.
			IntentManager.intentLoginActivity(ShopDetailActivity.this);
		}

	}

	@Override
	public void requestFailed(Object result) {
		super.requestFailed(result);
	}

	@Override
	public void refreshFailed() {
		super.refreshFailed();
		// As with the favorite request, a failed refresh of the detail request sends the user to
		// the login screen.
		IntentManager.intentLoginActivity(this);
	}

	/**
	 * Handles the shortened goods list: a non-null list sets the count and gets a new adapter and
	 * click handler, and a null list hides the goods section.
	 */
	private class GoodsPrice implements RequestResultCallBack {

		@Override
		public void requestSucceed(Object result) {
			if (result instanceof AllGoodsBean) {
				response = (AllGoodsBean) result;
				if (response.getList() != null) {
					total.setText("(共" + response.getNum() + "个)");
					goods_list.setAdapter(new AllGoodsAdapter(
							ShopDetailActivity.this, response.getList(), 2,
							true));
					goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The clicked item is looked up by position in the stored response,
							// along with the shop_id extra and the item's name.
							GoodsDetailActivity.gotoGoodsDetail(
									ShopDetailActivity.this,
									response.getList().get(position).getId(),
									getIntent().getStringExtra("shop_id"),
									response.getList().get(position).getName());
						}
					});
				} else if (response.getList() == null) {
					goods_external_layout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void requestFailed(Object result) {
		}

		@Override
		public void refreshFailed() {
		}
	}

	/**
	 * Handles the comment preview. It replaces the rating with the list's overall score, halved
	 * with the same fallback to 0 as the shop score. Every item is marked to show its content
	 * before the adapter is built. A null data list, or a failed request, hides the whole comment
	 * section.
	 */
	private class ShopCom implements RequestResultCallBack {

		@Override
		public void requestSucceed(Object result) {
			if (result instanceof AllCommentBean) {
				AllCommentBean response = (AllCommentBean) result;
				if (response.getData() != null) {
					LogUtil.d(TAG, response.getAllscore());
					try {
						shop_comment_rb.setRating(Float.parseFloat(response
								.getAllscore()) / 2);
						shop_comment_txt.setText(Float.parseFloat(response
								.getAllscore()) / 2 + "分");
					} catch (Exception e) {
						shop_comment_rb.setRating(0);
						shop_comment_txt.setText("0分");
					}

					totalEvaluate.setText("评价(" + response.getNum() + "条)");
					List<AllCommentBean.CommentItem> list = response.getData();
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setIsShowContent(true);
					}
					adapter = new AllCommentAdapter(ShopDetailActivity.this,
							list, 2);
					shop_comment_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// The "view all" link appears only when the total count exceeds 2; for
					// example, a count of 5 shows it and a count of 2 hides it.
					if (response.getNum() > 2) {
						more_shop_comment_layout.setVisibility(View.VISIBLE);
						shop_comment_sum.setText("查看全部评价");
					} else {
						more_shop_comment_layout.setVisibility(View.GONE);
					}
				} else {
					comment_external_Layout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void requestFailed(Object result) {
			comment_external_Layout.setVisibility(View.GONE);
		}

		@Override
		public void refreshFailed() {
		}
	}
}
