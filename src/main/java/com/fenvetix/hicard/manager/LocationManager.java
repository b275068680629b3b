/*
 * Wraps one Baidu LocationClient that is set up to take a single fix with GPS, bd09ll coordinates
 * and an address. getInstance must run once first, because only the constructor fills the static
 * client and context. After that, the static locate stores the caller's callback and either starts
 * the client or asks an already started client for a new fix. The listener saves every result,
 * successful or not, into UserManager and then notifies that callback once.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenvetix.hicard.callback.MyLocationCallBack;

/**
 * 百度定位管理：在HiCardApplication中初始化一次，之后各页面用locate()请求一次定位。
 * 定位结果（无论成功与否）存入UserManager.setLocation，然后回调MyLocationCallBack.onLocationFinish。
 */
public class LocationManager {

	private static final String TAG = "LocationManager";

	/**
	 * Created on the first getInstance call; later calls ignore their context argument and return
	 * this same object.
	 */
	private static LocationManager instance;

	private static Context mContext;
	private static LocationClient mLocationClient;
	/** 本次定位结束后要通知的回调，通知后清空 */
	private static MyLocationCallBack mCallBack;

	private LocationManager(Context context) {
		mContext = context;
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 百度经纬度坐标
		option.setScanSpan(0);// 小于1000表示只定位一次
		option.setIsNeedAddress(true);// 需要地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new MyBDLocationListener());
	}

	public static LocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManager(context);
		}
		return instance;
	}

	/**
	 * 请求一次定位，结束后回调callBack（在主线程）
	 * 
	 * @param callBack
	 *            定位结束的回调，前一次未结束的回调被替换
	 */
	public static void locate(MyLocationCallBack callBack) {
		mCallBack = callBack;
		// A started client needs requestLocation for each further fix, because a scan span of 0
		// makes it locate once rather than repeat.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	/**
	 * 停止定位
	 */
	public static void closeLocate() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * 已保存的定位结果是否带有地址
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasAddrStr(Context context) {
		BDLocation location = UserManager.getInstance(context).getLocation();
		return location != null && !TextUtils.isEmpty(location.getAddrStr());
	}

	/**
	 * 接收定位结果
	 */
	private class MyBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			UserManager.getInstance(mContext).setLocation(location);
			// The callback is copied and cleared before it is called, so a locate made from inside
			// onLocationFinish keeps its new callback and each callback fires at most once.
			MyLocationCallBack callBack = mCallBack;
			mCallBack = null;
			if (callBack != null) {
				callBack.onLocationFinish();
			}
		}
	}
}
