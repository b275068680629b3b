/*
 * Shows the user's favourite shops and favourite products as two tabs that share one
 * pull-to-refresh list with swipe-to-delete rows. Tab clicks swap the adapter in, and each list
 * request goes through ShopManager or GoodsManager with this activity as its callback;
 * requestSucceed fills the active tab's adapter, and the request callbacks roll back page counters
 * on failure. Swipe deletes send a favourite-toggle request whose BindBrand or BindProduct
 * callback drops the row. Detail screens opened from the list can call changeFavoriteState, and
 * onResume then reloads the active tab from page 1.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.FavoriteGoodsAdapter;
import com.fenvetix.hicard.activity.adapter.FavoriteShopAdapter;
import com.fenvetix.hicard.activity.base.BaseNetActivity;
import com.fenvetix.hicard.activity.bean.FavoriteProductsBean;
import com.fenvetix.hicard.activity.bean.FavoriteShopsBean;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.GoodsManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.ShopManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.DensityUtil;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 优惠tab页----收藏
 */
public class FavoriteActivity extends BaseNetActivity {

	private static final String TAG = "FavoriteActivity";

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	// 商户
	private FavoriteShopAdapter adapter;
	/**
	 * Last shop-list response; kept only so its data and total can be read for the page just
	 * received.
	 */
	private FavoriteShopsBean response;
	// 商品
	private FavoriteGoodsAdapter itemAdapter;
	private FavoriteProductsBean productsResponse;

	/**
	 * Set by changeFavoriteState and cleared by onResume once the active tab has been reloaded.
	 */
	private boolean isChangeFavoriteState = false;
	/**
	 * Row position of the last click or swipe, or -1 before any; the delete callbacks remove the
	 * row at this index.
	 */
	private int mPosition = -1;

	/**
	 * Selects which tab the shared list, initData and requestSucceed work on.
	 */
	private boolean isMerchant = true;
	private TextView merchant, item;
	/**
	 * Last page requested for each tab, starting at 1; pull-down resets it, and pull-up raises it
	 * before the request is sent.
	 */
	public int page = 1, productsPage = 1;
	// Set while a pull-up request for the next page of that tab is outstanding.
	private boolean shopsLoadingMore = false, productsLoadingMore = false;

	private LinearLayout no_data;
	private TextView no_data_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// these views present.
		setContentView(R.layout.activity_discount_tab);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();

		initLoad(true);

		merchant = (TextView) findViewById(R.id.merchant);
		item = (TextView) findViewById(R.id.item);
		merchant.setOnClickListener(this);
		item.setOnClickListener(this);

		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);

		no_data = (LinearLayout) findViewById(R.id.no_data);
		no_data_hint = (TextView) findViewById(R.id.no_data_hint);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.common_list);
		listView = pullToRefreshListView.getRefreshableView();
		// BOTH lets a pull from the top reload page 1 and a pull from the bottom load the next
		// page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetworkUtil.isNetworkAvailable(FavoriteActivity.this)) {
					// Pull-down restarts the active tab at page 1; pull-up marks that tab as
					// loading more and asks for the next page, so page 2 becomes a request for
					// page 3.
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						if (isMerchant) {
							page = 1;
							initData(page);
						} else {
							productsPage = 1;
							initData(productsPage);
						}

					} else {
						if (isMerchant) {
							shopsLoadingMore = true;
							initData(++page);
						} else {
							productsLoadingMore = true;
							initData(++productsPage);
						}
					}
				} else {
					// Without a network no request is sent, so nothing else would end the refresh;
					// the indicator is closed here after a one-second delay.
					pullToRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshListView.onRefreshComplete();
						}
					}, 1000);
					ToastUtil.show(FavoriteActivity.this, R.string.network_unavailable);
				}

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPosition = position;
				if (isMerchant) {// 商户
					ShopDetailActivity.setFavoriteTabActivity(FavoriteActivity.this);
					// The click position is passed straight to the list's own adapter, whereas the
					// swipe handler below adds one to its position before the same lookup.
					FavoriteShopsBean.FavoriteBrandsItem data = (FavoriteShopsBean.FavoriteBrandsItem) listView.getAdapter().getItem(position);
					ShopDetailActivity.gotoShopDetail(FavoriteActivity.this, data.getShop_id(), data.getBrand_name(),
							data.getName(), position);
				} else {// 项目
					GoodsDetailActivity.setFavoriteTabActivity(FavoriteActivity.this);
					FavoriteProductsBean.FavoriteProductsItem data = (FavoriteProductsBean.FavoriteProductsItem) listView.getAdapter().getItem(position);
					GoodsDetailActivity.gotoGoodsDetail(FavoriteActivity.this, data.getId(), data.getShop_id(),
							data.getName());
				}

			}
		});

		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF7, 0x55, 0x49)));
				// set item margins
				deleteItem.setMargins(0, 0, 0, 0);
				// set item width
				deleteItem.setWidth(DensityUtil.dip2px(FavoriteActivity.this, 90));
				// set a icon
				deleteItem.setIcon(R.drawable.shanchu);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		((SwipeMenuListView) listView).setMenuCreator(creator);
		((SwipeMenuListView) listView).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				mPosition = position;
				switch (index) {
				case 0:// 删除
					UserBean user = UserManager.getInstance(FavoriteActivity.this).getUser();
					// Unfavouriting needs a signed-in user; otherwise the login screen is opened
					// and nothing is removed.
					if (user != null && user.isLogined()) {
						if (isMerchant) {
							// The swipe position is one less than the index in the list's adapter,
							// hence position + 1; mPosition keeps the unshifted value for
							// adapter.removeItem.
							FavoriteShopsBean.FavoriteBrandsItem data = (FavoriteShopsBean.FavoriteBrandsItem) listView.getAdapter().getItem(position + 1);
							ShopManager.requestFavoriteShop(FavoriteActivity.this, data.getShop_id(), new BindBrand());
						} else {
							FavoriteProductsBean.FavoriteProductsItem data = (FavoriteProductsBean.FavoriteProductsItem) listView.getAdapter().getItem(position + 1);
							GoodsManager.requestFavoriteGoods(FavoriteActivity.this, data.getId(), new BindProduct());
						}
					} else {
						IntentManager.gotoLogin(FavoriteActivity.this);
					}
					break;
				default:
					break;
				}
			}
		});

		adapter = new FavoriteShopAdapter(this);
		itemAdapter = new FavoriteGoodsAdapter(this);
		// The first load is for the shop tab, since isMerchant starts as true.
		initData(page);

	}

	/**
	 * The parameter shadows the page field and is sent as a string; the response comes back to
	 * this activity's requestSucceed or failure callbacks.
	 */
	public void initData(int page) {
		if (isMerchant) {// 商铺
			ShopManager.requestFavoriteShopList(this, page + "", this);
		} else {// 项目
			GoodsManager.requestFavoriteGoodsList(this, page + "", this);
		}
	}

	/**
	 * 刷新列表
	 */
	public void refrashList() {
		// Hides both the list and the empty view and shows the loading indicator, ready for a
		// first fetch of a tab.
		pullToRefreshListView.setVisibility(View.INVISIBLE);
		no_data.setVisibility(View.GONE);
		setReloadGone();
		setLoadingVisible();
	}

	@Override
	public void initData() {
		if (isMerchant) {
			page = 1;
			initData(page);
		} else {
			productsPage = 1;
			initData(productsPage);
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
		MobclickAgent.onResume(this);

		// 先判断空，然后有没有做收藏状态改变
		if (isMerchant) {
			if (adapter != null) {
				if (mPosition != -1 && isChangeFavoriteState) {
					adapter.clearList();
					page = 1;
					initData(page);
					isChangeFavoriteState = false;
				}
			}
		} else {
			if (itemAdapter != null) {
				if (mPosition != -1 && isChangeFavoriteState) {
					itemAdapter.clearList();
					productsPage = 1;
					initData(productsPage);
					isChangeFavoriteState = false;
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_back:
			FavoriteActivity.this.finish();
			break;
		case R.id.merchant:
			v.setBackgroundResource(R.drawable.left_checked);
			item.setBackgroundResource(R.drawable.right_unchecked);

			item.setTextColor(Color.WHITE);
			merchant.setTextColor(Color.BLACK);
			// isMerchant must be set before initData so the request goes to the shop list; a tab
			// whose adapter already holds rows is shown again without a new request.
			isMerchant = true;
			listView.setAdapter(adapter);
			if (adapter.getList().size() == 0) {
				refrashList();
				page = 1;
				initData(page);
			} else {
				no_data.setVisibility(View.GONE);
				setLoadingGone();
				setReloadGone();
				pullToRefreshListView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.item:
			v.setBackgroundResource(R.drawable.right_checked);
			merchant.setBackgroundResource(R.drawable.left_unchecked);

			item.setTextColor(Color.BLACK);
			merchant.setTextColor(Color.WHITE);
			isMerchant = false;
			listView.setAdapter(itemAdapter);
			if (itemAdapter.getList().size() == 0) {
				refrashList();
				productsPage = 1;
				initData(productsPage);
			} else {
				no_data.setVisibility(View.GONE);
				setLoadingGone();
				setReloadGone();
				pullToRefreshListView.setVisibility(View.VISIBLE);
			}
			break;

		}
	}

	/**
	 * 商户详情或项目详情 点击收藏或取消收藏返回后 该页列表状态更新
	 */
	public void changeFavoriteState() {
		// The flag is only raised once the list has an adapter, so a report that arrives before
		// any list is shown is dropped.
		if (null != listView && listView.getAdapter() != null) {
			isChangeFavoriteState = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:
			// Result 10000 reloads the active tab; 10001 closes this screen and opens
			// HomeActivity.
			if (resultCode == 10000) {
				initData();
			}
			if (resultCode == 10001) {
				finish();
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestSucceed(Object result) {
		super.requestSucceed(result);
		// Each response ends the pull indicator first, even one for the other tab.
		pullToRefreshListView.onRefreshComplete();
		if (isMerchant) {
			if (result instanceof FavoriteShopsBean) {
				shopsLoadingMore = false;
				response = (FavoriteShopsBean) result;
				if (response.getData() != null) {
					no_data.setVisibility(View.GONE);
					// Page 1 replaces the list; a later page is appended only while it is within
					// the reported total, so with a total of 3 a request for page 4 only shows a
					// toast.
					if (page == 1) {
						pullToRefreshListView.setVisibility(View.VISIBLE);
						adapter.clearList();
						adapter.addListItemData(response.getData());
						listView.setAdapter(adapter);
					} else {
						if (page <= response.getTotal()) {
							adapter.addListItemData(response.getData());
						} else {
							ToastUtil.show(this, R.string.nothing);
						}
					}
				} else {
					if (null != adapter) {
						adapter.clearList();
					}
					pullToRefreshListView.setVisibility(View.INVISIBLE);
					no_data.setVisibility(View.VISIBLE);
					no_data_hint.setText("您还没有收藏商户");
				}
			} else if (result instanceof FavoriteProductsBean && productsLoadingMore) {
				productsLoadingMore = false;
				if (productsPage > 1) {
					productsPage--;
				}
			}
		} else {
			if (result instanceof FavoriteProductsBean) {
				productsLoadingMore = false;
				productsResponse = (FavoriteProductsBean) result;
				if (productsResponse.getData() != null) {
					no_data.setVisibility(View.GONE);
					if (productsPage == 1) {
						pullToRefreshListView.setVisibility(View.VISIBLE);
						itemAdapter.clearList();
						itemAdapter.addListItemData(productsResponse.getData());
						listView.setAdapter(itemAdapter);
					} else {
						if (productsPage <= productsResponse.getTotal()) {
							itemAdapter.addListItemData(productsResponse.getData());
						} else {
							ToastUtil.show(this, R.string.nothing);
						}
					}
				} else {
					if (null != itemAdapter) {
						itemAdapter.clearList();
					}
					pullToRefreshListView.setVisibility(View.INVISIBLE);
					no_data.setVisibility(View.VISIBLE);
					no_data_hint.setText("您还没有收藏项目");
				}
			} else if (result instanceof FavoriteShopsBean && shopsLoadingMore) {
				shopsLoadingMore = false;
				if (page > 1) {
					page--;
				}
			}
		}
	}

	@Override
	public void requestFailed(Object result) {
		super.requestFailed(result);
		pullToRefreshListView.onRefreshComplete();
		rollBackLoadMore();

		// A list with no adapter, or one whose count is 2, is treated as holding no data rows; a
		// non-null failure result then shows the empty view, and a null one shows the reload
		// control.
		if (listView.getAdapter() == null || listView.getAdapter().getCount() == 2) {
			pullToRefreshListView.setVisibility(View.INVISIBLE);
			if (result != null) {
				setReloadGone();
				no_data.setVisibility(View.VISIBLE);
			} else {
				setReloadVisible();
				no_data.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void refreshFailed() {
		super.refreshFailed();
		pullToRefreshListView.onRefreshComplete();
		rollBackLoadMore();
		if (listView.getAdapter() == null || listView.getAdapter().getCount() == 2) {
			pullToRefreshListView.setVisibility(View.INVISIBLE);
			setReloadVisible();
			no_data.setVisibility(View.GONE);
		}
		// After tidying the list the login screen is opened whatever state the list is in.
		IntentManager.intentLoginActivity(this);
	}

	/**
	 * Steps back the counter of an outstanding pull-up that brought no rows, so that page is asked
	 * for again.
	 */
	private void rollBackLoadMore() {
		// Counters never go below 1, so a failed pull-down on page 1 leaves them unchanged; both
		// flags are cleared because a failure callback does not say which tab it was for.
		if (shopsLoadingMore && page > 1) {
			page--;
		}
		if (productsLoadingMore && productsPage > 1) {
			productsPage--;
		}
		shopsLoadingMore = false;
		productsLoadingMore = false;
	}

	/**
	 * Callback for unfavouriting a shop from the swipe menu; on success it removes the swiped row
	 * and shows the shop empty hint once no shops remain.
	 */
	private class BindBrand implements RequestResultCallBack {

		public void requestSucceed(Object result) {
			if (mPosition != -1) {
				adapter.removeItem(mPosition);
			}
			ToastUtil.show(FavoriteActivity.this, "取消收藏！");
			if (adapter.getCount() == 0) {
				pullToRefreshListView.setVisibility(View.INVISIBLE);
				no_data.setVisibility(View.VISIBLE);
				no_data_hint.setText("您还没有收藏商户");
			}
		}

		/**
		 * A failed unfavourite leaves the row in place with no message.
		 */
		public void requestFailed(Object result) {
		}

		public void refreshFailed() {
			IntentManager.intentLoginActivity(FavoriteActivity.this);
		}
	}

	/**
	 * Product counterpart of BindBrand, working on itemAdapter and the product empty hint.
	 */
	private class BindProduct implements RequestResultCallBack {

		public void requestSucceed(Object result) {
			if (mPosition != -1) {
				itemAdapter.removeItem(mPosition);
			}
			ToastUtil.show(FavoriteActivity.this, "取消收藏！");
			if (itemAdapter.getCount() == 0) {
				pullToRefreshListView.setVisibility(View.INVISIBLE);
				no_data.setVisibility(View.VISIBLE);
				no_data_hint.setText("您还没有收藏项目");
			}
		}

		public void requestFailed(Object result) {
		}

		public void refreshFailed() {
			IntentManager.intentLoginActivity(FavoriteActivity.this);
		}
	}

}
