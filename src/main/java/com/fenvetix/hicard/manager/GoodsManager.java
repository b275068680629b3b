/*
 * Starts goods requests: a page of a brand's goods, one goods' detail, adding a goods to
 * favorites, and a page of the user's favorite goods. Each method builds name-value parameters and
 * takes an endpoint from HttpAPI and a bean class for the reply. It passes them to a BaseHttpTask
 * whose DataResultCallBack parses the reply and reports to the caller. Three of the four methods
 * read the current user's id from UserManager. The detail request also sends the last stored
 * location when one with a radius is available.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.fenvetix.hicard.activity.bean.AllGoodsBean;
import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.activity.bean.FavoriteProductsBean;
import com.fenvetix.hicard.activity.bean.GoodsDetailBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsManager {
	
	/**
	 * 请求全部商品列表数据
	 * @param mContext
	 * @param page 页码
	 * @param ps 每页数据条数
	 * @param brand_id 品牌id
	 * @param shop_id 商家id
	 * @param callBack
	 */
	public static <T> void requestAllGoodsData(Context mContext,String page,String ps, String brand_id, String shop_id, RequestResultCallBack callBack) {
		// The brand id is sent under the key "id".
		final String url = HttpAPI.getbrandGoods();
		Class<T> clazz = (Class<T>) AllGoodsBean.class;
		
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// The page is always sent even when empty, while ps is added only when non-empty.
		requestParams.add(new BasicNameValuePair("p",page));
		if (!TextUtils.isEmpty(ps)) {
			requestParams.add(new BasicNameValuePair("ps",ps));	
		}
		requestParams.add(new BasicNameValuePair("id",brand_id));
		requestParams.add(new BasicNameValuePair("shop_id",shop_id));
		
		BaseHttpTask httpTask = new BaseHttpTask(mContext, url, requestParams,
				new DataResultCallBack<T>(mContext, false, url, callBack,clazz,false), false);
		httpTask.execute();
	}
	
	
	/**
	 * 请求商品详情数据
	 * @param mContext
	 * @param goods_id 商品id
	 * @param shop_id 商家id
	 * @param callBack
	 */
	public static <T> void requestGoodsDetailData(Context mContext,String goods_id,String shop_id,RequestResultCallBack callBack) {
		final String url = HttpAPI.getGoodsShowUrl();
		Class<T> clazz = (Class<T>) GoodsDetailBean.class;
		
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// This endpoint takes the keys userid and shopid without underscores, unlike the user_id
		// used by the favorite requests.
		requestParams.add(new BasicNameValuePair("userid",""+UserManager.getInstance(mContext).getUser().getId()));
		
		BDLocation location = UserManager.getInstance(mContext).getLocation();
		// Latitude and longitude are added only when a location exists and reports a radius;
		// otherwise both are left out.
		if (location != null && location.hasRadius()) {
			requestParams.add(new BasicNameValuePair("lat", String.valueOf(location.getLatitude())));
			requestParams.add(new BasicNameValuePair("lng", String.valueOf(location.getLongitude())));
		}
		
		requestParams.add(new BasicNameValuePair("shopid",shop_id));
		requestParams.add(new BasicNameValuePair("id",goods_id));
		
		// This call uses the BaseHttpTask constructor without the trailing boolean, and its
		// handler has hints off.
		BaseHttpTask httpTask = new BaseHttpTask(mContext, url, requestParams,
				new DataResultCallBack<T>(mContext, false, url, callBack,clazz,false));
		httpTask.execute();
	}
	
	
	/**
	 * 收藏商品
	 * @param mContext
	 * @param goods_id 商品id
	 * @param callBack
	 */
	public static <T> void requestFavoriteGoods(Context mContext,String goods_id,RequestResultCallBack callBack) {
		final String url = HttpAPI.getFavoriteProductUrl();
		Class<T> clazz = (Class<T>) BaseBean.class;
		
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("user_id",""+UserManager.getInstance(mContext).getUser().getId()));
		requestParams.add(new BasicNameValuePair("goods_id",goods_id));
		
		BaseHttpTask httpTask = new BaseHttpTask(mContext, url, requestParams,
				new DataResultCallBack<T>(mContext, false,  url, callBack,clazz), false);
		httpTask.execute();
	}
	
	
	/**
	 * 收藏商品列表数据
	 * @param mContext
	 * @param page
	 * @param callBack
	 */
	public static <T> void requestFavoriteGoodsList(Context mContext,String page,RequestResultCallBack callBack) {
		final String url = HttpAPI.getFavoriteProductsUrl();
		Class<T> clazz = (Class<T>) FavoriteProductsBean.class;
		
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("user_id",""+UserManager.getInstance(mContext).getUser().getId()));
		requestParams.add(new BasicNameValuePair("p",page));
		
		BaseHttpTask httpTask = new BaseHttpTask(mContext, url, requestParams,
				new DataResultCallBack<T>(mContext, false,  url, callBack,clazz,false), false);
		httpTask.execute();
	}
}
