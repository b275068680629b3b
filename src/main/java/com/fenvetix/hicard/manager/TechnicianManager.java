/*
 * Builds the two technician requests: a paged technician list for one shop, and the details of a
 * single technician. Each method picks an endpoint from HttpAPI, collects form parameters and
 * starts a BaseHttpTask. Its DataResultCallBack carries the caller's callback and the bean class
 * for the response. Neither method reads the cache, the location or the logged-in user.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.hicard.activity.bean.AllTechnicianBean;
import com.fenvetix.hicard.activity.bean.TechnicianDetailBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 技师控制类
 */
public class TechnicianManager {
	
	/**   
	 * 接口请求获取技师列表的数据
	 * @param context
	 * @param p
	 * @param ps
	 * @param shop_id
	 * @param callBack      
	 */
	public static <T> void requestAllTechnicianData(Context context, String p, String ps,String shop_id,
			RequestResultCallBack callBack) {
		String url = HttpAPI.getJishisUrl();
		// The cast to Class<T> is unchecked and only fixes which bean class goes to
		// DataResultCallBack.
		Class<T> cls = (Class<T>) AllTechnicianBean.class;
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// p and ps are optional: a null or empty value is left out of the request rather than sent
		// empty.
		if(!TextUtils.isEmpty(p)){
			valuePairs.add(new BasicNameValuePair("p", p));			
		}
		if(!TextUtils.isEmpty(ps)){
			valuePairs.add(new BasicNameValuePair("ps", ps));			
		}
		// shop_id is added with no check, so it is sent even when null or empty.
		valuePairs.add(new BasicNameValuePair("shop_id", shop_id));
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, url,valuePairs, new DataResultCallBack(context, false, url, callBack, cls,false),false);
		baseHttpTask.execute();
	}
	
	/**   
	 * 接口请求获取技师详情的数据
	 * @param context
	 * @param id
	 * @param callBack      
	 */
	public static <T> void requestTechnicianDetailData(Context context, String id,RequestResultCallBack callBack) {
		String url = HttpAPI.getJishiUrl();
		Class<T> cls = (Class<T>) TechnicianDetailBean.class;	
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The id is added unchecked, like shop_id above. Unlike the list request, this task is
		// built with the four-argument BaseHttpTask constructor.
		valuePairs.add(new BasicNameValuePair("id", id));
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, url,valuePairs, new DataResultCallBack(context, false, url, callBack, cls,false));
		baseHttpTask.execute();
	}
	
}
