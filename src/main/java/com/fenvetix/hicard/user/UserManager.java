/*
 * Keeps one process-wide holder for the signed-in User, the current City and a Baidu BDLocation,
 * and stores the User as a serialized string in a private SharedPreferences file. getInstance
 * creates the holder on its first call and afterwards only swaps the remembered Context. Screens
 * call updateUserInfoFromServer with a Handler. Handlers wait in a shared list while a single HTTP
 * request runs, and the inner UpdateUserInfoHandler copies the server fields into the cached User,
 * saves it and then messages every waiting handler. checkLoginState sends the user to
 * LoginActivity when the cached User is not logged in.
 */
package com.fenvetix.hicard.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fenvetix.hicard.HiCardApplication;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.location.City;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.mine.bean.Consume;
import com.fenvetix.hicard.mine.bean.UserInfoResponse;
import com.fenvetix.hicard.user.bean.User;
import com.fenvetix.hicard.util.CustomDialog;
import com.fenvetix.hicard.util.PreferenceUtil;
import com.fenvetix.hicard.util.SerializableUtil;
import com.fenvetix.hicard.util.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.util.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.HandleRequestInterface;
import com.fenvetix.hicard.util.net.HttpAPI;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserManager {

	/**
	 * Overwritten on every getInstance and updateUserInfoFromServer call, so it holds the latest
	 * Context passed in; the failure toast in updateUserNotify uses it.
	 */
	private static Context mContext;
	/* 用户管理单例 */
	private static UserManager instance;

	/* 用户持久化数据 */
	private static final String PREFERENCE_NAME_STRING = "user_login_info";

	/** 别名 */
	private static final String ALIAS = "alias";

	private BDLocation location;

	/* 用户信息 */
	private static final String USER_INFO_STRING = "user_info";

	/* SharedPreferences持久化用户信息 */
	private SharedPreferences userPreferences;

	/* 用户 */
	private User user;
	
	/* 城市 */
	private City city;

	/* 等待刷新用户信息刷新listener的List */
	private List<Handler> handlers = null;

	private static final String TAG = UserManager.class.getSimpleName();

	/* 是否正在刷新用户信息 */
	private boolean isUpdatingUserInfo = false;

	/* 通知更新用户信息 */
	public static final int UPDATE_USER_SUCCESS = 100;
	public static final int UPDATE_USER_FAILED = 101;
	public static final int UPDATE_USER_NETWORK_UNAVAILABLE = 102;

	/**
	 * Only the first Context given to getInstance opens the preferences file; later Contexts do
	 * not change it. The user starts as an empty User, so getUser is non-null even before
	 * loadUserInfo runs.
	 */
	private UserManager(Context context) {
		this.city = new City();
		/* SharedPreferences */
		userPreferences = context.getSharedPreferences(PREFERENCE_NAME_STRING,
				Context.MODE_PRIVATE);
		user = new User();

		handlers = new ArrayList<Handler>();
	}

	/* 获取UserManager单例对象 */
	public static UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}
		// Runs even when the instance already exists, so the stored Context always follows the
		// latest caller.
		mContext = context;
		return instance;
	}

	/* 保存用户信息 */
	public synchronized void saveUserInfo() {
		SharedPreferences.Editor editor = userPreferences.edit();
		// If serialization throws IOException, this empty string is what gets written, replacing
		// any user saved earlier.
		String userStr = "";
		try {
			userStr = SerializableUtil.obj2Str(user);
		} catch (IOException e) {
		}

		editor.putString(USER_INFO_STRING, userStr);

		// commit writes synchronously and returns only after the preferences file is updated.
		editor.commit();
	}

	/* 加载用户信息 */
	public synchronized boolean loadUserInfo() {
		String userStr = userPreferences.getString(USER_INFO_STRING, null);

		// A missing key yields null here, and the method returns false with the current user left
		// unchanged.
		if (Util.isEmptyOrNull(userStr)) {
			return false;
		} else {
			try {
				Object userObject = SerializableUtil.str2Obj(userStr);
				if (userObject != null) {
					// The cached User is replaced by a new object, so references taken from
					// getUser earlier still point at the old one.
					user = (User) userObject;

					return true;
				} else {
					return false;
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only after a logged I/O failure; the current user stays as it was.
			return false;
		}
	}

	/* 删除用户信息 */
	public synchronized void deleteUserInfo() {
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.remove(USER_INFO_STRING);
		// Resets to a fresh User rather than null, so getUser and updateUserInfoFromServer still
		// work after the saved data is removed.
		user = new User();
		editor.commit();

	}

	/* 验证登录 */
	public synchronized void checkLoginState(Activity currentActivity) {
		if (user.isLogined()) {
			return;
		}

		Intent intent = new Intent(currentActivity, LoginActivity.class);
		// The current activity's Class goes in as the "callback" extra (Class is Serializable), so
		// LoginActivity can tell which screen asked for login.
		intent.putExtra("callback", currentActivity.getClass());
		currentActivity.startActivity(intent);

		// Finishing removes the protected screen from the back stack, so pressing back on the
		// login screen does not return to it.
		currentActivity.finish();
	}

	/* 从服务器刷新用户信息 */
	public synchronized void updateUserInfoFromServer(final Context context,
			Handler handler) {
		// Delegates with no loading indicator.
		updateUserInfoFromServer(context, handler, false);
	}

	/* 从服务器刷新用户信息 */
	public synchronized void updateUserInfoFromServer(final Context context,
			Handler handler, boolean isShowLoading) {
		mContext = context;

		// The handler joins the queue before the busy check, so a caller arriving during a refresh
		// still gets that refresh's outcome without a second request.
		if (handler != null && this.handlers != null && this.user != null)
			this.handlers.add(handler);

		if (isUpdatingUserInfo || this.user == null)
			return;

		isUpdatingUserInfo = true;

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The request carries only the cached user's id as a form field; a user whose getId() is
		// 42 sends id=42.
		nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(this.user
				.getId())));

		BaseHttpTask httpTask = new BaseHttpTask(context,
				HttpAPI.getUserInfoUrl(), nameValuePairs,
				new UpdateUserInfoHandler(), isShowLoading);

		httpTask.execute();
	}
	
	/* 从服务器更新开卡回调 */
	public synchronized void updateUserNotify(final Context context) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(this.user.getId())));

		BaseHttpTask httpTask = new BaseHttpTask(context, HttpAPI.getUserNotifyUrl(), nameValuePairs, new HandleRequestInterface() {
			
			@Override
			public void handleRequestResult(String result) {
				/*弹出dialog 开卡成功*/
				CustomDialog dialog = new CustomDialog(context, "开卡成功", null, CustomDialog.DialogStyle.Hint);
				dialog.show();
			}
			
			@Override
			public void handleNetworkUnavailable() {
				
			}
			
			@Override
			public void refreshFailed() {
				// Uses mContext, the last stored Context, not the context argument of this method.
				ToastUtil.show(mContext, R.string.network_unavailable);
			}
		}, false);

		httpTask.execute();
	}

	/* 刷新用户信息Handler */
	class UpdateUserInfoHandler implements HandleRequestInterface {
		@Override
		public void handleRequestResult(String result) {
			UserInfoResponse userInfoResponse = null;
			Gson gson = new Gson();
			try {
				// A malformed body is logged and leaves userInfoResponse null, which skips the
				// copy below.
				userInfoResponse = gson.fromJson(result, UserInfoResponse.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

			if (userInfoResponse != null && userInfoResponse.isSuccess()) {
				// Fields are written into the existing User instance, so earlier getUser holders
				// see the new values; the avatar comes from the response's icon field.
				User user = UserManager.this.getUser();
				user.setId(userInfoResponse.getId());
				user.setName(userInfoResponse.getName());
				user.setYq_code(userInfoResponse.getYq_code());
				user.setLevel(userInfoResponse.getLevel());
				user.setPhone(userInfoResponse.getPhone());
				user.setStatus(userInfoResponse.getStatus());
				user.setBalance(userInfoResponse.getBalance());
				user.setBalance_master(userInfoResponse.getBalance_master());
				user.setBalance_slave(userInfoResponse.getBalance_slave());
				user.setSmall_icon(userInfoResponse.getSmall_icon());
				user.setAvatar(userInfoResponse.getIcon());
				user.setBank_card(userInfoResponse.getBank_card());
				user.setCount_shop(userInfoResponse.getCount_shop());
				user.setSave_prestore(userInfoResponse.getSave_prestore());
				user.setTotal_consume(userInfoResponse.getTotal_consume());
				user.setPay_pass_status(userInfoResponse.getPay_pass_status());
				/* 用户开卡状态 */
				user.setOpen_money(userInfoResponse.getOpen_money());
				user.setOpen_level(userInfoResponse.getOpen_level());
				/* 意趣币数量 */
				HiCardApplication.yqs = userInfoResponse.getYqs();
				user.setNotify_state(userInfoResponse.getNotify_state());

				if (userInfoResponse.getConsumes() != null
						&& userInfoResponse.getConsumes().size() > 0) {
					// Only the first consume entry is copied; an empty or absent list leaves the
					// previous consume fields as they were.
					Consume consume = userInfoResponse.getConsumes().get(0);

					user.setConsumeId(consume.getId());
					user.setConsumeMoney(consume.getMoney());
					user.setConsumeDisMoney(consume.getDis_money());
					user.setConsumeName(consume.getName());
					user.setConsumeTime(consume.getCreate_time());
					user.setConsumeBrandId(consume.getBrand_id());
					user.setConsumeIcon(consume.getIcon());
					user.setBrand_name(consume.getBrand_name());
					/* 当前消费状态 */
					user.setConsumeState(consume.getState());
				}
                /*使用者信息集合*/
				if (userInfoResponse.getUsers() != null
						&& userInfoResponse.getUsers().size() > 0) {
					// An empty or absent users list keeps whatever list was stored before.
					HiCardApplication.users = userInfoResponse.getUsers();
				}
				

				// Saving happens only after a parsed response whose isSuccess is true.
				UserManager.this.saveUserInfo();
			}

			for (int i = 0; i < handlers.size(); i++) {
				Handler handler = handlers.get(i);
				Message message = handler.obtainMessage();
				// UPDATE_USER_SUCCESS goes out for every response body, parsed or not, with the
				// raw string as obj, so receivers must check the payload themselves.
				message.what = UPDATE_USER_SUCCESS;
				message.obj = result;
				handler.sendMessage(message);
			}

			// Clearing the queue and then the flag lets the next call start a fresh request.
			handlers.clear();
			isUpdatingUserInfo = false;
		}

		@Override
		public void handleNetworkUnavailable() {
			// Same teardown as the success path, with code 102 and no payload.
			for (int i = 0; i < handlers.size(); i++) {
				handlers.get(i).sendEmptyMessage(UPDATE_USER_NETWORK_UNAVAILABLE);
			}

			handlers.clear();
			isUpdatingUserInfo = false;
		}

		@Override
		public void refreshFailed() {
			for (int i = 0; i < handlers.size(); i++) {
				// Same teardown again, with code 101.
				handlers.get(i).sendEmptyMessage(UPDATE_USER_FAILED);
			}

			handlers.clear();
			isUpdatingUserInfo = false;
		}

	}

	/* 属性定义 */
	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public BDLocation getLocation() {
		return location;
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}
	
	/**
	 * The alias is kept through PreferenceUtil under the key "alias", apart from the
	 * user_login_info file.
	 */
	public void saveAlias(Context context, String alias){
		PreferenceUtil.saveStringData(context, ALIAS, alias);
	}
	
	public String getAlias(Context context) {
		// Passes null as the default for when no alias was saved.
		return PreferenceUtil.getStringData(context, ALIAS, null);
	}
	
	
}
