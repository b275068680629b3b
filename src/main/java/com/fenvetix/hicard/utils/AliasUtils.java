/*
 * Registers and unregisters the user's push alias with the Umeng PushAgent on a background
 * AsyncTask. The alias is "client_" plus the phone number, under one fixed alias type. Adding
 * keeps the alias saved through UserManager in step with the push service: the new alias is added
 * first, then the previously saved one is dropped if it differs, and only then is the new one
 * saved. Results are only logged, on the main thread in onPostExecute.
 */
package com.fenvetix.hicard.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvetix.hicard.manager.UserManager;
import com.umeng.message.PushAgent;

public class AliasUtils {
	public Context mContext;
	public static AliasUtils aliasUtils;

	/**
	 * Lazily creates one shared instance. The Context passed on the first call is kept for all
	 * later calls, and the contexts passed later are ignored.
	 */
	public static AliasUtils getInstance(Context context) {
		if (aliasUtils == null) {
			aliasUtils = new AliasUtils(context);
		}
		return aliasUtils;
	}

	public AliasUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * 设置umeng通知别名
	 * 
	 * @param phone
	 *            手机号
	 */
	public void AddAlias(String phone) {
		new AddAliasTask(mContext, "client_" + phone, "heikacust").execute();
	}

	/**
	 * 删除别名
	 * 
	 * @param phone
	 *            手机号
	 */
	public void RemoveAlias(String phone) {
		new RemoveAliasTask(mContext, "client_" + phone, "heikacust").execute();
	}

	public class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		Context mContext;
		String alias;
		String aliasType;

		public AddAliasTask(Context context, String aliasString,
				String aliasTypeString) {
			mContext = context;
			alias = aliasString;
			aliasType = aliasTypeString;
		}

		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try {
				String oldAlias = UserManager.getInstance(mContext).getAlias(
						mContext);
				PushAgent mPushAgent = PushAgent.getInstance(mContext);
				// The old alias is removed only after this add succeeds, so a failed add leaves
				// the saved alias and its push registration as they were. The comparison ignores
				// case, so "Client_1" and "client_1" count as the same alias.
				b = mPushAgent.addAlias(alias, aliasType);

				if (b) {
					if (oldAlias != null && !oldAlias.equalsIgnoreCase(alias)) {
						mPushAgent.removeAlias(oldAlias, aliasType);
					}
					UserManager.getInstance(mContext).saveAlias(mContext, alias);
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
				Log.i("UMENG_PUSH", "alias was set successfully.");
			} else {
				Log.i("UMENG_PUSH", "alias was set failed.");
			}
		}

	}

	class RemoveAliasTask extends AsyncTask<Void, Void, Boolean> {

		Context mContext;
		String alias;
		String aliasType;

		public RemoveAliasTask(Context context, String aliasString,
				String aliasTypeString) {
			mContext = context;
			alias = aliasString;
			aliasType = aliasTypeString;
		}

		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try {

				String oldAlias = UserManager.getInstance(mContext).getAlias(
						mContext);
				PushAgent mPushAgent = PushAgent.getInstance(mContext);
				b = false;
				// Removes the alias saved in UserManager, not the one built from the phone in
				// RemoveAlias. With no saved alias, nothing is called and the task reports false.
				if (oldAlias != null)
					b = mPushAgent.removeAlias(oldAlias, aliasType);

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
				Log.i("UMENG_PUSH", "removealias was set successfully.");
			} else {
				Log.i("UMENG_PUSH", "removealias was set failed.");
			}

		}
	}
}
