/*
 * Runs the home screen. onCreate wires the header, the bottom bar and the category tiles, may
 * prompt for location access or request the city list, and then requests the home page data with
 * the activity as callback. requestSucceed rebuilds the category tiles, the gift icon and its
 * event check, and the banner images and dots, then installs a fresh adapter on the ViewPager. A
 * scheduled executor runs from onStart to onStop, advances currentItem every four seconds and
 * posts to a Handler, which moves the pager on the main thread. The page-change listener writes
 * currentItem back when the user swipes, and the CityData callback compares the located city with
 * the city list.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseHomeActivity;
import com.fenvetix.hicard.activity.bean.CityListBean;
import com.fenvetix.hicard.activity.bean.HomePageBean;
import com.fenvetix.hicard.activity.bean.PopItemBean;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.activity.pay.PayTabActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.HomeManager;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.plugin.ViewPagerScroller;
import com.fenvetix.hicard.utils.DensityUtil;
import com.fenvetix.hicard.utils.GpsUtils;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.StringUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for every tappable view it registers and as the
 * RequestResultCallBack for its own home page requests, so requestSucceed receives every
 * HomePageBean result, including the reloads started from onActivityResult and from CityData.
 */
public class HomeActivity extends BaseHomeActivity implements
        View.OnClickListener, RequestResultCallBack {
    private static final String TAG = "HomeActivity";
    // 定时轮播图片，需要和下面的监听配合使用
    private int currentItem = 0;
    /**
     * Also used as the lock object in ScrollTask.run, so reading listViews.size() and advancing
     * currentItem happen as one step with respect to other code that synchronizes on it.
     */
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * Created anew in every onStart and shut down in every onStop, because a shut-down executor
     * cannot be scheduled again.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Set to true when a pop item with a higher id than the stored one is found, and reset to
     * false right after EventActivity is launched, so each result causes at most one automatic
     * launch.
     */
    private boolean isPop;
    /**
     * Holds the latest home page result; the hot-list click reads its URL, so that click shows a
     * toast until a result has arrived.
     */
    private HomePageBean homePage;
    /**
     * Kept parallel to listViews and to the dots in dotLayout: index i in each refers to the same
     * banner entry, and MyAdapter relies on this when it picks the click target for a page.
     */
    private List<HomePageBean.BannerItem> banner;
    /**
     * Shop categories from the latest result; the tile click handlers read indexes 0, 1 and 2 of
     * it, matching the images loaded into the tiles.
     */
    private List<HomePageBean.ShopItem> list;
    /**
     * Banner image views handed to the pager; its size is the page count and the modulus
     * ScrollTask uses.
     */
    private List<ImageView> listViews;
    /**
     * Both tile layouts are inflated once, and on each successful result one of them is reattached
     * to center_RelativeLayout after removeAllViews.
     */
    private View view_Two;
    private View view_Three;
    private RelativeLayout banner_layout;
    private RelativeLayout center_RelativeLayout;
    private ImageView three_CategoryOne;
    private ImageView three_CategoryTwo;
    private ImageView three_CategoryThree;
    private ImageView two_CategoryOne;
    private ImageView two_CategoryTwo;
    // 首页头部
    private RelativeLayout location_layout;
    private TextView home_location;
    private TextView textView_Hot;
    // 底部
    private TextView textView_Pay;
    private TextView textView_My;
    private ImageView imageView_Gift;
    /**
     * Static, and set by CityData before its dialog is built; the dialog callback reads it when
     * the user confirms the switch.
     */
    private static String city;
    private List<CityListBean.ProvinceBean> data;
    private HomePageBean.Pop pop;
    /**
     * Gap in pixels between the two tiles of the two-tile layout; its dp value grows with the
     * screen width bucket.
     */
    private int centre;
    private UserBean user;
    private int width;
    /**
     * Blocks repeat launches of MineTabActivity from quick taps; it becomes true on the first tap
     * and is cleared again in onResume.
     */
    private boolean flag;
    /**
     * Side margin in pixels, computed from 10dp; the tile width formulas subtract multiples of it
     * from the screen width.
     */
    private int margin;

    /**
     * Sets up the views in a fixed order: tiles are looked up inside the inflated tile layouts,
     * not the activity layout, because those layouts are only attached later by requestSucceed.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Also allows the update check over mobile data, not only Wi-Fi; update() then shows a
        // prompt only when an update exists.
        UmengUpdateAgent.setUpdateOnlyWifi(false);// 当设成true时，只在wifi网络下才自动检测更新，如果设成false的话，在数据流量也会检测更新。
        // 自动检测更新，无更新则不弹出
        UmengUpdateAgent.update(this);
        // 获取手机像素
        WindowManager wm = getWindowManager();
        // Raw pixel width of the default display; requestSucceed uses it to choose a size bucket
        // and to compute tile widths.
        width = wm.getDefaultDisplay().getWidth();// 手机宽度
        // 转换成像素
        margin = DensityUtil.dip2px(this, 10);
        // 加载广告
        view_Two = LayoutInflater.from(this).inflate(R.layout.two_view, null);
        view_Three = LayoutInflater.from(this).inflate(R.layout.three_view,
                null);
        // 广告
        banner_layout = (RelativeLayout) findViewById(R.id.banner_layout);
        // 轮播图点
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        // 加载控件 三个的布局
        three_CategoryOne = (ImageView) view_Three
                .findViewById(R.id.three_CategoryOne);
        three_CategoryTwo = (ImageView) view_Three
                .findViewById(R.id.three_CategoryTwo);
        three_CategoryThree = (ImageView) view_Three
                .findViewById(R.id.three_CategoryThree);
        // 加载控件 两个的布局
        two_CategoryOne = (ImageView) view_Two
                .findViewById(R.id.two_CategoryOne);
        two_CategoryTwo = (ImageView) view_Two
                .findViewById(R.id.two_CategoryTwo);
        // 广告
        center_RelativeLayout = (RelativeLayout) findViewById(R.id.center_RelativeLayout);
        // 一组广告
        listViews = new ArrayList<ImageView>();
        // 加载ViewPager
        viewPager = (ViewPager) findViewById(R.id.vp);
        home_location = (TextView) findViewById(R.id.home_location);
        // Shows the city name saved by earlier city selections or by CityData, if one exists,
        // before any network result arrives.
        if (!TextUtils
                .isEmpty(PreferenceUtil.getStringData(this, "city_name"))) {
            home_location.setText(PreferenceUtil.getStringData(this,
                    "city_name"));
        }
        location_layout = (RelativeLayout) findViewById(R.id.location_layout);
        location_layout.setOnClickListener(this);
        textView_Hot = (TextView) findViewById(R.id.textView_Hot);
        textView_Hot.setOnClickListener(this);
        textView_Pay = (TextView) findViewById(R.id.textView_Pay);
        textView_Pay.setOnClickListener(this);
        textView_My = (TextView) findViewById(R.id.textView_My);
        textView_My.setOnClickListener(this);
        imageView_Gift = (ImageView) findViewById(R.id.imageView_Gift);
        imageView_Gift.setOnClickListener(this);
        // Keeps currentItem and the dot highlight in step with manual swipes as well as automatic
        // ones.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());// 滑动监听
        // The application-wide flag is cleared before it is acted on, so later creations skip the
        // location step unless something sets the flag again.
        if (HiCardApplication.isNeedLocation) {
            HiCardApplication.isNeedLocation = false;
            // With location services off, a dialog offers the system location settings; any
            // exception from starting that screen is caught and ignored, so the dialog simply
            // closes.
            if (!GpsUtils.isOPen(HomeActivity.this)) {
                CustomDialog customDialog = new CustomDialog(
                        HomeActivity.this,
                        "为了更好的提供服务，请允许嗨卡访问位置信息",
                        new CustomDialog.OnCustomDialogListener() {
                            @Override
                            public void callBack(String message) {
                                try {
                                    IntentManager
                                            .intentSystemActivity(
                                                    HomeActivity.this,
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                                                    0);
                                } catch (Exception e) {
                                }
                            }
                        }, CustomDialog.DialogStyle.HintCanCancel);
                customDialog.show();
            } else {
                // With location on, the city list is fetched and handled by CityData, which may
                // store a city and trigger another home page request.
                HomeManager.requestCityListData(HomeActivity.this, false, true,
                        new CityData());
            }
        }
        // 首页接口
        HomeManager
                .requestHomePageData(HomeActivity.this, true, false, this);
    }

    /**
     * Re-enables the tiles that disable themselves on click and clears the MineTabActivity guard,
     * so both work again after the user returns; the user is reloaded because login may have
     * changed elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        three_CategoryOne.setClickable(true);
        three_CategoryTwo.setClickable(true);
        three_CategoryThree.setClickable(true);
        two_CategoryOne.setClickable(true);
        two_CategoryTwo.setClickable(true);
        flag = false;
        UserManager userManager = UserManager.getInstance(this);
        user = userManager.getUser();
    }

    /**
     * 图片加载
     * @param isBanner 是否是轮播
     */
    private DisplayImageOptions getWholeOptions(boolean isBanner) {
        // Banner images get the banner display options and all other images get the default
        // options, both taken from ImageLoaderManager.
        DisplayImageOptions imageOptions = null;
        if (isBanner) {
            imageOptions = ImageLoaderManager.getBannerImageOptions();
        } else {
            imageOptions = ImageLoaderManager.getDefultImageOptions();
        }
        return imageOptions;
    }

    @Override
    protected void onStart() {
        // 当Activity显示出来后，每4秒切换一次图片显示
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after one second and the next ones every four seconds at a fixed
        // rate; each tick runs on the executor thread, not the main thread.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
                TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     * 切换图片
     */
    private class ScrollTask implements Runnable {
        /**
         * Moves to the next index modulo the banner count, e.g. with three banners 0 → 1 → 2 → 0,
         * then posts an empty message because the pager can only be changed on the main thread.
         */
        public void run() {
            synchronized (viewPager) {
                System.out.println("currentItem: " + currentItem);
                // 轮播图尚未加载时跳过，避免除零异常终止定时任务
                if (listViews.size() == 0) {
                    return;
                }
                // The size check above is needed because the modulus would be zero before any
                // banner has loaded, and an exception would end the scheduled task.
                currentItem = (currentItem + 1) % listViews.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

    }

    @Override
    protected void onStop() {
        // 当Activity不显示的时候停止切换
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * 处理轮播图触屏事件
     * @ClassName MyPageChangeListener
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Stores the selected page so the next automatic tick continues from a page the user
         * swiped to, and sets the dot at the same index to the selected image and all other dots
         * to the unselected one.
         */
        public void onPageSelected(int pos) {
            currentItem = pos;
            for (int i = 0; i < dotLayout.getChildCount(); i++) {
                if (i == pos) {
                    ((ImageView) dotLayout.getChildAt(i))
                            .setImageResource(R.drawable.dot);
                } else {
                    ((ImageView) dotLayout.getChildAt(i))
                            .setImageResource(R.drawable.undot);
                }
            }
        }

    }

    /**
     * 监听需要和上面的监听事件联动
     * @ClassName MyAdapter
     */
    private class MyAdapter extends PagerAdapter {

        /**
         * The page count comes straight from listViews, so the adapter must be replaced, as
         * requestSucceed does, whenever that list is rebuilt.
         */
        public int getCount() {
            return listViews.size();
        }

        /**
         * Pages are the image views themselves, so instantiateItem returns the view it adds and
         * identity comparison is enough.
         */
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so nothing is restored after a configuration change.
            return null;
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public void startUpdate(View arg0) {

        }

        /**
         * Adds the banner image at this position and chooses its click target from
         * banner.get(position): open_type "0" sets no listener; "1" reads the parm type, where "1"
         * opens shop details with shop_id, "2" opens goods details with goods_id, any other
         * non-empty value opens technician details with id, and an empty type sets no listener;
         * any other open_type opens the web view with the banner URL. A listener set here replaces
         * any earlier one on the same view.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(listViews.get(position));
            final View view = listViews.get(position);
            if (banner.get(position).getOpen_type().equals("0")) {
            } else if (banner.get(position).getOpen_type().equals("1")) {
                final HomePageBean.BannerItem.Type type = banner.get(position).getParm();
                if (!TextUtils.isEmpty(type.getType())) {
                    if (type.getType().equals("1")) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("shop_id", type.getId());
                                IntentManager.intentActivity(HomeActivity.this,
                                        ShopDetailActivity.class, map);
                            }
                        });
                    } else if (type.getType().equals("2")) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("goods_id", type.getId());
                                IntentManager.intentActivity(HomeActivity.this,
                                        GoodsDetailActivity.class, map);
                            }
                        });
                    } else {
                        // Any parm type other than "1" and "2" falls through to the technician
                        // screen, passing the id under the key "id".
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", type.getId());
                                IntentManager.intentActivity(HomeActivity.this,
                                        TechnicianDetailActivity.class, map);
                            }
                        });
                    }
                }
            } else {
                // 其他open_type打开webview
                view.setOnClickListener(new View.OnClickListener() {
                    // The URL is read from banner when clicked, not when the listener is set, so
                    // it comes from whatever list banner points to at click time.
                    @Override
                    public void onClick(View arg0) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("param", banner.get(position).getUrl());
                        IntentManager.intentActivity(HomeActivity.this,
                                CordovaWebViewTestActivity.class, map);
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    // 异步任务实现图片切换
    private Handler handler = new Handler() {
        // Wrapping back to page 0 uses a zero scroll duration, so the pager jumps from the last
        // page to the first instead of sliding back across every page; other steps slide over one
        // second. A new scroller is installed on every tick before setCurrentItem.
        public void handleMessage(Message msg) {
            if (currentItem == 0) {
                ViewPagerScroller scroller = new ViewPagerScroller(
                        HomeActivity.this);
                scroller.setScrollDuration(0);// 设置图片切换的速度，从第n张图切回到第一张的时候，速度设为0，快速滑动。
                scroller.initViewPagerScroll(viewPager);
            } else {
                ViewPagerScroller scroller = new ViewPagerScroller(
                        HomeActivity.this);
                scroller.setScrollDuration(1000);// 设置图片切换的速度，这里设为了1秒
                scroller.initViewPagerScroll(viewPager);
            }
            viewPager.setCurrentItem(currentItem);
        }

        ;
    };

    /**
     * Each tile disables itself before launching MerchantListActivity with the id and name of the
     * shop type at its index, which blocks a second launch from a quick double tap until onResume
     * re-enables it. Two-tile and three-tile buttons share indexes 0 and 1 of list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.three_CategoryOne:
                three_CategoryOne.setClickable(false);
                HashMap<String, String> mapthreeCategoryOne = new HashMap<String, String>();
                mapthreeCategoryOne.put("id", list.get(0).getId());
                mapthreeCategoryOne.put("name", list.get(0).getName());
                IntentManager.intentActivity(HomeActivity.this,
                        MerchantListActivity.class, mapthreeCategoryOne);
                break;
            case R.id.three_CategoryTwo:
                three_CategoryTwo.setClickable(false);
                HashMap<String, String> mapthreeCategoryTwo = new HashMap<String, String>();
                mapthreeCategoryTwo.put("id", list.get(1).getId());
                mapthreeCategoryTwo.put("name", list.get(1).getName());
                IntentManager.intentActivity(HomeActivity.this,
                        MerchantListActivity.class, mapthreeCategoryTwo);
                break;
            case R.id.three_CategoryThree:
                three_CategoryThree.setClickable(false);
                HashMap<String, String> mapthreeCategoryThree = new HashMap<String, String>();
                mapthreeCategoryThree.put("id", list.get(2).getId());
                mapthreeCategoryThree.put("name", list.get(2).getName());
                IntentManager.intentActivity(HomeActivity.this,
                        MerchantListActivity.class, mapthreeCategoryThree);
                break;
            case R.id.two_CategoryOne:
                two_CategoryOne.setClickable(false);
                HashMap<String, String> maptwoCategoryOne = new HashMap<String, String>();
                maptwoCategoryOne.put("id", list.get(0).getId());
                maptwoCategoryOne.put("name", list.get(0).getName());
                IntentManager.intentActivity(HomeActivity.this,
                        MerchantListActivity.class, maptwoCategoryOne);
                break;
            case R.id.two_CategoryTwo:
                two_CategoryTwo.setClickable(false);
                HashMap<String, String> maptwoCategoryTwo = new HashMap<String, String>();
                maptwoCategoryTwo.put("id", list.get(1).getId());
                maptwoCategoryTwo.put("name", list.get(1).getName());
                IntentManager.intentActivity(HomeActivity.this,
                        MerchantListActivity.class, maptwoCategoryTwo);
                break;
            // Request code 20000 matches the check in onActivityResult, which reacts only to
            // result code 20001.
            case R.id.location_layout:
                IntentManager.startActivityForResult(HomeActivity.this,
                        CitySelectActivity.class, 20000);
                break;
            case R.id.textView_Hot:
                // The hot list opens in the web view only when a home page result with a non-empty
                // URL exists; otherwise a toast is shown.
                if (homePage != null && !TextUtils.isEmpty(homePage.getUrl())) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("param", homePage.getUrl());
                    IntentManager.intentActivity(HomeActivity.this,
                            CordovaWebViewTestActivity.class, map);
                } else {
                    ToastUtil.show(HomeActivity.this, "url为空");
                }
                break;
            case R.id.textView_Pay:
                // The user is fetched again here, not taken from onResume, so a login finished in
                // the meantime counts; logged-in users reach the pay tabs through initData, others
                // are sent to login with request code 10000.
                user = UserManager.getInstance(this).getUser();
                if (user != null && user.isLogined()) {
                    initData();
                } else {
                    IntentManager.startActivityForResult(this,
                            OneClickLoginActivity.class, 10000);
                }
                break;
            case R.id.textView_My:
                // Only the first tap after onResume launches the screen; later taps just set flag
                // to true again.
                if (!flag) {
                    IntentManager.intentActivity(HomeActivity.this,
                            MineTabActivity.class, null);
                }
                flag = true;
                break;
            case R.id.imageView_Gift:
                // Opens the event screen when the current pop holds at least one item, and
                // otherwise shows a toast.
                if (pop.getData().size() != 0) {
                    IntentManager.intentActivity(HomeActivity.this,
                            EventActivity.class, null);
                } else {
                    ToastUtil.show(HomeActivity.this, "没有活动");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20000 && resultCode == 20001) {
            if (data != null
                    && !TextUtils.isEmpty(data.getStringExtra("city_name"))) {
                home_location.setText(data.getStringExtra("city_name"));
            }
            HomeManager.requestHomePageData(HomeActivity.this, false, true,
                    this);
        }
    }

    @Override
    public void initData() {
        IntentManager.intentActivity(HomeActivity.this, PayTabActivity.class,
                null);
    }

    @Override
    public void requestSucceed(Object result) {
        if (result instanceof HomePageBean) {
            homePage = (HomePageBean) result;
            list = homePage.getShop_type();
            if (homePage != null && list != null && list.size() > 0) {
                center_RelativeLayout.setVisibility(View.VISIBLE);
                banner_layout.setVisibility(View.VISIBLE);
                center_RelativeLayout.removeAllViews();
                // Exactly two shop types use the two-tile layout. Three or more use the
                // three-tile layout, which reads indexes 0, 1 and 2. A single shop type shows no tiles.
                if (list.size() == 2) {
                    center_RelativeLayout.addView(view_Two);
                    // Width buckets of at most 480, 720, 960 and 1080 px and above: the smallest
                    // keeps three margins and no centre gap, and larger buckets use two margins
                    // plus a centre gap of 15, 20, 30 or 35dp.
                    if (width <= 480) {
                        // 手机上自适应广告的大小
                        RelativeLayout.LayoutParams categoryOne = null;
                        RelativeLayout.LayoutParams categoryTwo = null;
                        // Height is truncated to whole tens of the width before scaling, e.g.
                        // width 480 with a 15 px margin gives (480 - 45) / 2 = 217, and 217 / 10 *
                        // 17 = 21 * 17 = 357.
                        int twoWith = (width - (margin * 3)) / 2;
                        // 图片比例是10:17
                        int twoHight = (twoWith / 10) * 17;
                        categoryOne = new RelativeLayout.LayoutParams(twoWith,
                                twoHight);
                        categoryOne.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        categoryTwo = new RelativeLayout.LayoutParams(twoWith,
                                twoHight);
                        categoryTwo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        two_CategoryOne.setLayoutParams(categoryOne);
                        two_CategoryTwo.setLayoutParams(categoryTwo);
                    } else if (width <= 720) {
                        RelativeLayout.LayoutParams categoryOne = null;
                        RelativeLayout.LayoutParams categoryTwo = null;
                        // 手机上自适应广告的大小
                        // 转换成像素
                        centre = DensityUtil.dip2px(this, 15);
                        int twoWith = (width - (margin * 2) - centre) / 2;
                        // 图片比例是10:17
                        int twoHight = (twoWith / 10) * 17;
                        categoryOne = new RelativeLayout.LayoutParams(twoWith,
                                twoHight);
                        categoryOne.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        categoryTwo = new RelativeLayout.LayoutParams(twoWith,
                                twoHight);
                        categoryTwo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        two_CategoryOne.setLayoutParams(categoryOne);
                        two_CategoryTwo.setLayoutParams(categoryTwo);
                    } else if (width <= 960) {
                        RelativeLayout.LayoutParams categoryOne = null;
                        RelativeLayout.LayoutParams categoryTwo = null;
                        // 手机上自适应广告的大小
                        // 转换成像素
                        centre = DensityUtil.dip2px(this, 20);
                        int twoWith = (width - (margin * 2) - centre) / 2;
                        // 图片比例是10:17
                        int twoHight = (twoWith / 10) * 17;
                        categoryOne = new RelativeLayout.LayoutParams(twoWith,
                                twoHight);
                        categoryOne.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        categoryTwo = new RelativeLayout.LayoutParams(twoWith,
                                twoHight);
                        categoryTwo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        two_CategoryOne.setLayoutParams(categoryOne);
                        two_CategoryTwo.setLayoutParams(categoryTwo);
                    } else if (width <= 1080) {
                        RelativeLayout.LayoutParams categoryOne = null;
                        RelativeLayout.LayoutParams categoryTwo = null;
                        // 手机上自适应广告的大小
                        // 转换成像素
                        centre = DensityUtil.dip2px(this, 30);
                        // For example, with a 30 px margin and a 45 px centre gap on a 1080 px
                        // wide screen: (1080 - 60 - 45) / 2 = 487 wide and 48 * 17 = 816 high.
                        int twoWith = (width - (margin * 2) - centre) / 2;
                        // 图片比例是10:17
                        int twoHight = (twoWith / 10) * 17;
                        categoryOne = new RelativeLayout.LayoutParams(twoWith,
                                twoHight);
                        categoryOne.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        categoryTwo = new RelativeLayout.LayoutParams(twoWith,
                                twoHight);
                        categoryTwo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        two_CategoryOne.setLayoutParams(categoryOne);
                        two_CategoryTwo.setLayoutParams(categoryTwo);
                    } else {
                        RelativeLayout.LayoutParams categoryOne = null;
                        RelativeLayout.LayoutParams categoryTwo = null;
                        // 手机上自适应广告的大小
                        // 转换成像素
                        centre = DensityUtil.dip2px(this, 35);
                        int twoWith = (width - (margin * 2) - centre) / 2;
                        // 图片比例是10:17
                        int twoHight = (twoWith / 10) * 17;
                        categoryOne = new RelativeLayout.LayoutParams(twoWith,
                                twoHight);
                        categoryOne.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        categoryTwo = new RelativeLayout.LayoutParams(twoWith,
                                twoHight);
                        categoryTwo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        two_CategoryOne.setLayoutParams(categoryOne);
                        two_CategoryTwo.setLayoutParams(categoryTwo);
                    }
                    ImageLoader.getInstance().displayImage(
                            list.get(0).getIcon(), two_CategoryOne,
                            getWholeOptions(false));
                    ImageLoader.getInstance().displayImage(
                            list.get(1).getIcon(), two_CategoryTwo,
                            getWholeOptions(false));
                    two_CategoryOne.setOnClickListener(this);
                    two_CategoryTwo.setOnClickListener(this);
                } else if (list.size() >= 3) {
                    center_RelativeLayout.addView(view_Three);
                    RelativeLayout.LayoutParams categoryOne = null;
                    RelativeLayout.LayoutParams categoryTwo = null;
                    RelativeLayout.LayoutParams categoryThree = null;
                    // 手机上自适应广告的大小
                    int threeWith = (width - (margin * 4)) / 3;
                    // 图片比例是10:19
                    int threeHight = (threeWith / 10) * 19;
                    categoryOne = new RelativeLayout.LayoutParams(threeWith,
                            threeHight);
                    categoryOne.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    categoryTwo = new RelativeLayout.LayoutParams(threeWith,
                            threeHight);
                    categoryTwo.addRule(RelativeLayout.CENTER_IN_PARENT);
                    categoryThree = new RelativeLayout.LayoutParams(threeWith,
                            threeHight);
                    categoryThree.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    three_CategoryOne.setLayoutParams(categoryOne);
                    three_CategoryTwo.setLayoutParams(categoryTwo);
                    three_CategoryThree.setLayoutParams(categoryThree);
                    ImageLoader.getInstance().displayImage(
                            list.get(0).getIcon(), three_CategoryOne,
                            getWholeOptions(false));
                    ImageLoader.getInstance().displayImage(
                            list.get(1).getIcon(), three_CategoryTwo,
                            getWholeOptions(false));
                    ImageLoader.getInstance().displayImage(
                            list.get(2).getIcon(), three_CategoryThree,
                            getWholeOptions(false));
                    three_CategoryOne.setOnClickListener(this);
                    three_CategoryTwo.setOnClickListener(this);
                    three_CategoryThree.setOnClickListener(this);
                }
                // The gift icon is shown only when the pop has items. The highest item id seen so
                // far is kept in preferences under "id", and any item above it raises the stored
                // value and marks a pop. For example, stored 5 with items 3, 7 and 6: 7 is saved
                // and 6 no longer exceeds it, so EventActivity opens once.
                pop = homePage.getPop();
                if (pop != null && pop.getData() != null
                        && pop.getData().size() > 0) {
                    imageView_Gift.setVisibility(View.VISIBLE);
                    int i = PreferenceUtil.getIntData(this, "id");
                    // This local list hides the field of the same name within this block only; the
                    // tile clicks still read the field.
                    List<PopItemBean> list = pop.getData();
                    for (int j = 0; j < list.size(); j++) {
                        PopItemBean popItemBean = list.get(j);
                        if (popItemBean.getId() > i) {
                            int id = popItemBean.getId();
                            i = id;
                            PreferenceUtil.saveIntData(this, "id", id);
                            isPop = true;
                        }
                    }
                    if (isPop) {
                        IntentManager.intentActivity(HomeActivity.this,
                                EventActivity.class, null);
                        isPop = false;
                    }
                } else {
                    imageView_Gift.setVisibility(View.GONE);
                }
                // 城市ID
                PreferenceUtil.saveStringData(this, "city_id",
                        homePage.getCity_id());
                // The dots and banner images are cleared and rebuilt together, so index i in
                // banner, dotLayout and listViews all refer to the same entry.
                banner = homePage.getBanner();
                dotLayout.removeAllViews();
                listViews.clear();
                for (int i = 0; i < banner.size(); i++) {
                    ImageView dot = new ImageView(this);
                    // Every dot except the last gets a 20 px right margin, so the gaps lie only
                    // between dots.
                    if (i != banner.size() - 1) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 20, 0);
                        dot.setLayoutParams(params);
                    }
                    dotLayout.addView(dot);
                    // FIT_XY stretches each banner image to fill its page, whatever its own aspect
                    // ratio.
                    ImageView img = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    img.setLayoutParams(params);
                    ImageLoader.getInstance().displayImage(
                            banner.get(i).getIcon(), img, getWholeOptions(true));
                    listViews.add(img);
                }
                // A new adapter is set each time because the page count and the click targets both
                // depend on the rebuilt lists.
                viewPager.setAdapter(new MyAdapter());
            } else {
                // Hides every data-driven section when the result has no shop types.
                center_RelativeLayout.setVisibility(View.GONE);
                banner_layout.setVisibility(View.GONE);
                imageView_Gift.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestFailed(Object result) {
    }

    @Override
    public void refreshFailed() {
    }

    /**
     * Handles the city list requested in onCreate. When the located city, after
     * StringUtil.conversionCity, is in the list: if no city is saved, it is saved and the home
     * page reloaded, after which the saved name equals it and the dialog check below does not
     * fire; if a different city is saved, a dialog offers to switch. A located city missing from
     * the list is replaced by a fixed default city name, which is saved, and the home page is
     * reloaded.
     */
    public class CityData implements RequestResultCallBack {
        @Override
        public void requestSucceed(Object result) {
            if (result instanceof CityListBean) {
                CityListBean cityListResponse = (CityListBean) result;
                data = cityListResponse.getData();
                if (UserManager.getInstance(HomeActivity.this).getLocation() != null
                        && !TextUtils.isEmpty(UserManager
                        .getInstance(HomeActivity.this).getLocation()
                        .getCity())) {
                    city = StringUtil.conversionCity(UserManager
                            .getInstance(HomeActivity.this).getLocation()
                            .getCity());
                    if (!TextUtils.isEmpty(city)) {
                        // Local flag, hiding the field of the same name; it only records whether
                        // the located city matched a name in the list.
                        boolean flag = false;
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getName().equals(city)) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            if (TextUtils.isEmpty(PreferenceUtil.getStringData(
                                    HomeActivity.this, "city_name"))) {
                                home_location.setText(city);
                                PreferenceUtil.saveStringData(HomeActivity.this,
                                        "city_name", city);
                                HomeManager.requestHomePageData(
                                        HomeActivity.this, false, true,
                                        HomeActivity.this);
                            }
                            if (!TextUtils.isEmpty(PreferenceUtil
                                    .getStringData(HomeActivity.this,
                                            "city_name"))
                                    && !PreferenceUtil.getStringData(
                                    HomeActivity.this, "city_name")
                                    .equals(city)) {
                                // The home page is reloaded only if the user confirms; the static
                                // city field supplies the name inside the callback.
                                CustomDialog customDialog = new CustomDialog(
                                        HomeActivity.this, "系统定位您现在在" + city
                                        + ",是否切换到" + city + "?",
                                        new CustomDialog.OnCustomDialogListener() {
                                            @Override
                                            public void callBack(
                                                    String message) {
                                                home_location.setText(city);
                                                PreferenceUtil
                                                        .saveStringData(
                                                                HomeActivity.this,
                                                                "city_name",
                                                                city);
                                                HomeManager
                                                        .requestHomePageData(
                                                                HomeActivity.this,
                                                                false, true,
                                                                HomeActivity.this);
                                            }
                                        }, CustomDialog.DialogStyle.HintCanCancel);
                                customDialog.show();
                            }
                        } else {
                            // The located city is not in the list, so the fixed default name is
                            // saved and shown and the home page is requested for it.
                            home_location.setText("北京");
                            PreferenceUtil.saveStringData(HomeActivity.this,
                                    "city_name", "北京");
                            HomeManager.requestHomePageData(HomeActivity.this,
                                    false, true, HomeActivity.this);
                        }
                    }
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
}
