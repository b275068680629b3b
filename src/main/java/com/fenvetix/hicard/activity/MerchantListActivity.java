/*
 * Shows a paged list of shops for the category id passed in the intent, narrowed by three filter
 * menus for area, sort and brand. The filter menus come from a separate request handled by the
 * inner SelectData callback; picking an entry stores its id and restarts the list at page 1.
 * initData(int) sends the page and the three filter ids to ShopManager with this activity as
 * callback, and requestSucceed either installs a new adapter for page 1 or appends later pages.
 * The no-argument initData locates the device first, then reloads the filters and the first page.
 * The favorite-state manager created in onCreate is released in onDestroy.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.MerchantListAdapter;
import com.fenvetix.hicard.activity.base.BaseListActivity;
import com.fenvetix.hicard.activity.bean.MerchantListBean;
import com.fenvetix.hicard.activity.bean.MerchantListBean.MerchantItem;
import com.fenvetix.hicard.activity.bean.MerchantListSelectBean;
import com.fenvetix.hicard.activity.bean.MerchantListSelectBean.MerchantTitle;
import com.fenvetix.hicard.callback.MyLocationCallBack;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.FavoriteStateManager;
import com.fenvetix.hicard.manager.FavoriteStateManager.FavoriteStateCallback;
import com.fenvetix.hicard.manager.FavoriteStateManager.FavoriteStyle;
import com.fenvetix.hicard.manager.LocationManager;
import com.fenvetix.hicard.manager.ShopManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.GpsUtils;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.CustomDialog;
import com.fenvetix.hicard.view.CustomDialog.DialogStyle;
import com.fenvetix.hicard.view.CustomDialog.OnCustomDialogListener;
import com.fenvetix.hicard.view.MerchantPopupWindows;
import com.fenvetix.hicard.view.MerchantPopupWindows.actionCallBack;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * 商家列表
 */

public class MerchantListActivity extends BaseListActivity {
    private static final String TAG = "MerchantListActivity";
    /**
     * Intent extra keys for the category id and display name; onClick also uses them to forward
     * both values to the search screen.
     */
    public static final String TYPE_ID = "id";
    public static final String TYPE_NAME = "name";
    /**
     * Category id read from the intent in onCreate; it is sent with every filter and list request
     * and is the key for the cached filter lookup.
     */
    private String typeid;
    private MerchantListAdapter adapter;
    /**
     * Keeps the adapter's favorite flags in step with favorite changes made elsewhere; onDestroy
     * calls unregisterReceiver on it.
     */
    private FavoriteStateManager manager;
    private TextView merchant_near;
    private TextView merchant_sort;
    private TextView merchant_brand;
    private ImageView merchant_near_img;
    private ImageView merchant_sort_img;
    private ImageView merchant_brand_img;
    private TextView merchant_current_location;
    private ImageView merchant_refresh_location;
    private RelativeLayout merchant_near_layout;
    private RelativeLayout merchant_sort_layout;
    private RelativeLayout merchant_brand_layout;
    private MerchantPopupWindows popupWindows_near;
    private MerchantPopupWindows popupWindows_sort;
    private MerchantPopupWindows popupWindows_brand;
    /**
     * Option lists for the three popups, taken from entries 0, 1 and 2 of the filter response in
     * SelectData.
     */
    private ArrayList<MerchantTitle> nearData;
    private ArrayList<MerchantTitle> sortData;
    private ArrayList<MerchantTitle> brandData;
    /**
     * Ids chosen in the popups; each stays null until the user picks from that menu and is passed
     * to the list request unchanged, so null means no choice for that menu yet.
     */
    private String areaid;
    private String sortid;
    private String brandid;
    /**
     * Last filter response and last list response, kept after each success callback.
     */
    private MerchantListSelectBean titleResponse;
    private MerchantListBean response;
    private LinearLayout merchant_secelt_layout;
    private TextView titleTextView;
    private ImageView button_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_list);
        PushAgent.getInstance(this).onAppStart();
        // Null if the caller set no id extra; it is then passed as null to both requests.
        typeid = getIntent().getStringExtra(TYPE_ID);
        initListAndData();
        setEnterSwichLayout();
        initTitle();

        // Both callbacks scan the whole current list and rewrite the favorite flag of every item
        // whose id matches, so duplicates are all updated: favorited sets "1", unfavorited sets
        // "999".
        manager = new FavoriteStateManager(this, FavoriteStyle.Shop, new FavoriteStateCallback() {
            @Override
            public void unFavorited(String id) {
                // adapter is only assigned once the first page of results arrives, so a broadcast
                // received before then is ignored.
                if (adapter == null) {
                    return;
                }
                ArrayList<MerchantItem> array = adapter.getList();
                // The loop does not stop at the first match, so notifyDataSetChanged runs once per
                // matching item.
                for (int j = 0; j < array.size(); j++) {
                    if (array.get(j).getId().equals(id)) {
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
                ArrayList<MerchantItem> array = adapter.getList();
                for (int j = 0; j < array.size(); j++) {
                    if (array.get(j).getId().equals(id)) {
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
        merchant_near = (TextView) findViewById(R.id.merchant_near);
        merchant_sort = (TextView) findViewById(R.id.merchant_sort);
        merchant_brand = (TextView) findViewById(R.id.merchant_brand);
        merchant_near_img = (ImageView) findViewById(R.id.merchant_near_img);
        merchant_sort_img = (ImageView) findViewById(R.id.merchant_sort_img);
        merchant_brand_img = (ImageView) findViewById(R.id.merchant_brand_img);
        merchant_current_location = (TextView) findViewById(R.id.merchant_current_location);
        // Shows the last known address if one is stored, otherwise a prompt to tap the refresh
        // icon and retry.
        if (LocationManager.hasAddrStr(this)) {
            merchant_current_location.setText("当前:" + UserManager.getInstance(this).getLocation().getAddrStr());
        } else {
            merchant_current_location.setText("当前:定位失败，请点击重试");
        }
        merchant_refresh_location = (ImageView) findViewById(R.id.merchant_refresh_location);
        merchant_refresh_location.setOnClickListener(this);
        // Reads the item through listView.getAdapter() rather than the adapter field because a
        // ListView with header views wraps its adapter, and position counts from the wrapper; the
        // same position is passed on to the detail screen.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MerchantItem item = (MerchantItem) listView.getAdapter().getItem(position);
                ShopDetailActivity.gotoShopDetail(MerchantListActivity.this, item.getId(), item.getBrand_name(), item
                        .getName(), position);
            }
        });

        // Runs last, after every filter view is bound, because SelectData writes titles and
        // visibility into those views.
        initSelectData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the favorite callbacks so they no longer touch this activity's adapter after it is
        // destroyed.
        manager.unregisterReceiver();
    }

    private void initSelectData() {
        // The result goes to a separate SelectData callback instead of this activity, so filter
        // data never reaches requestSucceed below, which only handles list pages.
        ShopManager.requestShopWhere(this, typeid, new SelectData());
    }

    private void initTitle() {
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.textview_title);
        // Title comes straight from the name extra; it is blank if the extra is absent.
        titleTextView.setText(getIntent().getStringExtra(TYPE_NAME));
        button_right = (ImageView) findViewById(R.id.button_right);
        button_right.setImageResource(R.drawable.serach);
        button_right.setVisibility(View.VISIBLE);
        button_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_right:
                // Forwards the original intent's id and name, not the typeid field, so the search
                // screen gets the same category as this one.
                Intent intent = new Intent(this, MerchantSearchActivity.class);
                intent.putExtra(TYPE_ID, getIntent().getStringExtra(TYPE_ID));
                intent.putExtra(TYPE_NAME, getIntent().getStringExtra(TYPE_NAME));
                startActivity(intent);
                break;
            case R.id.merchant_near_layout:
                // The arrow points up while the popup is open; the dismiss callback turns it back
                // down.
                merchant_near_img.setImageResource(R.drawable.share_list_up);
                if (popupWindows_near == null) {
                    // The popup is built once, with whatever nearData holds at the first tap. If the
                    // filter request has not finished by then, the popup keeps that earlier list
                    // even after nearData is later reassigned.
                    popupWindows_near = new MerchantPopupWindows(this, merchant_near_layout, nearData, new actionCallBack() {
                        @Override
                        public void dismiss() {
                            merchant_near_img.setImageResource(R.drawable.share_list_down);
                        }

                        @Override
                        public void childLayoutAction(MerchantTitle bean) {
                            // Only the area id changes; the sort and brand ids keep their earlier
                            // values, so the three choices combine in the next request.
                            areaid = bean.getId();
                            merchant_near.setText(bean.getTitle());
                            refrashList();
                        }
                    });
                }
                popupWindows_near.show();
                break;
            case R.id.merchant_sort_layout:
                merchant_sort_img.setImageResource(R.drawable.share_list_up);
                if (popupWindows_sort == null) {
                    // Built lazily like the near popup and bound to sortData as it stands at the
                    // first tap.
                    popupWindows_sort = new MerchantPopupWindows(this, merchant_sort_layout, sortData,
                            new actionCallBack() {
                                @Override
                                public void dismiss() {
                                    merchant_sort_img.setImageResource(R.drawable.share_list_down);
                                }

                                @Override
                                public void childLayoutAction(MerchantTitle bean) {
                                    sortid = bean.getId();
                                    merchant_sort.setText(bean.getTitle());
                                    refrashList();
                                }
                            });
                }
                popupWindows_sort.show();
                break;
            case R.id.merchant_brand_layout:
                merchant_brand_img.setImageResource(R.drawable.share_list_up);
                if (popupWindows_brand == null) {
                    // Built lazily like the near popup and bound to brandData as it stands at the
                    // first tap.
                    popupWindows_brand = new MerchantPopupWindows(this, merchant_brand_layout, brandData,
                            new actionCallBack() {
                                @Override
                                public void dismiss() {
                                    merchant_brand_img.setImageResource(R.drawable.share_list_down);
                                }

                                @Override
                                public void childLayoutAction(MerchantTitle bean) {
                                    brandid = bean.getId();
                                    merchant_brand.setText(bean.getTitle());
                                    refrashList();
                                }
                            });
                }
                popupWindows_brand.show();
                break;
            case R.id.merchant_refresh_location:
                // Disabled so taps cannot start a second locate while one is running; both the
                // GPS-off branch and the locate callback turn it back on.
                merchant_refresh_location.setClickable(false);
                if (!GpsUtils.isOPen(this)) {
                    // With GPS off no location is requested; confirming the dialog opens the
                    // system location settings screen.
                    CustomDialog customDialog = new CustomDialog(this, "为了更好的提供服务，请允许嗨卡访问位置信息",
                            new OnCustomDialogListener() {

                                @Override
                                public void callBack(String message) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 0);
                                }
                            }, DialogStyle.HintCanCancel);
                    customDialog.show();
                    merchant_refresh_location.setClickable(true);
                    break;
                }
                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_circle);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                merchant_refresh_location.startAnimation(operatingAnim);
                merchant_current_location.setText("当前:正在定位中...");
                // On success only the shop list is reloaded from page 1; unlike the no-argument
                // initData, the filter menus are not requested again.
                LocationManager.locate(new MyLocationCallBack() {
                    @Override
                    public void onLocationFinish() {
                            merchant_refresh_location.clearAnimation();
                            if (LocationManager.hasAddrStr(MerchantListActivity.this)) {
                                merchant_current_location.setText("当前:"
                                        + UserManager.getInstance(MerchantListActivity.this).getLocation()
                                                .getAddrStr());
                                page = 1;
                                initData(page);
                            } else {
                                merchant_current_location.setText("当前:定位失败，请点击重试");
                            }
                            merchant_refresh_location.setClickable(true);

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(int page) {
        // The page number is sent as a string, e.g. page 2 becomes "2". Because this activity is
        // the callback, results arrive in requestSucceed, requestFailed or refreshFailed.
        ShopManager.requestShopListData(this, page + "", typeid, areaid, sortid, brandid, null, this);
    }

    /**
     * Hides the list and the empty view and shows the loader while the filtered request is
     * pending. Resetting page to 1 makes requestSucceed build a new adapter instead of appending
     * to results from the old filters.
     */
    public void refrashList() {
        pullToRefreshListView.setVisibility(View.INVISIBLE);
        no_data.setVisibility(View.GONE);
        setReloadGone();
        setLoadingVisible();
        page = 1;
        initData(page);
    }

    @Override
    public void initData() {
        // Same locate flow as the refresh button, but it does not disable the button first; the
        // callback still sets it clickable at the end.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_circle);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        merchant_refresh_location.startAnimation(operatingAnim);
        merchant_current_location.setText("当前:正在定位中...");
        LocationManager.locate(new MyLocationCallBack() {
            @Override
            public void onLocationFinish() {
                merchant_refresh_location.clearAnimation();
                if (LocationManager.hasAddrStr(MerchantListActivity.this)) {
                    merchant_current_location.setText("当前:"
                            + UserManager.getInstance(MerchantListActivity.this).getLocation().getAddrStr());
                    // The filter menus are requested again here, and also once in onCreate, so the
                    // filter data can arrive twice and each arrival reassigns nearData, sortData and brandData.
                    initSelectData();
                    page = 1;
                    initData(page);
                } else {
                    merchant_current_location.setText("当前:定位失败，请点击重试");
                }
                merchant_refresh_location.setClickable(true);
            }
        });
    }

    @Override
    public void requestSucceed(Object result) {
        super.requestSucceed(result);
        // Other result types reach only the base class handler above.
        if (result instanceof MerchantListBean) {
            response = (MerchantListBean) result;
            if (response.getData() != null) {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                // Page 1 replaces the adapter and with it the favorite lookup list. Later pages
                // append: if page 3 returns zero items the list stays as it was and a toast is
                // shown instead.
                if (page == 1) {
                    adapter = new MerchantListAdapter(this, response.getData(), true);
                    listView.setAdapter(adapter);
                } else {
                    if (response.getData().size() > 0) {
                        adapter.addListItemData(response.getData());
                    } else {
                        ToastUtil.show(this, R.string.nothing);
                    }
                }
            } else {
                // A null data list, rather than an empty one, is what switches to the no-data
                // view.
                pullToRefreshListView.setVisibility(View.INVISIBLE);
                no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void requestFailed(Object result) {
        super.requestFailed(result);
        // Only a null failure result hides the list and offers reload; any other failure is left
        // to the base class.
        if (result == null) {
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            setReloadVisible();
        }
    }

    @Override
    public void refreshFailed() {
        super.refreshFailed();
        // Unlike requestFailed, every refresh failure hides the list and shows the reload view.
        pullToRefreshListView.setVisibility(View.INVISIBLE);
        setReloadVisible();
    }

    /**
     * Receives the filter-menu response. It expects the data list to hold at least three titles in
     * the order area, sort, brand, each carrying its own option list and default label.
     */
    class SelectData implements RequestResultCallBack {

        @Override
        public void requestSucceed(Object result) {
            if (result instanceof MerchantListSelectBean) {
                titleResponse = (MerchantListSelectBean) result;
                if (titleResponse.getData() != null) {
                    MerchantTitle nearTitle = titleResponse.getData().get(0);
                    MerchantTitle sortTitle = titleResponse.getData().get(1);
                    MerchantTitle brandTitle = titleResponse.getData().get(2);
                    nearData = nearTitle.getData();
                    sortData = sortTitle.getData();
                    brandData = brandTitle.getData();
                    // Each menu label starts as its group title until an option is picked.
                    merchant_near.setText(nearTitle.getTitle());
                    merchant_sort.setText(sortTitle.getTitle());
                    merchant_brand.setText(brandTitle.getTitle());
                    merchant_secelt_layout.setVisibility(View.VISIBLE);
                } else {
                    merchant_secelt_layout.setVisibility(View.GONE);
                }
                // Runs after the visibility set above and overrides it: the bar ends up shown only
                // when ShopManager has cached filter data for this category.
                isSelectGone();
            }
        }

        @Override
        public void requestFailed(Object result) {
            // On failure the bar's visibility still follows the cache, so the option lists stay as
            // they were before this request.
            isSelectGone();
        }

        @Override
        public void refreshFailed() {
            isSelectGone();
        }
    }

    /**
     * Decides filter bar visibility only from whether ShopManager returns cached filter data for
     * the current typeid.
     */
    private void isSelectGone() {
        if (ShopManager.getCacheShopWhere(this, typeid) == null) {
            merchant_secelt_layout.setVisibility(View.GONE);
        } else {
            merchant_secelt_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes any popups that have been built; whether each is showing is not checked, and
        // the key is still passed to super so the usual back handling runs as well.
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

}
