/*
 * Sends comment requests. One fetches a page of comments for an id and a comment type. The other
 * posts a new comment for the current user, with optional technician fields and an image path
 * string. Both parse the reply into AllCommentBean through DataResultCallBack and report to the
 * caller's RequestResultCallBack.
 */
package com.fenvetix.hicard.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.hicard.activity.bean.AllCommentBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentManager {
	

	/**
	 * 请求评论列表数据
	 * @param mContext
	 * @param type  评论类型
	 */
	public static <T> void requestCommentListData(Context mContext,String page,String id,
			String type, RequestResultCallBack callBack) {
		final String url = HttpAPI.getShopComUrl();
		Class<T> clazz = (Class<T>) AllCommentBean.class;
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// Only the page is skipped when empty; id and type are always added, even when null.
		if (!TextUtils.isEmpty(page)) {
			requestParams.add(new BasicNameValuePair("p", page));
		}
		requestParams.add(new BasicNameValuePair("id", id));
		requestParams.add(new BasicNameValuePair("type", type));
		BaseHttpTask commentHttpTask = new BaseHttpTask(
				mContext,
				url,
				requestParams,
				new DataResultCallBack<T>(mContext, false, url, callBack,clazz,false),
				false);
		commentHttpTask.execute();
	}

	/**
	 * 上传评论
	 * @param mContext
	 * @param brand_id 品牌id
	 * @param shop_id 商家id
	 * @param order_id 订单id
	 * @param js_id 技师id
	 * @param js_phone 技师手机号
	 * @param score 评分
	 * @param content 评价文字
	 * @param paths 评价图片地址
	 */
	public static <T> void requestReleaseComment(Context mContext,String brand_id ,String shop_id,
			String order_id, String js_id ,String js_phone ,String score, String content,
			String paths,RequestResultCallBack callBack) {
		final String url = HttpAPI.getCommentUrl();
		// The reply is parsed as AllCommentBean here too, the same class as the list request.
		Class<T> clazz = (Class<T>) AllCommentBean.class;
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// The id key here carries the current user's id, whereas in the list request it carries
		// the caller's id.
		requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(mContext).getUser().getId()+""));
		requestParams.add(new BasicNameValuePair("brand_id",brand_id));
		requestParams.add(new BasicNameValuePair("shop_id",shop_id));
		requestParams.add(new BasicNameValuePair("order_id",order_id));
		// The technician id and phone are optional and are skipped when null or empty.
		if (!TextUtils.isEmpty(js_id)) {
			requestParams.add(new BasicNameValuePair("js_id",js_id));
		}
		if (!TextUtils.isEmpty(js_phone)) {
			requestParams.add(new BasicNameValuePair("js_phone",js_phone));
		}
		requestParams.add(new BasicNameValuePair("score",score));
		requestParams.add(new BasicNameValuePair("content",content));
		
		BaseHttpTask commentHttpTask = new BaseHttpTask(mContext,
						url,
						requestParams,
						new DataResultCallBack<T>(mContext, false, url, callBack,clazz),false, true,paths, "picture");
		commentHttpTask.execute();
	}
	
}
