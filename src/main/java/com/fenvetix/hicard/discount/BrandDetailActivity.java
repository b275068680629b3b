/*
 * Shows one brand's header and its branches, and lets a logged-in user favourite or unfavourite
 * the brand. onCreate reads brand_id and brand_name from the intent and starts two separate HTTP
 * tasks: one for the brand detail and one for page 1 of the branches. Each reply goes to its own
 * inner HandleRequestInterface class. The brand reply fills the header and sets isFavorited, which
 * decides the button image and which request the button sends next. The Favorite handler changes
 * that state only on success. When the static brandListActivity is set, the handler also writes
 * the new state into the list row at that list's getFavoritePos().
 */
package com.fenvetix.hicard.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.ShopDetailActivity;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.discount.bean.BranchsResponse;
import com.fenvetix.hicard.discount.bean.BrandResponse;
import com.fenvetix.hicard.discount.bean.BrandsResponse;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 品牌详情：按 "brand_id" 取得品牌信息和它的分店列表，可收藏/取消收藏品牌，点分店打开商家详情。
 * 从品牌列表打开时，收藏状态的改变也写回列表里的那一项（见 setBrandListActivity）。
 */
public class BrandDetailActivity extends FontActivity implements View.OnClickListener {
	private static final String TAG = "BrandDetailActivity";

	/** 打开本页面的品牌列表；由列表在打开前设置，本页面销毁时清除 */
	private static BrandListActivity brandListActivity;

	/**
	 * Sent as id to the brand, branch and unfavourite requests, and as brand_id to the favourite
	 * request.
	 */
	private String brandId;
	/**
	 * Used as the screen title, passed to the branch adapter, and forwarded to each shop detail
	 * screen.
	 */
	private String brandName;
	private ImageView favoriteBtn;
	private ListView branchListView;
	/**
	 * Set only from the brand reply (state == 1) or from a successful Favorite result; onClick
	 * reads it to choose between unbind and bind.
	 */
	private boolean isFavorited = false;

	/**
	 * Static, so it can be set before this activity exists. Only one reference is held, so a
	 * second detail screen replaces it, and whichever screen is destroyed first clears it for
	 * both.
	 */
	public static void setBrandListActivity(BrandListActivity activity) {
		brandListActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);
		PushAgent.getInstance(this).onAppStart();
		// getStringExtra returns null when an extra is absent; neither value is checked here.
		brandId = getIntent().getStringExtra("brand_id");
		brandName = getIntent().getStringExtra("brand_name");

		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.textview_title);
		mTitle.setText(brandName);

		// 品牌信息返回后才知道收藏状态，在此之前不显示收藏按钮
		favoriteBtn = (ImageView) findViewById(R.id.button_right);
		favoriteBtn.setVisibility(View.INVISIBLE);
		favoriteBtn.setOnClickListener(this);

		branchListView = (ListView) findViewById(R.id.branch_list);
		branchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the adapter set in Branchs, which serves BranchsItem rows.
				BranchsResponse.BranchsItem item = (BranchsResponse.BranchsItem) branchListView.getAdapter().getItem(position);
				Intent intent = new Intent(BrandDetailActivity.this, ShopDetailActivity.class);
				// The shop screen gets the branch id, this brand's name and the branch's own
				// score.
				intent.putExtra("shop_id", item.getId());
				intent.putExtra("brand_name", brandName);
				intent.putExtra("score", item.getScore());
				startActivity(intent);
			}
		});

		// The two requests do not depend on each other, so the header and the list can fill in
		// either order.
		initBrand();
		initBranchs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference, so once this screen is gone no Favorite result touches the
		// list and this class no longer holds it.
		brandListActivity = null;
	}

	private void initBrand() {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("id", brandId));
		UserBean user = UserManager.getInstance(this).getUser();
		// user_id is sent only for a logged-in user; anonymous requests carry only the brand id.
		if (user != null && user.isLogined()) {
			requestParams.add(new BasicNameValuePair("user_id", user.getId() + ""));
		}
		BaseHttpTask brandHttpTask = new BaseHttpTask(this, HttpAPI.getBrandUrl(), requestParams, new Brand());
		brandHttpTask.execute();
	}

	private void initBranchs() {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("id", brandId));
		// Only page 1 is ever requested; this screen does no paging.
		requestParams.add(new BasicNameValuePair("p", "1"));
		BDLocation location = UserManager.getInstance(this).getLocation();
		// Coordinates are sent only when a location is known. Each double is turned into a string
		// by concatenation, e.g. 31.2 becomes "31.2".
		if (location != null) {
			requestParams.add(new BasicNameValuePair("lat", location.getLatitude() + ""));
			requestParams.add(new BasicNameValuePair("lng", location.getLongitude() + ""));
		}
		BaseHttpTask branchsHttpTask = new BaseHttpTask(this, HttpAPI.getBranchsUrl(), requestParams, new Branchs(), false);
		branchsHttpTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_right:
			UserBean user = UserManager.getInstance(this).getUser();
			// Without a logged-in user the button only opens login; no request is sent and
			// isFavorited is left as it is.
			if (user == null || !user.isLogined()) {
				Intent intent2Login = new Intent(this, LoginActivity.class);
				startActivity(intent2Login);
			} else if (isFavorited) {
				// 参数名与品牌列表相同：取消收藏用 user_id/id，收藏用 id/brand_id
				ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
				requestParams.add(new BasicNameValuePair("user_id", user.getId() + ""));
				requestParams.add(new BasicNameValuePair("id", brandId));
				// Favorite(false) carries the target state, which is applied only if the server
				// reports success.
				BaseHttpTask delFavoriteHttpTask = new BaseHttpTask(this, HttpAPI.getDelFavoriteUrl(), requestParams, new Favorite(false), false);
				delFavoriteHttpTask.execute();
			} else {
				ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
				requestParams.add(new BasicNameValuePair("id", user.getId() + ""));
				requestParams.add(new BasicNameValuePair("brand_id", brandId));
				BaseHttpTask bindBrandHttpTask = new BaseHttpTask(this, HttpAPI.getBindBrandUrl(), requestParams, new Favorite(true), false);
				bindBrandHttpTask.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Also makes the button visible, so its first call (from the brand reply) is what reveals the
	 * button.
	 */
	private void showFavoriteState() {
		favoriteBtn.setVisibility(View.VISIBLE);
		if (isFavorited) {
			favoriteBtn.setImageResource(R.drawable.brand_detail_state_favorited);
		} else {
			favoriteBtn.setImageResource(R.drawable.brand_detail_state_unfavorited);
		}
	}

	/**
	 * If the reply is null, failed or has no data, the header keeps its layout defaults and the
	 * favourite button stays hidden.
	 */
	private class Brand implements HandleRequestInterface {

		@Override
		public void handleRequestResult(String result) {
			BrandResponse response = GsonUtil.jsonToBean(result, BrandResponse.class);
			if (response != null && response.isSuccess() && response.getData() != null) {
				BrandResponse.BrandDetail brand = response.getData();
				// The picture and the logo fall back to the big and medium default images.
				ImageManager.getInstance(BrandDetailActivity.this).displayImage((ImageView) findViewById(R.id.brand_picture), brand.getPicture(), R.drawable.default_picture_big);
				ImageManager.getInstance(BrandDetailActivity.this).displayImage((ImageView) findViewById(R.id.brand_logo), brand.getIcon(), R.drawable.default_picture_medium);
				((TextView) findViewById(R.id.brand_name)).setText(brand.getName());
				((TextView) findViewById(R.id.brand_branch)).setText("(" + brand.getBranch_count() + "家分店)");
				((TextView) findViewById(R.id.brand_lable)).setText(brand.getLable());
				((TextView) findViewById(R.id.brand_high_dis)).setText(brand.getHigh_dis() + "折");
				((TextView) findViewById(R.id.discount_desc)).setText(brand.getDic_desc());
				// 分数满分 10，星级为其一半
				((RatingBar) findViewById(R.id.brand_rb)).setRating(Float.parseFloat(brand.getScore()) / 2);
				// Any state other than 1, e.g. 0, shows as not favourited.
				isFavorited = brand.getState() == 1;
				showFavoriteState();
			}
		}

		@Override
		public void handleNetworkUnavailable() {
			Toast.makeText(BrandDetailActivity.this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void refreshFailed() {

		}
	}

	/**
	 * Sets the adapter only on success. Both failure callbacks do nothing, so a failed load leaves
	 * the list empty with no message.
	 */
	private class Branchs implements HandleRequestInterface {

		@Override
		public void handleRequestResult(String result) {
			BranchsResponse response = GsonUtil.jsonToBean(result, BranchsResponse.class);
			if (response != null && response.isSuccess() && response.getData() != null) {
				// A new adapter is built for each successful reply, replacing any earlier one.
				branchListView.setAdapter(new BrandBranchListAdapter(BrandDetailActivity.this, response.getData(), brandName));
			}
		}

		@Override
		public void handleNetworkUnavailable() {

		}

		@Override
		public void refreshFailed() {

		}
	}

	/**
	 * 收藏或取消收藏的结果；成功后改按钮，并把新状态写回打开本页面的品牌列表的那一项
	 */
	private class Favorite implements HandleRequestInterface {

		/**
		 * Target state: true for the bind request, false for the unbind request.
		 */
		private boolean mFavorite;

		public Favorite(boolean favorite) {
			this.mFavorite = favorite;
		}

		@Override
		public void handleRequestResult(String result) {
			BaseResponse response = GsonUtil.jsonToBean(result, BaseResponse.class);
			if (response != null && response.isSuccess()) {
				// Local state changes only after the server confirms, so a failed request keeps
				// the button as it was.
				isFavorited = mFavorite;
				showFavoriteState();
				ToastUtil.show(BrandDetailActivity.this, mFavorite ? "收藏成功！" : "取消收藏！");
				// The row is found by the list's getFavoritePos(), not by brand id, so that
				// position must be the row this screen was opened from. The state is stored as the
				// string "1" or "0".
				if (brandListActivity != null) {
					BrandsResponse.BrandsItem item = (BrandsResponse.BrandsItem) brandListActivity.getBrandListView()
							.getAdapter().getItem(brandListActivity.getFavoritePos());
					item.setState(mFavorite ? "1" : "0");
				}
			}
		}

		@Override
		public void handleNetworkUnavailable() {
			Toast.makeText(BrandDetailActivity.this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void refreshFailed() {
			// On refreshFailed the stored user info is deleted and login opens; isFavorited and
			// the button stay unchanged.
			UserManager.getInstance(BrandDetailActivity.this).deleteUserInfo();
			Intent intent2Login = new Intent(BrandDetailActivity.this, LoginActivity.class);
			startActivity(intent2Login);
		}
	}
}
