/*
 * Runs one form POST off the UI thread and reports the outcome through a HandleRequestInterface
 * callback. onPreExecute attaches the shared HTTP client to the persisted cookie store and turns
 * off redirects. doInBackground builds an encrypted "param" field in getDES, attaches it and any
 * image files in requestHttp, and returns either the response body or a numeric code string. On a
 * 302 reply the task refreshes the access token with the stored refresh token, then retries the
 * original request once. onPostExecute separates codes from bodies by whether the string parses as
 * an integer.
 */
package com.fenvetix.hicard.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.fenvetix.hicard.activity.bean.LoginBean;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.AppUtils;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.MimeTypeUtil;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.VerifyUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class BaseHttpTask extends AsyncTask<String, Integer, String> implements RedirectHandler{
	
	private static final String TAG = "BaseHttpTask";
	/**
	 * Scratch list that getDES builds, and that requestHttp then clears and reuses for the body,
	 * so its contents only mean something between those two calls.
	 */
	private ArrayList<NameValuePair> mNameValueArray = new ArrayList<NameValuePair>();
	/**
	 * Keeps the caller's parameters apart, so each getDES call starts again from them and does not
	 * pile the fixed fields onto an earlier build.
	 */
	private ArrayList<NameValuePair> mSaveNameValueArray = new ArrayList<NameValuePair>();
	private Context mContext;
	private String mUrl;
	private DefaultHttpClient mHttpClient;
	private HandleRequestInterface requestInterface = null;
	/**
	 * Holds the last string passed to onPostExecute, body or code, and is shared by every task.
	 */
	public static String crash_log = "";
	/**
	 * Set by getDES from UserManager. The 302 branch reads it, so getDES must run before that
	 * check.
	 */
	private UserBean user;
	private boolean isShowLoadingDialog;
	/**
	 * When true, mImageFilePath holds several space-separated paths.
	 */
	private boolean isMoreThanOne;
	private String mImageFilePath = null;
	private String mImageKey = null;

	public BaseHttpTask(Context context, String url, List<NameValuePair> nameValueArray, HandleRequestInterface requestInterface
			,boolean isShowLoadingDialog,boolean isMoreThanOne, String imageFilePath, String imageKey) {
		mContext = context;
		mUrl = url;
		if (null != nameValueArray) {
			// Copies the entries, so later changes to the caller's list do not alter this request.
			// A null list just means there are no caller parameters.
			mSaveNameValueArray.addAll(nameValueArray);
		}
		this.requestInterface = requestInterface;
		this.mImageFilePath = imageFilePath;
		this.mImageKey = imageKey;
		this.isShowLoadingDialog = isShowLoadingDialog;
		this.isMoreThanOne = isMoreThanOne;
	}
	
	public BaseHttpTask(Context context, String url, List<NameValuePair> nameValueArray, HandleRequestInterface requestInterface,boolean isShowLoadingDialog) {
	        this(context, url, nameValueArray, requestInterface,isShowLoadingDialog, false, null, null); 
	}
    public BaseHttpTask(Context context, String url, List<NameValuePair> nameValueArray, HandleRequestInterface requestInterface) {
        this(context, url, nameValueArray, requestInterface,false, false, null, null); 
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground. If this returns null, doInBackground
		// answers "11000" without sending anything.
		mHttpClient = CommonHttpClient.getHttpClient();
		mHttpClient.setCookieStore(CookiesManager.getInstance(mContext.getApplicationContext()).getCookieStore());
		// Makes isRedirectRequested the one that decides, and it always declines.
		mHttpClient.setRedirectHandler(this);
	}

	@Override
	protected String doInBackground(String... params) {
		// onPostExecute routes "11000" to handleNetworkUnavailable.
		if (!NetworkUtil.isNetworkAvailable(mContext) || mHttpClient == null) {
			return "11000";
		}
		try {
			HttpPost httpPost = new HttpPost(mUrl);
			// Also loads the current user into the user field, which the 302 branch needs.
			String httpDESString = getDES();
			// 将加密串当作参数丢入到httpPost中请求
			requestHttp( httpPost,httpDESString);
			HttpResponse response = mHttpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			// These are the cookies of the store set in onPreExecute. They go to CookiesManager
			// after every exchange, including the refresh and the retry.
			List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
			CookiesManager.getInstance(mContext.getApplicationContext()).saveCookies(cookies);
			
			// 正常
			if (statusCode == HttpStatus.SC_OK) {
				String responseString = EntityUtils.toString(response.getEntity());
				return responseString;
			} else if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY){
				return "11301";
			} else if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY){
				// 需要去进行一次重新登录
				if (user == null || VerifyUtils.isEmptyOrNull(user.getRefresh_token()) || 0 == user.getId() || VerifyUtils.isEmptyOrNull(user.getPassword())) {
					// No refresh is tried unless the user is non-null and has a refresh token, a
					// non-zero id and a password. "12000" goes to refreshFailed.
					return "12000";
				}
				HttpPost refreshHttpPost = new HttpPost(HttpAPI.getRefreshUrl());
				ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
				// 这里还要加上经纬度的三个参数
				arrayList.add(new BasicNameValuePair("os", "android"));
				arrayList.add(new BasicNameValuePair("version", AppUtils.getVersionCode(mContext)));
				arrayList.add(new BasicNameValuePair("grant_type", "refresh_token"));
				arrayList.add(new BasicNameValuePair("client_id", user.getPhone()));
				arrayList.add(new BasicNameValuePair("refresh_token", user.getRefresh_token()));
				BDLocation location = UserManager.getInstance(mContext).getLocation();
				// Latitude, longitude and address are sent only when a location exists and reports
				// a radius. Otherwise the refresh carries five fields.
				if (location != null) {
					if (location.hasRadius()) {
						arrayList.add(new BasicNameValuePair("lat",
								String.valueOf(location.getLatitude())));
						arrayList.add(new BasicNameValuePair("lng", String
								.valueOf(location.getLongitude())));
						arrayList.add(new BasicNameValuePair("address", String
								.valueOf(location.getAddrStr())));
					}
				}

				// The fields are encrypted into one string. The list is then emptied and refilled,
				// so the body carries only "param", the same shape as a normal request.
				String refreshDesString = DES3.encryt(arrayList);
				arrayList.clear();
				arrayList.add(new BasicNameValuePair("param", refreshDesString));
				refreshHttpPost.setEntity(new UrlEncodedFormEntity(arrayList,"UTF-8"));
				HttpResponse refreshResponse = mHttpClient.execute(refreshHttpPost);
				
				int refreshStatusCode = refreshResponse.getStatusLine().getStatusCode();
				List<Cookie> refreshCookies = mHttpClient.getCookieStore().getCookies();
				CookiesManager.getInstance(mContext.getApplicationContext()).saveCookies(refreshCookies);
				// 重新登录
				if (refreshStatusCode == HttpStatus.SC_OK) {
					String responseString = EntityUtils.toString(refreshResponse.getEntity());
					LoginBean loginData = GsonUtil.jsonToBean(responseString, LoginBean.class);
					// A 200 whose body reports failure returns "12002", which also goes to
					// refreshFailed.
					if (loginData.isSuccess()) {
						// 刷新成功
						UserManager userManager = UserManager.getInstance(mContext);
						UserBean userTemp = userManager.getUser();
						userTemp.setId(loginData.getId());
						userTemp.setAccess_token(loginData.getAccess_token());
						userTemp.setRefresh_token(loginData.getRefresh_token());
						// Saved before the retry, because getDES rereads the user from UserManager
						// and so picks up the new access token.
						userManager.saveUserInfo();
						// 刷新成功,需要再次进行request操作
						// 对参数进行加密
						HttpPost retryhttpPost = new HttpPost(mUrl);
						String httpRetryDESString = getDES();
						// 将加密串当作参数丢入到httpPost中请求
						requestHttp(retryhttpPost,httpRetryDESString);
						// The retry happens only once. A second 302 or any other non-200 status
						// returns "11001" and does not refresh again.
						HttpResponse retryresponse = mHttpClient.execute(retryhttpPost);
						int retrystatusCode = retryresponse.getStatusLine().getStatusCode();
						List<Cookie> retrycookies = mHttpClient.getCookieStore().getCookies();
						CookiesManager.getInstance(mContext.getApplicationContext()).saveCookies(retrycookies);
						if (retrystatusCode == HttpStatus.SC_OK) {
							
							String retryresponseString = EntityUtils.toString(retryresponse.getEntity());
							return retryresponseString;
						} else {
							// 刷新成功后,网络未成功
							return "11001";
						}
					} else {
						// 刷新失败, 用户名或者密码错误
						return "12002";
					}
				} else {
					// 刷新登陆网络错误
					return "11001";
				}
				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for any status other than 200, 301 or 302, and after any caught exception.
		// onPostExecute maps "11999" to handleNetworkUnavailable.
		return "11999";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		crash_log = result;
		if (!TextUtils.isEmpty(result)) {
			try {
				// Only an integer string counts as a code. Anything else throws and lands in the
				// catch, which delivers it as a result. For example, "11001" calls refreshFailed,
				// while a JSON body goes to handleRequestResult.
				int error = Integer.valueOf(result);
				LogUtil.d(TAG,result);
				switch (error) {
				case 12000:
				case 12002:
				case 11001:
				case 11301:
					 requestInterface.refreshFailed();
					break;
				case 11000:
				case 11999:
					 requestInterface.handleNetworkUnavailable();
					break;
				// An integer string outside the listed codes reaches no callback.
				default:
					break;
					
				}
			} catch (Exception e) {
				// 非错误码,即为正常的返回结果
			    requestInterface.handleRequestResult(result);
			}
		} else {
			// An empty or null result only logs and calls no callback.
			LogUtil.d(TAG,TAG + "===="+"网络异常" + "==" + result);

		}
	}

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context)
			throws ProtocolException {
		
		// Never consulted, because isRedirectRequested always returns false.
		return null;
	}

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		
		// Returning false stops the client from following redirects, so doInBackground sees 301
		// and 302 itself.
		return false;
	}
	/**
	 * 返回被加密的字符串
	 */
	private String getDES() {
		// Rebuilt from the saved caller parameters on every call, so the retry does not duplicate
		// the fixed fields.
		mNameValueArray.clear();
		mNameValueArray.addAll(mSaveNameValueArray);
		user = UserManager.getInstance(mContext.getApplicationContext()).getUser();
		// 固定参数
		mNameValueArray.add(new BasicNameValuePair("os", "android"));
		mNameValueArray.add(new BasicNameValuePair("city_id", PreferenceUtil.getStringData(mContext, "city_id")));
		mNameValueArray.add(new BasicNameValuePair("version", AppUtils.getVersionCode(mContext)));
		// token and client_id are added only when the user has a non-empty access token.
		if (user != null && !VerifyUtils.isEmptyOrNull(user.getAccess_token())) {
			mNameValueArray.add(new BasicNameValuePair("token", user.getAccess_token()));
			mNameValueArray.add(new BasicNameValuePair("client_id", user.getPhone()));
		}
		// 对参数进行加密
		return DES3.encryt(mNameValueArray);
	}
	/**
	 * 发送HTTP请求
	 */
	private void requestHttp(HttpPost httpPost, String httpDESString){
		// Empties what getDES built; the encrypted string is already in hand, so the list can hold
		// the form body.
		mNameValueArray.clear();
		if (TextUtils.isEmpty(mImageFilePath)) {
			// With no image path, the body is a URL-encoded form whose only field is "param".
			mNameValueArray.add(new BasicNameValuePair("param", httpDESString));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(mNameValueArray, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		} else {
			// With an image path, the body is multipart: a UTF-8 text part "param" plus one file
			// part per image.
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	    	try {
	    		//param参数
				multipartEntity.addPart("param", new StringBody(httpDESString,Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			
			if (isMoreThanOne) {
				//多张图片
		    	String[] imageFiles= mImageFilePath.trim().split(" ");
		    	for(int i =0; i< imageFiles.length; i++){
		    		File file = new File(imageFiles[i]);
		    		// The suffix keeps its dot, so "x.jpg" gives ".jpg" for the MIME lookup.
		    		String fileNameSuff = file.getName().substring(file.getName().lastIndexOf("."));
		    		String mimeType  = MimeTypeUtil.getMineType(fileNameSuff);
		    		multipartEntity.addPart(mImageKey + i, new FileBody(file,mimeType));
		    	}
			} else {
				//一张图片
				File file = new File(mImageFilePath);
	    		String fileNameSuff = file.getName().substring(file.getName().lastIndexOf("."));
	    		String mimeType  = MimeTypeUtil.getMineType(fileNameSuff);
	    		// A single image uses mImageKey as it is, with no index.
	    		multipartEntity.addPart(mImageKey, new FileBody(file,mimeType));
			}
			
	    	httpPost.setEntity(multipartEntity);
		}
	}

}
