/*
 * Starts bill and balance requests for the current screen. Each method builds a list of name-value
 * parameters, takes its endpoint from HttpAPI, picks the bean class the JSON reply should become,
 * and starts a BaseHttpTask whose handler is a DataResultCallBack. That handler parses the reply
 * and reports to the caller's RequestResultCallBack. No reply is cached, since every handler here
 * is built with isSaveData false. Four of the five methods read the current user's id from
 * UserManager; the delete request sends only the bill id.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.activity.bean.BillBean;
import com.fenvetix.hicard.activity.bean.BillsBean;
import com.fenvetix.hicard.activity.bean.PaysBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BillManager {
	
	/**
	 * 获取我的余额列表
	 * @param mContext
	 * @param page
	 * @param state
	 * @param callBack
	 */
	public static <T> void requestBalanceListData(Context mContext ,String page,String state, RequestResultCallBack callBack) {
		final String url = HttpAPI.getPaysUrl();
		// The unchecked cast binds T to the bean class so a DataResultCallBack<T> can be built; T
		// is not tied to anything the caller passes.
		Class<T> clazz = (Class<T>) PaysBean.class;
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("p", page));
		// Concatenating with an empty string turns the user id into the text value the parameter
		// needs.
		requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(mContext).getUser().getId()+""));
		// A null or empty state leaves the type parameter out of the request entirely.
		if (!TextUtils.isEmpty(state)) {
			requestParams.add(new BasicNameValuePair("type", state));
		}
		
		BaseHttpTask httpTask = new BaseHttpTask(
				mContext,
				url,
				requestParams,
				new DataResultCallBack<T>(mContext, false, url, callBack,clazz,false), false);
		httpTask.execute();
	}
	
	/**
	 * 获取订单列表数据
	 * @param mContext
	 * @param page
	 * @param callBack
	 */
	public static <T> void requestBillListData(Context mContext ,String page,RequestResultCallBack callBack) {
		final String url = HttpAPI.getBillsUrl();
		Class<T> clazz = (Class<T>) BillsBean.class;
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("p", page));
		requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(mContext).getUser().getId()+""));
		
		BaseHttpTask httpTask = new BaseHttpTask(
				mContext,
				url,
				requestParams,
				new DataResultCallBack<T>(mContext, false, url, callBack,clazz,false), false);
		httpTask.execute();
	}
	

	/**
	 * 删除订单
	 * @param id
	 */
	public static <T> void requestBillDelData(Context mContext,String id,RequestResultCallBack callBack) {
		final String url = HttpAPI.getDelBill();
		Class<T> clazz = (Class<T>) BaseBean.class;
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// Only the bill id is sent. The handler is built with isHint true, so a non-empty server
		// message is toasted when the delete fails.
		requestParams.add(new BasicNameValuePair("id", id));
		
		BaseHttpTask httpTask = new BaseHttpTask(
				mContext,
				url,
				requestParams,
				new DataResultCallBack<T>(mContext, false,  url, callBack,clazz,true), false);
		httpTask.execute();
	}

	
	/**
	 * 请求订单详情数据
	 * @param mContext
	 * @param id 订单id
	 * @param order_num 订单号
	 */
	public static <T> void requestBillDetailData(Context mContext,String id,String order_num,RequestResultCallBack callBack) {
		final String url = HttpAPI.getBillUrl();
		Class<T> clazz = (Class<T>) BillBean.class;
		final  List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// Both id and order_num are optional and skipped when null or empty; if both are empty,
		// only user_id is sent.
		if (!TextUtils.isEmpty(id)) {
			requestParams.add(new BasicNameValuePair("id", id));
		}
		if (!TextUtils.isEmpty(order_num)) {
			requestParams.add(new BasicNameValuePair("order_num",order_num));
		}
		requestParams.add(new BasicNameValuePair("user_id", UserManager.getInstance(mContext).getUser().getId()+""));
		BaseHttpTask orderHttpTask = new BaseHttpTask(
				mContext,
				url,
				requestParams,
				new DataResultCallBack<T>(mContext, false, url, callBack,clazz),
				false);
		orderHttpTask.execute();
	}
	
	/**
	 * 扫描二维码获取订单详情数据
	 * @param mContext
	 * @param order_num 订单号
	 */
	public static <T> void requestScanOrder(Context mContext,String order_num,RequestResultCallBack callBack) {
		final String url = HttpAPI.getScanOrderUrl();
		Class<T> clazz = (Class<T>) BillBean.class;
		final  List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// An empty order_num is left out, so the request then carries only user_id.
		if (!TextUtils.isEmpty(order_num)) {
			requestParams.add(new BasicNameValuePair("order_num",order_num));
		}
		requestParams.add(new BasicNameValuePair("user_id", UserManager.getInstance(mContext).getUser().getId()+""));
		BaseHttpTask orderHttpTask = new BaseHttpTask(
				mContext,
				url,
				requestParams,
				new DataResultCallBack<T>(mContext, false, url, callBack,clazz),
				false);
		orderHttpTask.execute();
	}
	
}
