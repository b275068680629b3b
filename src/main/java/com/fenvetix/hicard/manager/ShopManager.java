/*
 * Builds and sends the merchant-related HTTP requests: merchant search lists, one shop's details,
 * adding a shop to favorites, the favorite list, filter options and hot keywords. Each static
 * method picks an endpoint from HttpAPI, collects form parameters as name-value pairs, and starts
 * a BaseHttpTask. That task gets a DataResultCallBack that holds the caller's
 * RequestResultCallBack and the bean class for the response. The only state the methods share
 * comes from UserManager, which supplies the last known location and the logged-in user's id. The
 * filter and keyword requests first hand any copy in BaseManager's cache to the caller, then still
 * start the network request.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.fenvetix.hicard.activity.bean.FavoriteShopsBean;
import com.fenvetix.hicard.activity.bean.MerchantHotWordsBean;
import com.fenvetix.hicard.activity.bean.MerchantListBean;
import com.fenvetix.hicard.activity.bean.MerchantListSelectBean;
import com.fenvetix.hicard.activity.bean.ShopDetailBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商家控制类
 */
public class ShopManager{

	
	/**   
	 * 接口请求获取商家列表的数据
	 * @param context
	 * @param page
	 * @param typeid
	 * @param areaid
	 * @param sortid
	 * @param brandid
	 * @param keyword
	 * @param callBack      
	 */
	public static <T> void requestShopListData(Context context,String page,String typeid, String areaid,String sortid,
			String brandid,String keyword,RequestResultCallBack callBack) {
		String url = HttpAPI.getSearchShopUrl();
		// The bean class goes to DataResultCallBack with the callback. The cast to Class<T> is
		// unchecked, so nothing checks it against the T the caller infers.
		Class<T> cls = (Class<T>) MerchantListBean.class;	
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The page is joined to an empty string, so a null page is sent as the text "null" instead
		// of being left out. Unlike the filters below, p is always present.
		valuePairs.add(new BasicNameValuePair("p", page+""));
		BDLocation location = UserManager.getInstance(context).getLocation();
		// Coordinates are sent only when a location exists and reports a radius. Otherwise the
		// request carries no lat or lng at all, rather than zeros.
		if(location!=null&&location.hasRadius()){			
			 valuePairs.add(new BasicNameValuePair("lat", location.getLatitude()+""));
			 valuePairs.add(new BasicNameValuePair("lng", location.getLongitude()+""));
		}
		// TextUtils.isEmpty treats null and "" alike, so any filter left blank is dropped from the
		// request instead of being sent empty.
		if(!TextUtils.isEmpty(typeid)){
			valuePairs.add(new BasicNameValuePair("typeid", typeid));
		}
		if(!TextUtils.isEmpty(areaid)){
			valuePairs.add(new BasicNameValuePair("areaid", areaid));
		}		
		if(!TextUtils.isEmpty(sortid)){
			valuePairs.add(new BasicNameValuePair("sortid", sortid));
		}
		if(!TextUtils.isEmpty(brandid)){
			valuePairs.add(new BasicNameValuePair("brandid", brandid));
		}					
		if(!TextUtils.isEmpty(keyword)){
			valuePairs.add(new BasicNameValuePair("keyword", keyword));
		}
		// The user id is added only for a logged-in user, under the key userid. The detail and
		// favorite requests name the same value user_id.
		if(UserManager.getInstance(context).getUser().isLogined()){
			valuePairs.add(new BasicNameValuePair("userid", UserManager.getInstance(context).getUser().getId()+""));			
		}
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, url,valuePairs, new DataResultCallBack(context, false, url, callBack, cls,false),false);
		baseHttpTask.execute();
	}
	
	/**   
	 * 接口请求获取商家列表的数据
	 * @param context
	 * @param page
	 * @param typeid
	 * @param areaid
	 * @param sortid
	 * @param brandid
	 * @param keyword
	 * @param goodsid
	 * @param shopid
	 * @param callBack      
	 */
	public static <T> void requestShopListData2(Context context,String page,String typeid, String areaid,String sortid,
			String brandid,String keyword,String goodsid,String shopid,RequestResultCallBack callBack) {
		// Builds the same parameters as requestShopListData, but against a second search endpoint
		// and with two more optional filters, shopid and goodsid.
		String url = HttpAPI.getSearchShopUrl2();
		Class<T> cls = (Class<T>) MerchantListBean.class;	
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("p", page+""));
		BDLocation location = UserManager.getInstance(context).getLocation();
		if(location!=null&&location.hasRadius()){			
			 valuePairs.add(new BasicNameValuePair("lat", location.getLatitude()+""));
			 valuePairs.add(new BasicNameValuePair("lng", location.getLongitude()+""));
		}
		if(!TextUtils.isEmpty(shopid)){
			valuePairs.add(new BasicNameValuePair("shopid", shopid));
		}
		if(!TextUtils.isEmpty(typeid)){
			valuePairs.add(new BasicNameValuePair("typeid", typeid));
		}
		if(!TextUtils.isEmpty(goodsid)){
			// The goodsid argument is sent under the name brandGoodsId.
			valuePairs.add(new BasicNameValuePair("brandGoodsId", goodsid));
		}
		if(!TextUtils.isEmpty(areaid)){
			valuePairs.add(new BasicNameValuePair("areaid", areaid));
		}		
		if(!TextUtils.isEmpty(sortid)){
			valuePairs.add(new BasicNameValuePair("sortid", sortid));
		}
		if(!TextUtils.isEmpty(brandid)){
			valuePairs.add(new BasicNameValuePair("brandid", brandid));
		}					
		if(!TextUtils.isEmpty(keyword)){
			valuePairs.add(new BasicNameValuePair("keyword", keyword));
		}
		if(UserManager.getInstance(context).getUser().isLogined()){
			valuePairs.add(new BasicNameValuePair("userid", UserManager.getInstance(context).getUser().getId()+""));			
		}
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, url,valuePairs, new DataResultCallBack(context, false, url, callBack, cls,false),false);
		baseHttpTask.execute();
	}
	
	/**   
	 * 接口请求获取商家详情的数据
	 * @param context
	 * @param shop_id
	 * @param callBack      
	 */
	public static <T> void requestShopDetailData(Context context, String shop_id,RequestResultCallBack callBack) {
		String url = HttpAPI.getShopUrl();
		Class<T> cls = (Class<T>) ShopDetailBean.class;	
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The id is added without an emptiness check, so a null or empty shop_id still reaches the
		// server.
		valuePairs.add(new BasicNameValuePair("id", shop_id));
		if(UserManager.getInstance(context).getUser().isLogined()){
			valuePairs.add(new BasicNameValuePair("user_id", UserManager.getInstance(context).getUser().getId()+""));			
		}
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, url,valuePairs, new DataResultCallBack(context, false, url, callBack, cls,false),false);
		baseHttpTask.execute();
	}
	
	/**   
	 * 接口收藏商家
	 * @param context
	 * @param shop_id
	 * @param callBack      
	 */
	public static <T> void requestFavoriteShop(Context context, String shop_id,RequestResultCallBack callBack) {
		String url = HttpAPI.getFavoriteShop();
		// The favorite action reuses ShopDetailBean as its response class.
		Class<T> cls = (Class<T>) ShopDetailBean.class;	
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("shop_id", shop_id));
		// For a guest the request still goes out, just without user_id.
		if(UserManager.getInstance(context).getUser().isLogined()){
			valuePairs.add(new BasicNameValuePair("user_id", UserManager.getInstance(context).getUser().getId()+""));			
		}
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, url,valuePairs, new DataResultCallBack(context, false, url, callBack, cls),false);
		baseHttpTask.execute();
	}
	
	/**   
	 * 接口请求获取收藏商家列表的数据
	 * @param context
	 * @param page
	 * @param callBack      
	 */
	public static <T> void requestFavoriteShopList(Context context, String page,RequestResultCallBack callBack) {
		String url = HttpAPI.getFavoriteShops();
		Class<T> cls = (Class<T>) FavoriteShopsBean.class;	
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		if(UserManager.getInstance(context).getUser().isLogined()){
			valuePairs.add(new BasicNameValuePair("user_id", UserManager.getInstance(context).getUser().getId()+""));			
		}
		BDLocation location = UserManager.getInstance(context).getLocation();
		if(location!=null&&location.hasRadius()){			
			 valuePairs.add(new BasicNameValuePair("lat", location.getLatitude()+""));
			 valuePairs.add(new BasicNameValuePair("lng", location.getLongitude()+""));
		}
		// Here a null or empty page leaves p out entirely. The search lists always send p.
		if(!TextUtils.isEmpty(page)){
			valuePairs.add(new BasicNameValuePair("p", page));			
		}
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, url,valuePairs, new DataResultCallBack(context, false, url, callBack, cls,false));
		baseHttpTask.execute();
	}
	
	/**   
	 * 接口请求获取条件筛选的数据
	 * @param context
	 * @param type_id
	 * @param callBack      
	 */
	public static <T> void requestShopWhere(Context context, String type_id,RequestResultCallBack callBack) {
		String url = HttpAPI.getShopWhereUrl();
		Class<T> cls = (Class<T>) MerchantListSelectBean.class;	
		// The cache key joins the endpoint and the filter type: type_id "3" gives the shop-where
		// URL followed by "_3". The same key is passed to DataResultCallBack below and read by
		// getCacheShopWhere.
		if(BaseManager.getCacheData(context, url+"_"+type_id, cls)!=null){
			// A cached copy reaches the caller synchronously, before the network request even
			// starts.
			callBack.requestSucceed(BaseManager.getCacheData(context, url+"_"+type_id, cls));
		}
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("type_id", type_id));
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, url,valuePairs, new DataResultCallBack(context, true, url+"_"+type_id, callBack, cls,false),false);
		baseHttpTask.execute();
	}
	
	/**
	 * 读取缓存的条件筛选数据
	 * @param context
	 * @param type_id
	 */
	public static <T> T getCacheShopWhere(Context context, String type_id) {
		String url = HttpAPI.getShopWhereUrl();
		Class<T> cls = (Class<T>) MerchantListSelectBean.class;	
		// Returns null when nothing is cached for this type. The value is cast to the caller's T
		// unchecked, so assigning it to a type that MerchantListSelectBean does not extend throws
		// ClassCastException at the call site.
		return BaseManager.getCacheData(context, url+"_"+type_id, cls);		
	}
	
	/**   
	 * 接口请求获取热门关键词的数据
	 * @param context
	 * @param callBack      
	 */
	public static <T> void requestKeyWord(Context context,RequestResultCallBack callBack) {
		String url = HttpAPI.getKeyWordUrl();
		Class<T> cls = (Class<T>) MerchantHotWordsBean.class;	
		// Hot keywords are cached under the bare URL, since this request takes no parameters.
		if(BaseManager.getCacheData(context, url, cls)!=null){
			callBack.requestSucceed(BaseManager.getCacheData(context, url, cls));
		}
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The network request runs whether or not the cache held a copy, with an empty parameter
		// list.
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, url,valuePairs, new DataResultCallBack(context, false, url, callBack, cls));
		baseHttpTask.execute();
	}
	
}
