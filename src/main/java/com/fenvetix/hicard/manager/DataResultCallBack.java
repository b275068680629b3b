/*
 * Turns the raw reply string of a request into a bean of the configured class and routes it to a
 * RequestResultCallBack. A parsed bean whose isSuccess is true goes to requestSucceed. A parsed
 * failure, an unparseable reply and a network failure all go to requestFailed, with a toast when
 * hints are enabled. When saving is enabled, every parsed reply is stored in preferences under the
 * key, where BaseManager.getCacheData can read it back.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.BaseBean;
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
public class DataResultCallBack<T> implements HandleRequestInterface{
	private static final String TAG = "DataResultCallBack";
	private RequestResultCallBack mCallBack;	//网络请求并处理json数据后的回调接口
	private Context mContext;
	private boolean mIsSaveData=false;	//是否保存数据
	private boolean mIsHint=true;	//是否提示
	private String mKey;	//是否保存数据的Key
	private Class<T> mClazz;
	
	/**
	 * Defaults isHint to true, so failures are shown to the user.
	 */
	public DataResultCallBack(Context mContext,boolean isSaveData,String key, RequestResultCallBack callBack,Class<T> clazz) {
		this(mContext, isSaveData, key, callBack, clazz,true);
	}

	public DataResultCallBack(Context mContext,boolean isSaveData,String key, RequestResultCallBack callBack,Class<T> clazz,boolean isHint) {
		this.mContext = mContext;
		this.mIsSaveData = isSaveData;
		this.mKey = key;
		this.mCallBack = callBack;
		this.mClazz = clazz;
		this.mIsHint = isHint;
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
		// A null or empty reply returns without calling any callback method.
		if (!TextUtils.isEmpty(mResult)) {
			Object mBaseBean = null;
			try {
				// Parse exceptions are swallowed and leave the bean null, so the unparseable
				// branch below handles them.
				mBaseBean = GsonUtil.jsonToBean(mResult,mClazz);
			} catch (Exception e) {
			}
			
			if (mBaseBean != null) {
				// Caching happens before the success check, so a parsed failure reply is saved as
				// well.
				if (mIsSaveData) {		//保存数据做缓存
					PreferenceUtil.saveStringData(mContext, mKey, mResult);
				}
				// This cast requires mClazz to be BaseBean or a subclass of it.
				if (((BaseBean) mBaseBean).isSuccess()) {	//请求成功  处理成功回调
					if (mCallBack != null) {
						mCallBack.requestSucceed(mBaseBean);
					}
				} else {			// 请求失败
					// The server message is shown only when the msg object exists, its trimmed
					// text is non-empty and hints are enabled.
					if (((BaseBean) mBaseBean).getMsg() != null && !TextUtils.isEmpty(((BaseBean) mBaseBean).getMsg().getMes().trim()) && mIsHint) {// 提示失败信息
						ToastUtil.show(mContext, ((BaseBean) mBaseBean).getMsg().getMes().trim());
					}
					
					if (mCallBack != null) {
						mCallBack.requestFailed(mBaseBean);
					}
				}
			} else {
				if(mIsHint){
					ToastUtil.show(mContext, "解析异常");
				}
				if (mCallBack != null) {
					mCallBack.requestFailed(mBaseBean);
				}
			}
		}
	}

	@Override
	public void handleNetworkUnavailable() {
		if(mIsHint){
			ToastUtil.show(mContext, R.string.network_unavailable);
		}
		if (mCallBack != null) {
			// Null is passed because there is no reply to hand over.
			mCallBack.requestFailed(null);
		}
	}

}
