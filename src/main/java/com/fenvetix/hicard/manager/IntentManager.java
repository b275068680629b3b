/*
 * Static helpers that start activities from a caller's context, using either an explicit target
 * class or an action string. intentActivity copies each entry of an optional string map into the
 * Intent extras. Both login helpers open OneClickLoginActivity for a result with request code
 * 10000, so the caller's onActivityResult sees that code. intentLoginActivity deletes the stored
 * user info first, while gotoLogin only shows a toast and keeps it.
 */
package com.fenvetix.hicard.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.hicard.activity.HomeActivity;
import com.fenvetix.hicard.activity.OneClickLoginActivity;
import com.fenvetix.hicard.utils.ToastUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IntentManager {

    /**
     * 启动Activity
     *
     * @param context        上下文
     * @param targetActivity 目标Activity
     * @param extras         附加参数
     */
    public static void intentActivity(Activity context, Class targetActivity, Map<String, String> extras) {

        Intent intent = new Intent(context, targetActivity);
        // A null map starts the target with no extras. Otherwise each key is put with its value,
        // so an entry whose value is null becomes a null String extra.
        if (extras != null) {
            Set<String> set = extras.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String key = it.next();
                intent.putExtra(key, extras.get(key));
            }
        }

        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, Class targetActivity, int requestCode) {
        Intent intent = new Intent(context, targetActivity);
        context.startActivityForResult(intent, requestCode);
    }

    public static void intentSystemActivity(Activity context, String Action, int requestCode) {
        // Only an action is set, so the system decides which app handles it. Its result comes back
        // to the caller under the given requestCode.
        Intent intent = new Intent(Action);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 登陆界面
     *
     * @param context
     */
    public static void intentLoginActivity(Activity context) {
        // User info is cleared before the login screen opens, so the old session is gone even if
        // the user backs out without logging in.
        UserManager.getInstance(context).deleteUserInfo();
        Intent intent = new Intent(context, OneClickLoginActivity.class);
        context.startActivityForResult(intent, 10000);
    }

    public static void gotoLogin(Activity context) {
        ToastUtil.show(context, "您还没有登录哦");
        Intent intent = new Intent(context, OneClickLoginActivity.class);
        context.startActivityForResult(intent, 10000);
    }

    /**
     * 进入首页
     *
     * @param context
     */
    public static void gotoHome(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }
}
