/*
 * Handles a home page reply the same way DataResultCallBack does. It parses the reply into the
 * configured class, optionally caches it, and routes it to requestSucceed or requestFailed. Unlike
 * that class it has no hint switch, so its failure toasts cannot be silenced. When caching, it
 * also stores the city id read from the reply.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.activity.bean.HomePageBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.ToastUtil;

/**
 * 请求之后的处理及显示
 * 
 */
public class HomeDataResultCallBack<T> implements HandleRequestInterface{
	private static final String TAG = "DataResultCallBack";
	private RequestResultCallBack mCallBack;	//网络请求并处理json数据后的回调接口
	private Context mContext;
	private boolean mIsSaveData=false;	//是否保存数据
	private String mKey;	//是否保存数据的Key
	private Class<T> mClazz;
	public HomeDataResultCallBack(Context mContext,boolean isSaveData,String key, RequestResultCallBack callBack,Class<T> clazz) {
		this.mContext = mContext;
		this.mIsSaveData = isSaveData;
		this.mKey = key;
		this.mCallBack = callBack;
		this.mClazz = clazz;
	}
	
	
	@Override
	public void refreshFailed(){
		if (mCallBack != null) {
			mCallBack.refreshFailed();
		}
	}
	
	@Override
	public void handleRequestResult(String mResult) {
		LogUtil.d(TAG, mResult);
		if (!TextUtils.isEmpty(mResult)) {
			Object mBaseBean = null;
			try {
				mBaseBean = GsonUtil.jsonToBean(mResult,mClazz);
			} catch (Exception e) {
				// A parse error is only logged. The bean stays null, which leads to the "解析异常"
				// toast and requestFailed(null).
				LogUtil.d(TAG, "====json解析异常");
			}
			
			if (mBaseBean != null) {
				if (mIsSaveData) {		//保存数据做缓存
					PreferenceUtil.saveStringData(mContext, mKey, mResult);
					// This cast means that, with saving enabled, mClazz must be HomePageBean. The
					// city id goes under the "city_id" preference key before the success check, so
					// a failure reply also overwrites it.
					PreferenceUtil.saveStringData(mContext, "city_id", ((HomePageBean) mBaseBean).getCity_id());
				}
				if (((BaseBean) mBaseBean).isSuccess()) {	//请求成功  处理成功回调
					if (mCallBack != null) {
						mCallBack.requestSucceed(mBaseBean);
					}
				} else {			// 请求失败
					// There is no hint flag here, so a non-empty server message is always toasted
					// on failure.
					if (((BaseBean) mBaseBean).getMsg() != null && !TextUtils.isEmpty(((BaseBean) mBaseBean).getMsg().getMes().trim())) {// 提示失败信息
						ToastUtil.show(mContext, ((BaseBean) mBaseBean).getMsg().getMes().trim());
					}
					if (mCallBack != null) {
						mCallBack.requestFailed(mBaseBean);
					}
				}
			} else {
				ToastUtil.show(mContext, "解析异常");
				if (mCallBack != null) {
					mCallBack.requestFailed(mBaseBean);
				}
			}
		}
	}

	@Override
	public void handleNetworkUnavailable() {
		// The network toast is always shown before requestFailed receives null.
		ToastUtil.show(mContext, R.string.network_unavailable);
		if (mCallBack != null) {
			mCallBack.requestFailed(null);
		}
	}

}
