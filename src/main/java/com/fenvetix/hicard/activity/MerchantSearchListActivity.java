/*
 * Shows a paged list of merchants that match a search keyword and category id from the launching
 * intent, with three dropdown filters (area, sort, brand) above the list. onCreate reads the
 * extras, registers a favorite listener that updates matching list items, and asks ShopManager for
 * the filter options, which SelectData stores in nearData, sortData and brandData. Picking a
 * filter stores its id in areaid, sortid or brandid and calls refrashList, which resets page to 1
 * and calls initData(page) to send every filter id, the keyword and typeid to
 * ShopManager.requestShopListData. requestSucceed builds a fresh adapter for page 1 and appends
 * later pages. A location refresh also reruns the query from page 1.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.MerchantListAdapter;
import com.fenvetix.hicard.activity.base.BaseListActivity;
import com.fenvetix.hicard.activity.bean.MerchantListBean;
import com.fenvetix.hicard.activity.bean.MerchantListSelectBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.FavoriteStateManager;
import com.fenvetix.hicard.manager.LocationManager;
import com.fenvetix.hicard.manager.ShopManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.GpsUtils;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.CustomDialog;
import com.fenvetix.hicard.view.MerchantPopupWindows;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * 搜索词列表
 *
 */
public class MerchantSearchListActivity extends BaseListActivity {

	private static final String TAG = MerchantSearchListActivity.class
			.getSimpleName();

	/**
	 * Intent extra key whose value becomes keyword; it is read both in onCreate and in
	 * onNewIntent.
	 */
	public static final String HOT_WORD = "hot_word";

	private LinearLayout merchant_secelt_layout;
	private RelativeLayout merchant_near_layout;
	private RelativeLayout merchant_sort_layout;
	private RelativeLayout merchant_brand_layout;
	private ImageView merchant_near_img;
	private ImageView merchant_sort_img;
	private ImageView merchant_brand_img;
	private TextView merchant_near;
	private TextView merchant_sort;
	private TextView merchant_brand;
	private MerchantPopupWindows popupWindows_near;
	private MerchantPopupWindows popupWindows_sort;
	private MerchantPopupWindows popupWindows_brand;

	private TextView merchant_search_edit;
	private ImageView merchant_search_close;

	private TextView merchant_current_location;
	private ImageView merchant_refresh_location;

	private LinearLayout merchant_search_layout;

	private TextView titleTextView;

	private String areaid;// 城市的id
	private String sortid;// 排序的id
	private String brandid;// 品牌的id
	private String keyword;// 搜索词
	/**
	 * Category id from the "id" extra; it is sent with every list request and is also the key for
	 * the filter request and the filter cache lookup.
	 */
	private String typeid;

	private ArrayList<MerchantListSelectBean.MerchantTitle> nearData;// 城市列表的数据集合
	private ArrayList<MerchantListSelectBean.MerchantTitle> sortData;// 排序列表的数据集合
	private ArrayList<MerchantListSelectBean.MerchantTitle> brandData;// 品牌列表的数据集合

	private MerchantListSelectBean titleResponse;
	private MerchantListBean response;
	private MerchantListAdapter adapter;// 列表的适配器

	/**
	 * Reports favorite changes for shops; onDestroy unregisters it.
	 */
	private FavoriteStateManager manager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_list);
		PushAgent.getInstance(this).onAppStart(); // 高级功能统计运行状况
		keyword = getIntent().getStringExtra(HOT_WORD);
		typeid = getIntent().getStringExtra("id");
		// Base list setup runs before the inherited listView, pullToRefreshListView and no_data
		// are used below.
		initListAndData();
		initTitle();
		manager = new FavoriteStateManager(this,FavoriteStateManager.FavoriteStyle.Shop, new FavoriteStateManager.FavoriteStateCallback() {
			@Override
			public void unFavorited(String id) {
				// adapter is only assigned once the first page of results arrives, so a broadcast
				// received before then is ignored.
				if (adapter == null) {
					return;
				}
				ArrayList<MerchantListBean.MerchantItem> array=adapter.getList();
				// Scans every loaded item instead of stopping at the first match, so duplicate ids
				// are all updated, with one notifyDataSetChanged per match; unfavoriting writes
				// "999" and favoriting writes "1" into the item's F field.
				for(int j=0;j<array.size();j++){
					if(array.get(j).getId().equals(id)){
						adapter.getList().get(j).setF("999");
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void favorited(String id) {
				if (adapter == null) {
					return;
				}
				ArrayList<MerchantListBean.MerchantItem> array=adapter.getList();
				for(int j=0;j<array.size();j++){
					if(array.get(j).getId().equals(id)){
						adapter.getList().get(j).setF("1");
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		merchant_secelt_layout = (LinearLayout) findViewById(R.id.merchant_secelt_layout);
		merchant_near_layout = (RelativeLayout) findViewById(R.id.merchant_near_layout);
		merchant_near_layout.setOnClickListener(this);
		merchant_sort_layout = (RelativeLayout) findViewById(R.id.merchant_sort_layout);
		merchant_sort_layout.setOnClickListener(this);
		merchant_brand_layout = (RelativeLayout) findViewById(R.id.merchant_brand_layout);
		merchant_brand_layout.setOnClickListener(this);
		merchant_near_img = (ImageView) findViewById(R.id.merchant_near_img);
		merchant_sort_img = (ImageView) findViewById(R.id.merchant_sort_img);
		merchant_brand_img = (ImageView) findViewById(R.id.merchant_brand_img);
		merchant_near = (TextView) findViewById(R.id.merchant_near);
		merchant_sort = (TextView) findViewById(R.id.merchant_sort);
		merchant_brand = (TextView) findViewById(R.id.merchant_brand);

		merchant_search_edit = (TextView) findViewById(R.id.merchant_search_edit);
		merchant_search_edit.setOnClickListener(this);
		merchant_search_edit.setText(keyword);
		merchant_search_close = (ImageView) findViewById(R.id.merchant_search_close);
		merchant_search_close.setOnClickListener(this);

		merchant_current_location = (TextView) findViewById(R.id.merchant_current_location);
		// Shows the stored address when one exists; otherwise it shows a failure text that asks
		// the user to tap the refresh icon.
		if (LocationManager.hasAddrStr(this)) {
			merchant_current_location.setText("当前:"
					+ UserManager.getInstance(this).getLocation().getAddrStr());
		} else {
			merchant_current_location.setText("当前:"+"定位失败，请点击重试");
		}

		merchant_refresh_location = (ImageView) findViewById(R.id.merchant_refresh_location);
		merchant_refresh_location.setOnClickListener(this);

		// 搜索框
		merchant_search_layout = (LinearLayout) findViewById(R.id.merchant_search_layout);
		merchant_search_layout.setVisibility(View.VISIBLE);

		// 点击列表进入商户详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from whatever adapter the ListView currently holds, and position
                // is also passed on to ShopDetailActivity.
                MerchantListBean.MerchantItem item=(MerchantListBean.MerchantItem)listView.getAdapter().getItem(position);
                ShopDetailActivity.gotoShopDetail(MerchantSearchListActivity.this,item.getId(),item.getBrand_name(),item.getName(),position);
			}
		});

		// Runs last, after the filter bar and its three labels are bound, because SelectData
		// writes to them when the response arrives.
		initSelectData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the favorite callbacks from reaching the adapter after the screen is gone.
		manager.unregisterReceiver();
	}

	// 请求下拉选择数据
	private void initSelectData() {
		// 获取筛选条件
		// 请求数据
		ShopManager.requestShopWhere(this, typeid, new SelectData());
	}

	// 是否隐藏筛选
	private void isSelectGone() {
		// Runs after every SelectData outcome, so the cache for typeid has the final say: on
		// success it can override the visibility that requestSucceed has just set from getData().
		if (ShopManager.getCacheShopWhere(this, typeid) == null) {
			merchant_secelt_layout.setVisibility(View.GONE);
		} else {
			merchant_secelt_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The chosen areaid, sortid and brandid are kept, and filter options are not requested
		// again for the new typeid.
		keyword = intent.getStringExtra(HOT_WORD);
		typeid = intent.getStringExtra("id");
		titleTextView.setText(getIntent().getStringExtra("name"));
		merchant_search_edit.setText(keyword);
		page = 1;
		initData(page);
	}

	@Override
	public void initData(int page) {
		// 请求数据
		ShopManager.requestShopListData(this, page + "", typeid, areaid,
				sortid, brandid, keyword, MerchantSearchListActivity.this);
	}

	// 刷新当前数据
	public void refrashList() {
		// Hides the list and the empty view and shows loading; resetting page to 1 makes
		// requestSucceed replace the adapter instead of appending.
		pullToRefreshListView.setVisibility(View.INVISIBLE);
		no_data.setVisibility(View.GONE);
		setReloadGone();
		setLoadingVisible();
		page = 1;
		initData(page);
	}

	// 监听返回操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes any filter popups built so far, but the event still goes on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindows_near != null) {
				popupWindows_near.dismissPopWindow();
			}
			if (popupWindows_sort != null) {
				popupWindows_sort.dismissPopWindow();
			}
			if (popupWindows_brand != null) {
				popupWindows_brand.dismissPopWindow();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initTitle() {
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.textview_title);
		// Title comes from the "name" extra; the same extra is forwarded when
		// MerchantSearchActivity is opened.
		titleTextView.setText(getIntent().getStringExtra("name"));
		ImageView button_right = (ImageView) findViewById(R.id.button_right);
		button_right.setImageResource(R.drawable.serach);
		button_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees each click first; the switch then handles this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.merchant_near_layout:
			// The arrow turns up when the popup opens, and the popup's dismiss callback turns it
			// back down.
			merchant_near_img.setImageResource(R.drawable.share_list_up);
			// Each popup is built once, on first tap, from nearData as it is at that moment. If the
			// filter request finishes later and replaces nearData, the popup keeps the old list.
			if (popupWindows_near == null) {
				popupWindows_near = new MerchantPopupWindows(this,
						merchant_near_layout, nearData,
						new MerchantPopupWindows.actionCallBack() {
							@Override
							public void dismiss() {
								merchant_near_img
										.setImageResource(R.drawable.share_list_down);
							}

							@Override
							public void childLayoutAction(MerchantListSelectBean.MerchantTitle merchantTitle) {
								// Stores the chosen id for the next request, shows its title on
								// the bar, and reloads from page 1.
								areaid = merchantTitle.getId();
								merchant_near.setText(merchantTitle.getTitle());
								refrashList();
							}
						});
			}
			popupWindows_near.show();
			break;
		case R.id.merchant_sort_layout:
			merchant_sort_img.setImageResource(R.drawable.share_list_up);
			if (popupWindows_sort == null) {
				popupWindows_sort = new MerchantPopupWindows(this,
						merchant_sort_layout, sortData,
						new MerchantPopupWindows.actionCallBack() {
							@Override
							public void dismiss() {
								merchant_sort_img
										.setImageResource(R.drawable.share_list_down);
							}

							@Override
							public void childLayoutAction(MerchantListSelectBean.MerchantTitle merchantTitle) {
								sortid = merchantTitle.getId();
								merchant_sort.setText(merchantTitle.getTitle());
								refrashList();
							}
						});
			}
			popupWindows_sort.show();
			break;
		case R.id.merchant_brand_layout:
			merchant_brand_img.setImageResource(R.drawable.share_list_up);
			if (popupWindows_brand == null) {
				popupWindows_brand = new MerchantPopupWindows(this,
						merchant_brand_layout, brandData,
						new MerchantPopupWindows.actionCallBack() {
							@Override
							public void dismiss() {
								merchant_brand_img
										.setImageResource(R.drawable.share_list_down);
							}

							@Override
							public void childLayoutAction(MerchantListSelectBean.MerchantTitle merchantTitle) {
								brandid = merchantTitle.getId();
								merchant_brand.setText(merchantTitle.getTitle());
								refrashList();
							}
						});
			}
			popupWindows_brand.show();
			break;
		case R.id.merchant_search_layout:
		case R.id.merchant_search_edit:
			// Opens the search screen with the current keyword under "word_key" and forwards the
			// original "id" and "name" extras.
			Intent intent = new Intent(this, MerchantSearchActivity.class);
			intent.putExtra("word_key", keyword);
			intent.putExtra("id", getIntent().getStringExtra("id"));
			intent.putExtra("name", getIntent().getStringExtra("name"));
			startActivity(intent);
			break;
		case R.id.merchant_search_close:// 跳转到new页面，并把搜索词清除
			Intent intent1 = new Intent(this, MerchantSearchActivity.class);
			intent1.putExtra("word_key", "");
			intent1.putExtra("id", getIntent().getStringExtra("id"));
			intent1.putExtra("name", getIntent().getStringExtra("name"));
			startActivity(intent1);
			break;

		case R.id.merchant_refresh_location:
			// Disabled so that taps cannot start overlapping locate requests; it is enabled again
			// right after the dialog when GPS is off, or in onLocationFinish.
			merchant_refresh_location.setClickable(false);
			if (!GpsUtils.isOPen(this)) {
				CustomDialog customDialog = new CustomDialog(this,
						"为了更好的提供服务，请允许嗨卡访问位置信息",
						new CustomDialog.OnCustomDialogListener() {
							@Override
							public void callBack(String string) {
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS); // 此为设置完成后返回到获取界面
								startActivityForResult(intent, 0);
							}
						}, CustomDialog.DialogStyle.HintCanCancel);
				customDialog.show();
				merchant_refresh_location.setClickable(true);
			} else {
				// 启动自定义动画
				Animation operatingAnim = AnimationUtils.loadAnimation(this,
						R.anim.rotate_circle);
				// A linear interpolator makes the refresh icon spin at a constant speed.
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				merchant_refresh_location.startAnimation(operatingAnim);
				merchant_current_location.setText("当前:正在定位中...");
				LocationManager
						.locate(new com.fenvetix.hicard.callback.MyLocationCallBack() {
							@Override
							public void onLocationFinish() {
								// 取消动画
								merchant_refresh_location.clearAnimation();
								if (LocationManager.hasAddrStr(MerchantSearchListActivity.this)) {
									merchant_current_location.setText("当前:"
											+ UserManager
													.getInstance(MerchantSearchListActivity.this)
													.getLocation()
													.getAddrStr());
									// A successful fix restarts the list at page 1; a failed one
									// keeps the current list and only changes the text.
									page = 1;
									initData(page);
								} else {
									merchant_current_location.setText("当前:定位失败，请点击重试");
								}
								merchant_refresh_location.setClickable(true);// 恢复可点击状态
							}
						});
			}

			break;
		}
	}

	/**
	 * Repeats the located-refresh flow from onClick, but without the GPS check and without
	 * disabling the button first.
	 */
	@Override
	public void initData() {
		// 启动自定义动画
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_circle);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		merchant_refresh_location.startAnimation(operatingAnim);
		merchant_current_location.setText("当前:正在定位中...");
		LocationManager
				.locate(new com.fenvetix.hicard.callback.MyLocationCallBack() {
					@Override
					public void onLocationFinish() {
						// 取消动画
						merchant_refresh_location.clearAnimation();
						if (LocationManager.hasAddrStr(MerchantSearchListActivity.this)) {
							merchant_current_location.setText("当前:"
									+ UserManager
											.getInstance(MerchantSearchListActivity.this)
											.getLocation()
											.getAddrStr());
							page = 1;
							initData(page);
						} else {
							merchant_current_location.setText("当前:定位失败，请点击重试");
						}
						merchant_refresh_location.setClickable(true);// 恢复可点击状态
					}
				});
	}

	// 这是顶部id列表的数据更换
	class SelectData implements RequestResultCallBack {

		@Override
		public void requestSucceed(Object result) {
			if (result instanceof MerchantListSelectBean) {
				titleResponse = (MerchantListSelectBean) result;
				// Expects getData() to hold at least three entries, in order area (0), sort (1)
				// and brand (2); each entry's title becomes the bar label and its getData()
				// becomes the popup list.
				if (titleResponse.getData() != null) {
					merchant_secelt_layout.setVisibility(View.VISIBLE);
					MerchantListSelectBean.MerchantTitle nearTitle = titleResponse
							.getData().get(0);
					MerchantListSelectBean.MerchantTitle sortTitle = titleResponse
							.getData().get(1);
					MerchantListSelectBean.MerchantTitle brandTitle = titleResponse
							.getData().get(2);
					nearData = nearTitle.getData();
					sortData = sortTitle.getData();
					brandData = brandTitle.getData();

					merchant_near.setText(nearTitle.getTitle());
					merchant_sort.setText(sortTitle.getTitle());
					merchant_brand.setText(brandTitle.getTitle());
				} else {
					merchant_secelt_layout.setVisibility(View.GONE);
				}
				isSelectGone();
			}
		}

		@Override
		public void requestFailed(Object result) {
			// Failures leave the stored filter lists unchanged and only decide the bar's
			// visibility from the cache.
			isSelectGone();
		}

		@Override
		public void refreshFailed() {
			isSelectGone();
		}
	}

	@Override
	public void requestSucceed(Object result) {
		super.requestSucceed(result);
		if (result instanceof MerchantListBean) {
			response = (MerchantListBean) result;
			if (response.getData() != null) {
				pullToRefreshListView.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				if (page == 1) {
					adapter = new MerchantListAdapter(this, response.getData(),
							true);
					listView.setAdapter(adapter);
				} else {
					if (response.getData().size() > 0) {
						adapter.addListItemData(response.getData());
					} else {
						ToastUtil.show(this, R.string.nothing);
					}

				}
			} else {
				pullToRefreshListView.setVisibility(View.INVISIBLE);
				no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void requestFailed(Object result) {
		super.requestFailed(result);
		// Only a null result switches to the reload view; a non-null failure leaves the views as
		// the base class sets them.
		if (result == null) {
			pullToRefreshListView.setVisibility(View.INVISIBLE);
			setReloadVisible();
		}
	}

	@Override
	public void refreshFailed() {
		super.refreshFailed();
		// Every refresh failure hides the list and offers reload.
		pullToRefreshListView.setVisibility(View.INVISIBLE);
		setReloadVisible();
	}
}
