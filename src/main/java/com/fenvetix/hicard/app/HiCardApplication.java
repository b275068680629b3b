/*
 * Holds app-wide setup and shared static state. onCreate derives a device ID by hashing several
 * hardware and system identifiers with MD5. It also configures the image loader, creates the
 * location manager, routes push-notification taps to an activity named in the message, and loads a
 * custom font. The static fields carry shared values between screens, including a list of
 * activities that hasActivity and clearActivity search. The static helpers load user info and
 * report back through a Handler, return to the main screen's tab, and delegate location and login
 * to their managers.
 */
package com.fenvetix.hicard.app;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.fenvetix.hicard.MainActivity;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.activity.bean.UserInfoBean;
import com.fenvetix.hicard.callback.MyLocationCallBack;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.LocationManager;
import com.fenvetix.hicard.manager.UserManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tandong.swichlayout.BaseAnimViewS;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class HiCardApplication extends Application {

    public static final String TAG = "HiCardApplication";
    
    /**
     * Stays null until onCreate runs, after which it holds 32 uppercase hex characters.
     */
    public static String deviceID = null;
    // test version
    public static final boolean IS_TEST = false;// 是否是测试版

    /**
     * 微信appId
     */
    public static final String wxAppID = "YOUR_WX_APP_ID";
    /**
     * 微信appSecret
     */
    public static final String wxAppSecret = "YOUR_WX_APP_SECRET";
    public static boolean isFristBack = true;
    public static List<UserInfoBean.Users> users;
    public static UserInfoBean.Yqs yqs;
    public static String order_number;// 商户订单编号

    private static UserManager userManager = null;

    /**
     * Stays null if the font asset fails to load in onCreate. Callers such as the recharge screen
     * pass it straight to setTypeface.
     */
    public static Typeface TEXT_TYPE = null;

    public static String message = "";

    public static int tabPage = 3;

    // 处理轉場的時候要不要定位
    public static boolean isNeedLocation = true;

    /**
     * Shared list with no synchronization. clearActivity treats higher indexes as screens opened
     * on top of lower ones.
     */
    public static List<Activity> activity = new ArrayList<Activity>();

    // 有开卡活动推送时为 true
    public static boolean hasActiveMember = false;

    /**
     * 广播处理完成的回调
     */
    public interface BroadcastCallBack {
        void OnBroadcastFinished();
    }

    /**
     * A single slot: each set replaces the previous callback, and the getter returns null until
     * one is set.
     */
    private static BroadcastCallBack broadcastCallBack;

    public static void setBroadcastCallBack(BroadcastCallBack callBack) {
        broadcastCallBack = callBack;
    }

    public static BroadcastCallBack getBroadcastCallBack() {
        return broadcastCallBack;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        String m_szImei = TelephonyMgr.getDeviceId();

        // Builds a 15-character string: "35" followed by 13 digits, each the length modulo 10 of
        // one build field. For example, a MODEL of "Pixel 5" has length 7 and contributes "7".
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        String m_szAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();

        BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // devices without Bluetooth have no default adapter
        String m_szBTMAC = m_BluetoothAdapter != null ? m_BluetoothAdapter.getAddress() : null;

        // String concatenation turns any null part into the text "null", so a missing identifier
        // still changes the hashed input.
        String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC;
        // compute md5
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        // get md5 bytes
        byte p_md5Data[] = m.digest();
        // create a hex string
        String m_szUniqueID = new String();
        // Each byte is masked to the range 0 to 255, and values up to 0xF get a leading zero so
        // that every byte gives exactly two digits. For example, 0x0A becomes "0a" and then "0A"
        // after toUpperCase. The 16-byte MD5 digest therefore yields 32 characters.
        for (int i = 0; i < p_md5Data.length; i++) {
            int b = (0xFF & p_md5Data[i]);
            // if it is a single digit, make sure it have 0 in front (proper
            // padding)
            if (b <= 0xF) {
                m_szUniqueID += "0";
            }
            // add number to string
            m_szUniqueID += Integer.toHexString(b);
        }
        deviceID = m_szUniqueID.toUpperCase();
        BaseAnimViewS.animDuration = 300;
        // Uses 3 loader threads, a 2 MB memory cache, and a 50 MB disk cache limited to 100 files
        // named by MD5. LIFO order means the most recently requested images load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(480, 800) // max width, max height
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(getApplicationContext()))
                .build();// 开始构建
        ImageLoader.getInstance().init(config);

        // Creates the location manager singleton with the application context, ahead of the static
        // locate and closeLocate calls below.
        LocationManager.getInstance(getApplicationContext());

        // 获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.setDebugMode(true);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // For a custom action, the message's custom text is shown as a long toast and no
                // activity is opened.
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                // The target class comes from the message by name. For the five names below, one
                // matching extra is copied into the intent, and other classes open with no extras.
                // NEW_TASK is needed because the context here is not an activity. An unknown class
                // name is caught, and nothing opens.
                try {
                    String className = msg.activity;
                    Intent intent = new Intent(context, Class.forName(className));
                    if (className.equals("com.fenvetix.hicard.activity.BillDetailActivity")) {
                        String key = "bill_id";
                        String value = msg.extra.get(key);
                        intent.putExtra(key, value);
                    } else if (className.equals("com.fenvetix.hicard.activity.CordovaWebViewTestActivity")) {
                        String key = "param";
                        String value = msg.extra.get(key);
                        intent.putExtra(key, value);
                    } else if (className.equals("com.fenvetix.hicard.activity.ShopDetailActivity")) {
                        String key = "shop_id";
                        String value = msg.extra.get(key);
                        intent.putExtra(key, value);
                    } else if (className.equals("com.fenvetix.hicard.activity.GoodsDetailActivity")) {
                        String key = "goods_id";
                        String value = msg.extra.get(key);
                        intent.putExtra(key, value);
                    }  else if (className.equals("com.fenvetix.hicard.activity.TechnicianDetailActivity")) {
                        String key = "id";
                        String value = msg.extra.get(key);
                        intent.putExtra(key, value);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // 加载第三方字库，方便使用
        // 如果加载失败,使用默认字体
        try {
            // On failure TEXT_TYPE is left null, so screens fall back to the default font.
            TEXT_TYPE = Typeface.createFromAsset(getAssets(), "FZLTXHJW.TTF");
        } catch (Exception e1) {
            Log.i("MyApp", "加载第三方字体失败。");
            TEXT_TYPE = null;
        }

    }


    /**
     * @describe 判断之前是否有打开过相同的Activity
     */
    public static boolean hasActivity(String className) {
        // A linear scan that compares full class names. It returns false on an empty list.
        for (int i = 0; i < activity.size(); i++) {
            if (activity.get(i).getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将在className后面的activity从栈中移除
     */
    public static void clearActivity(String className) {
        // Finds the last entry with the given name and finishes every activity above it, without
        // removing any entries from the list. For example, with [A, B, C, D] and name B, D and
        // then C are finished, and A and B stay open. If the name is not found, nothing happens.
        for (int i = activity.size() - 1; i >= 0; i--) {
            if (activity.get(i).getClass().getName().equals(className)) {
                for (int j = activity.size() - 1; j > i; j--) {
                    activity.get(j).finish();
                }
                break;
            }
        }
    }

    /**
     * 初始化用户信息
     */
    public static void initUserInfo(Context context, Handler handler) {
        // The server is only asked when a loaded user is logged in with a nonzero ID. Otherwise
        // message 100 with an empty obj is sent right away, with no network call.
        userManager = UserManager.getInstance(context);
        userManager.loadUserInfo();
        UserBean user = userManager.getUser();
        // 用户已登录且用户 ID 不为 0 才向服务端请求用户信息
        if (user != null && user.isLogined() && user.getId() != 0) {
            userManager.updateUserInfoFromServer(context, handler);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = 100;
            msg.obj = "";
            handler.sendMessage(msg);
        }

    }

    /**
     * 回到主页面（MainActivity）的“我的”标签页，并关闭其上的页面
     */
    public static void gotoMineTab(Context context) {
        // CLEAR_TOP finishes the activities above an existing MainActivity instead of stacking a
        // new copy on top of them.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 标签顺序：首页、动态、支付、我的
        intent.putExtra("currentIndex", 3);
        context.startActivity(intent);
    }

    /**
     * 定位，定位结束后回调 callBack
     */
    public static void locate(MyLocationCallBack callBack) {
        // Delegates to LocationManager.
        LocationManager.locate(callBack);
    }

    /**
     * 停止定位
     */
    public static void closeLocate() {
        LocationManager.closeLocate();
    }

    /**
     * 提示未登录并打开登录页面
     */
    public static void gotoLogin(Activity context) {
        // Delegates to IntentManager.
        IntentManager.gotoLogin(context);
    }
}
