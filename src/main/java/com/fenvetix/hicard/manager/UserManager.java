/*
 * Keeps the signed-in user's profile in one shared UserManager object, saves it as a serialized
 * string in private shared preferences, and wraps the account and coupon HTTP calls.
 * updateUserInfoFromServer queues the caller's Handler and starts a profile request only when none
 * is already running. UpdateUserInfoHandler then copies the reply into the cached UserBean, saves
 * it, rewrites the push tags on a worker thread, and notifies and clears every queued Handler.
 * Each static request method builds form parameters, adds the current user's id from
 * getInstance(...).getUser(), and hands a DataResultCallBack to a BaseHttpTask. Call loadUserInfo
 * before relying on that id; until then it comes from a newly constructed UserBean.
 */
package com.fenvetix.hicard.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fenvetix.hicard.activity.OneClickLoginActivity;
import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.activity.bean.BestCouponBean;
import com.fenvetix.hicard.activity.bean.CouponsBean;
import com.fenvetix.hicard.activity.bean.ExchangeCouponBean;
import com.fenvetix.hicard.activity.bean.LoginBean;
import com.fenvetix.hicard.activity.bean.ShareItemBean;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.activity.bean.UserInfoBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.utils.AppUtils;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.SerializableUtil;
import com.fenvetix.hicard.utils.VerifyUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserManager {
	
	private static final String TAG = "UserManager";
	private static final String PREFERENCE_NAME_STRING = "user_login_info";
	private static final String USER_INFO_STRING = "user_info";
	
	/**
	 * Values of Message.what sent to queued Handlers when a profile refresh ends: reply received
	 * (msg.obj is the raw reply), request failed, or network unavailable.
	 */
	public static final int UPDATE_USER_SUCCESS = 100;
	public static final int UPDATE_USER_FAILED = 101;
	public static final int UPDATE_USER_NETWORK_UNAVAILABLE = 102;

	/**
	 * Handlers waiting on the profile request in flight. updateUserInfoFromServer fills it, and
	 * each of the three UpdateUserInfoHandler outcomes empties it.
	 */
	private List<Handler> handlers = null;
	/**
	 * True while a profile request is outstanding, so later callers join the handler queue instead
	 * of sending a second request. All three UpdateUserInfoHandler outcomes reset it.
	 */
	private boolean isUpdatingUserInfo = false;
	
	// 登录信息
	private UserBean user = new UserBean();
	
	private SharedPreferences userPreferences;
	
	/**
	 * Overwritten by every getInstance and updateUserInfoFromServer call, and read when a reply
	 * arrives to reach the push agent.
	 */
	private static Context mContext;
	
	private static UserManager instance;
	
	/**
	 * Set from outside through setLocation. requestLogin sends its coordinates only when it
	 * reports a radius.
	 */
	private BDLocation location;
	
	/**
	 * The preferences come from the context given to the first getInstance call; contexts passed
	 * later do not reopen them.
	 */
	private UserManager(Context context) {
		this.userPreferences = context.getSharedPreferences(
				PREFERENCE_NAME_STRING, Context.MODE_PRIVATE);
		handlers = new ArrayList<Handler>();
	}
	
	/**
	 * The first call creates the instance. Every call, including later ones, replaces mContext
	 * with the given context.
	 */
	public static UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}
		mContext = context;
		return instance;
	}
	
	/**
	 * Serializes the whole UserBean and commits it under USER_INFO_STRING. If serialization throws
	 * IOException, the empty string is written instead.
	 */
	public synchronized void saveUserInfo() {
		SharedPreferences.Editor editor = userPreferences.edit();
		String userInfoStr = "";
		try {
			userInfoStr = SerializableUtil.obj2Str(user);
		} catch (IOException e1) {
		}
		editor.putString(USER_INFO_STRING, userInfoStr);
		editor.commit();
	}
	
	/**
	 * Returns true only when a stored string exists and deserializes to a non-null object. In
	 * every other case the in-memory user is left as it was and false is returned.
	 */
	public synchronized boolean loadUserInfo() {
		boolean b = false;
		String userInfoStr = userPreferences.getString(USER_INFO_STRING, null);
		if (!VerifyUtils.isEmptyOrNull(userInfoStr)) {
			try {
				Object userObj = SerializableUtil.str2Obj(userInfoStr);
				if (userObj != null) {
					user = (UserBean) userObj;
					b = true;
				}	
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		return b;
	}
	
	/**
	 * Replaces the in-memory user with a new UserBean rather than null, so callers of getUser
	 * still get an object after logout.
	 */
	public synchronized void deleteUserInfo() {
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.remove(USER_INFO_STRING);
		user = new UserBean();
		editor.commit();
	}
	
	/**
	 * When the user is not logged in, opens OneClickLoginActivity with the current activity's
	 * class as the "callback" extra, then finishes the current activity. When logged in it does
	 * nothing.
	 */
	public synchronized void checkLoginState(Activity currentActivity) {
		if (!user.isLogined()) {
			Intent intent = new Intent(currentActivity, OneClickLoginActivity.class);
			intent.putExtra("callback", currentActivity.getClass());
			currentActivity.startActivity(intent);
			currentActivity.finish();
		}
	}
	
	/**
	 * Same as the three-argument form, with no loading indicator.
	 */
	public synchronized void updateUserInfoFromServer(Context context,
			Handler handler) {
		this.updateUserInfoFromServer(context, handler, false);
	}
	
	public synchronized void updateUserInfoFromServer(Context context, 
			Handler handler, boolean isShowLoading) {
		mContext = context;
		// A handler is queued even when a request is already running, so it gets that request's
		// outcome. For example, two screens calling in turn cause one request, and both Handlers
		// receive the same reply.
		if (handler != null) {
			if (handlers != null && user != null) {
				handlers.add(handler);
			}
		}
		
		// If user is null the method returns without a request and without queuing the handler.
		if (isUpdatingUserInfo == false) {
			if (user != null) {
				isUpdatingUserInfo = true;
			} else {
				return;
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", String.valueOf(user.getId())));
			
			// UpdateUserInfoHandler receives the outcome; the flag set above is only cleared from
			// there.
			BaseHttpTask userInfoHttpTask = new BaseHttpTask(context,
					HttpAPI.getUserInfoUrl(), params,
					new UpdateUserInfoHandler(), isShowLoading);
			userInfoHttpTask.execute();
		}
	}
	
	/**
	 * Each of the three callbacks sends its message to every queued Handler, clears the queue and
	 * resets isUpdatingUserInfo, allowing the next refresh to send a request.
	 */
	class UpdateUserInfoHandler implements HandleRequestInterface {

		@Override
		public void handleRequestResult(String result) {
			LogUtil.d(TAG, result);
			Gson gson = new Gson();
			UserInfoBean parsedInfo = null;
			// Invalid JSON leaves parsedInfo null. No fields are copied, but the Handlers still
			// get UPDATE_USER_SUCCESS below.
			try {
				parsedInfo = gson.fromJson(result, UserInfoBean.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			// Copied into a final local so the tag-upload Runnable can read it.
			final UserInfoBean userInfo = parsedInfo;
			// When isSuccess is false, the cached user is left unchanged, yet Handlers are still
			// told UPDATE_USER_SUCCESS. They must inspect msg.obj to learn what the server said.
			if (userInfo != null && userInfo.isSuccess()) {
				// Writes into the existing UserBean object, so code already holding the result of
				// getUser sees the new values.
				UserBean user = getUser();
				user.setId(userInfo.getId());
				user.setName(userInfo.getName());
				user.setYq_code(userInfo.getYq_code());
				user.setLevel(userInfo.getLevel());
				user.setPhone(userInfo.getPhone());
				user.setStatus(userInfo.getStatus());
				user.setBalance(userInfo.getBalance());
				user.setBalance_master(userInfo.getBalance_master());
				user.setBalance_slave(userInfo.getBalance_slave());
				user.setSmall_icon(userInfo.getSmall_icon());
				// The server's icon field becomes the avatar.
				user.setAvatar(userInfo.getIcon());
				user.setBank_card(userInfo.getBank_card());
				user.setCount_shop(userInfo.getCount_shop());
				user.setSave_prestore(userInfo.getSave_prestore());
				user.setTotal_consume(userInfo.getTotal_consume());
				user.setPay_pass_status(userInfo.getPay_pass_status());
				user.setAvailable_pay(userInfo.getAvailable_pay());
				user.setTag(userInfo.getTag());
				
				// Looked up from the static mContext, which is the context of the latest
				// updateUserInfoFromServer or getInstance call.
				final TagManager tagManager = PushAgent.getInstance(mContext).getTagManager();
			     
				// Replace the push tags with the user's current tags off the main thread
				new Thread(new Runnable(){
					 
					@Override
					public void run() {
						 
						try {
							
							// Clears the existing tags before adding the current list. A null tag
							// list throws inside the try, and that exception is only printed.
							tagManager.reset();
							
							 // Each tag is added on its own inside the loop and then again as one
							 // array after it.
							 String[] arr = new String[userInfo.getTag().size()];
							 for(int i = 0;i<userInfo.getTag().size();i++){
								 tagManager.add(userInfo.getTag().get(i));
								 arr[i] = userInfo.getTag().get(i);
							 }
							
							 tagManager.add(arr);
							 
						} catch (Exception e) {
							
							e.printStackTrace();
							 
						}
						 
					}
					 
				    }).start();
				
				user.setOpen_money(userInfo.getOpen_money());
				user.setOpen_level(userInfo.getOpen_level());
				// The yqs value and the users list below go into static fields of
				// HiCardApplication rather than into the UserBean.
				HiCardApplication.yqs = userInfo.getYqs();
				
				user.setNotify_state(userInfo.getNotify_state());
				
				// Only the first consume entry is copied. A missing or empty list leaves the
				// earlier consume fields unchanged.
				if (userInfo.getConsumes() != null && userInfo.getConsumes().size() > 0) {
					UserInfoBean.Consume item = userInfo.getConsumes().get(0);
					user.setConsumeId(item.getId());
					user.setConsumeMoney(item.getMoney());
					user.setConsumeDisMoney(item.getDis_money());
					user.setConsumeName(item.getName());
					user.setConsumeTime(item.getCreate_time());
					user.setConsumeBrandId(item.getBrand_id());
					user.setConsumeIcon(item.getIcon());
					user.setBrand_name(item.getBrand_name());
					user.setConsumeState(item.getState());
				}
				
				// The application's users list is replaced only by a non-empty list.
				if (userInfo.getUsers() != null && userInfo.getUsers().size() > 0) {
					HiCardApplication.users = userInfo.getUsers();
				}
				
				// Saved after every field is copied, so the next loadUserInfo restores the
				// refreshed profile.
				saveUserInfo();
			}
			for (int i = 0; i < handlers.size(); i++) {
				Handler handler = handlers.get(i);
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_USER_SUCCESS;
				msg.obj = result;
				handler.sendMessage(msg);
			}
			// Cleared only after every Handler has been sent its message.
			handlers.clear();
			isUpdatingUserInfo = false;
		}
		
		@Override
		public void handleNetworkUnavailable() {
			for (int i = 0; i < handlers.size(); i++) {
				Handler handler = handlers.get(i);
				handler.sendEmptyMessage(UPDATE_USER_NETWORK_UNAVAILABLE);
			}
			handlers.clear();
			isUpdatingUserInfo = false;
		}

		@Override
		public void refreshFailed() {
			for (int i = 0; i < handlers.size(); i++) {
				Handler handler = handlers.get(i);
				handler.sendEmptyMessage(UPDATE_USER_FAILED);
			}
			handlers.clear();
			isUpdatingUserInfo = false;
		}
		
	}

	/**
	 * Returns the live object held here, not a copy.
	 */
	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
	
	public BDLocation getLocation() {
		return location;
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}
	
	/**
	 * Written through PreferenceUtil under the key "alias", separate from the user_login_info
	 * preferences this class opens.
	 */
	public void saveAlias(Context context, String alias) {
		PreferenceUtil.saveStringData(context, "alias", alias);
	}
	
	public String getAlias(Context context) {
		return PreferenceUtil.getStringData(context, "alias");
	}
	
	/**
	 * Requests one page of the user's coupons; page is sent as "p". Unlike most calls, it passes
	 * an explicit false as the last DataResultCallBack argument.
	 */
	public static <T> void requestCouponData(Context content, String page, RequestResultCallBack callBack){
		String url = HttpAPI.getCouponsUrl();
		Class<CouponsBean> clazz = CouponsBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p", page));
		params.add(new BasicNameValuePair("id", UserManager.getInstance(content).getUser().getId()+""));
		BaseHttpTask task = new BaseHttpTask(content, 
				url, 
				params, 
				new DataResultCallBack(content, false, url, callBack, clazz, false), 
				false);
		task.execute();
	}
	
	/**
	 * Asks for the coupons that apply to a given shop and order.
	 */
	public static <T> void requestCodecouponsData(Context content, String shop_id, String order_id, RequestResultCallBack callBack){
		String url = HttpAPI.getCodecouponsUrl();
		Class<CouponsBean> clazz = CouponsBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("order_id", order_id));
		params.add(new BasicNameValuePair("id", UserManager.getInstance(content).getUser().getId()+""));
		BaseHttpTask task = new BaseHttpTask(content, 
				url, 
				params, 
				new DataResultCallBack(content, false, url, callBack, clazz), 
				false);
		task.execute();
	}
	
	/**
	 * Same parameters as requestCodecouponsData, parsed as BestCouponBean. isHint is passed
	 * through to DataResultCallBack.
	 */
	public static <T> void requestBestcoupons(Context content, String shop_id, String order_id,  RequestResultCallBack callBack, boolean isHint){
		String url = HttpAPI.getBestcoupons();
		Class<BestCouponBean> clazz = BestCouponBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shop_id", shop_id));
		params.add(new BasicNameValuePair("order_id", order_id));
		params.add(new BasicNameValuePair("id", UserManager.getInstance(content).getUser().getId()+""));
		BaseHttpTask task = new BaseHttpTask(content, 
				url, 
				params, 
				new DataResultCallBack(content, false,url, callBack, clazz, isHint), 
				false);
		task.execute();
	}
	
	/**
	 * Sends the coupon and recipient phone. The current user goes under "user_id" here rather than
	 * "id".
	 */
	public static <T> void requestGrantCoupon(Context content, String coupon_id, String phone,  RequestResultCallBack callBack){
		String url = HttpAPI.getGrantCouponUrl();
		Class<BaseBean> clazz = BaseBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("coupon_id", coupon_id));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("user_id", UserManager.getInstance(content).getUser().getId()+""));
		BaseHttpTask task = new BaseHttpTask(content, 
				url, 
				params, 
				new DataResultCallBack(content, false, url, callBack, clazz), 
				false);
		task.execute();
	}
	
	/**
	 * Submits an exchange number, also keyed by "user_id".
	 */
	public static <T> void requestChange(Context content, String number,  RequestResultCallBack callBack){
		String url = HttpAPI.getChangeUrl();
		Class<ExchangeCouponBean> clazz = ExchangeCouponBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("number", number));
		params.add(new BasicNameValuePair("user_id", UserManager.getInstance(content).getUser().getId()+""));
		BaseHttpTask task = new BaseHttpTask(content, 
				url, 
				params, 
				new DataResultCallBack(content, false,url, callBack, clazz), 
				false);
		task.execute();
	}
	
	/**
	 * Uses the same edit-user endpoint as requestSetAvatar, sending the new name as a plain field.
	 */
	public static <T> void requestSetName(Context content, String name, RequestResultCallBack callBack){
		String url = HttpAPI.getEditUserUrl();
		Class<BaseBean> clazz = BaseBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("id", UserManager.getInstance(content).getUser().getId()+""));
		BaseHttpTask task = new BaseHttpTask(content, 
				url, 
				params, 
				new DataResultCallBack(content, false, url, callBack, clazz), 
				false);
		task.execute();
	}
	
	/**
	 * If BaseManager holds cached data for this URL, the callback gets it at once. The network
	 * request is still sent afterwards, so requestSucceed can fire twice. This is the only method
	 * that passes true as DataResultCallBack's second argument.
	 */
	public static <T> void requestShareData(Context content, RequestResultCallBack callBack){
		String url = HttpAPI.getqyUsersUrl();
		Class<ShareItemBean> clazz = ShareItemBean.class;
		if (BaseManager.getCacheData(content, url, clazz) != null) {
			callBack.requestSucceed(BaseManager.getCacheData(content, url, clazz));
		} 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends a fixed "ps" value of 50.
		params.add(new BasicNameValuePair("ps", "50"));
		params.add(new BasicNameValuePair("id", UserManager.getInstance(content).getUser().getId()+""));
		BaseHttpTask task = new BaseHttpTask(content, 
				url, 
				params, 
				new DataResultCallBack(content, true, url, callBack, clazz), 
				false);
		task.execute();
	}
	
	/**
	 * Sends phone and code together with the device id, the app channel and the current user's id.
	 */
	public static <T> void requestLogin(Context content, String phone, 
			String code, 
			RequestResultCallBack callBack){
		String url = HttpAPI.getSmsLoginUrl();
		Class<LoginBean> clazz = LoginBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BDLocation location = getInstance(content).getLocation();
		// Latitude, longitude and address are sent only when a location is set and has a radius;
		// otherwise those fields are omitted.
		if (location != null && location.hasRadius()) {
			params.add(new BasicNameValuePair("lat", String.valueOf(location.getLatitude())));
			params.add(new BasicNameValuePair("lng", String.valueOf(location.getLongitude())));
			params.add(new BasicNameValuePair("address", String.valueOf(location.getAddrStr())));
		}
		params.add(new BasicNameValuePair("deviceID", HiCardApplication.deviceID));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("channel",AppUtils.getChannelName(content)));
		params.add(new BasicNameValuePair("id", getInstance(content).getUser().getId()+""));
		BaseHttpTask task = new BaseHttpTask(content, 
				url, 
				params, 
				new DataResultCallBack(content, false, url, callBack, clazz), 
				false);
		task.execute();
	}
	
	
	public static <T> void requestLogoff(Context content, RequestResultCallBack callBack){
		String url = HttpAPI.getLogoffUrl();
		Class<BaseBean> clazz = BaseBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", getInstance(content).getUser().getId()+""));
		BaseHttpTask task = new BaseHttpTask(content, 
				url, 
				params, 
				new DataResultCallBack(content, false, url, callBack, clazz), 
				false);
		task.execute();
	}
	
	/**
	 * Only the id is a form field. The avatar string and the field name "icon" go to the longer
	 * BaseHttpTask constructor.
	 */
	public static <T> void requestSetAvatar(Context context, String avatar, RequestResultCallBack callBack){
		String url = HttpAPI.getEditUserUrl();
		Class<BaseBean> clazz = BaseBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", getInstance(context).getUser().getId()+""));
		BaseHttpTask addAvatarHttpTask = new BaseHttpTask(context, 
				url, 
				params, 
				new DataResultCallBack(context, false, url, callBack, clazz), 
				false, 
				false, 
				avatar, 
				"icon");
		addAvatarHttpTask.execute();
	}
	
	/**
	 * Sends phone, verification code and password. Uses the four-argument BaseHttpTask
	 * constructor, with no explicit loading flag.
	 */
	public static <T> void requestAddPayPass(Context context, String phone, String code, String password, RequestResultCallBack callBack){
		String url = HttpAPI.getAddPayPassUrl();
		Class<BaseBean> clazz = BaseBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("id", getInstance(context).getUser().getId()+""));
		BaseHttpTask commentHttpTask = new BaseHttpTask(context, 
				url, 
				params, 
				new DataResultCallBack(context, false, url, callBack, clazz));
		commentHttpTask.execute();
	}
	
	/**
	 * Same parameters and constructor as requestAddPayPass, sent to the reset endpoint.
	 */
	public static <T> void requestResetPayPass(Context context, String phone, String code, String password, RequestResultCallBack callBack){
		String url = HttpAPI.getResetPayPass();
		Class<BaseBean> clazz = BaseBean.class;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("id", getInstance(context).getUser().getId()+""));
		BaseHttpTask commentHttpTask = new BaseHttpTask(context, 
				url, 
				params, 
				new DataResultCallBack(context, false, url, callBack, clazz));
		commentHttpTask.execute();
	}
	
}
