/*
 * Base activity for the app's screens. Each instance is registered in HiCardApplication.activity
 * while it lives, and every TextView fetched through findViewById gets the app typeface. A
 * broadcast callback is installed that runs updateUserNotify. That method sends the current user's
 * id to the user-notify URL. On a result it shows the application's message, refreshes user info
 * from the server and reopens MainActivity on a tab chosen from HiCardApplication state.
 */
package com.fenvetix.hicard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FontActivity extends Activity {
    private static final String TAG = "FontActivity";
    public Typeface face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the shared list holds only instances that have
        // not been destroyed.
        HiCardApplication.activity.add(this);
        // Each onCreate passes a fresh callback bound to this instance, so updateUserNotify runs
        // on the activity that registered it.
        HiCardApplication.setBroadcastCallBack(new HiCardApplication.BroadcastCallBack() {

            @Override
            public void OnBroadcastFinished() {
                updateUserNotify();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HiCardApplication.activity.remove(this);

    }

    @Override
    public View findViewById(int id) {
        // Only views fetched through this method get the typeface; views created or found other
        // ways keep their own.
        View v = super.findViewById(id);
        if (v != null && v instanceof TextView) {
            ((TextView) v).setTypeface(HiCardApplication.TEXT_TYPE);
        }
        return v;
    }

    /** 广播完成后请求用户通知，刷新用户信息并跳转到主页面 **/
    public synchronized void updateUserNotify() {
        UserBean u = UserManager.getInstance(this).getUser();
        final ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        // The user id held by UserManager is sent as the "id" parameter.
        requestParams.add(new BasicNameValuePair("id", String.valueOf(u.getId())));

        BaseHttpTask userNotifyHttpTask = new BaseHttpTask(this,
                HttpAPI.getUserNotifyUrl(), requestParams, new HandleRequestInterface() {

                    // The failure and no-network callbacks are empty, so a failed request leaves
                    // the screen unchanged.
                    @Override
                    public void refreshFailed() {

                    }

                    @Override
                    public void handleRequestResult(String result) {
                        // The result string is not read; the toast text comes from
                        // HiCardApplication.message.
                        ToastUtil.show(FontActivity.this, HiCardApplication.message);
                        UserManager.getInstance(FontActivity.this).updateUserInfoFromServer(
                                FontActivity.this, null);
                        /** 有推送活动时跳转到第一个标签页，否则跳转到记录的标签页 */
                        if (HiCardApplication.hasActiveMember) {
                            Intent intent = new Intent(FontActivity.this, MainActivity.class);
                            // CLEAR_TOP reuses an existing MainActivity in the task and removes
                            // the activities above it. The tab index is 0 when hasActiveMember is
                            // set, and otherwise the stored tabPage.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("currentIndex", 0);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(FontActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("currentIndex", HiCardApplication.tabPage);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void handleNetworkUnavailable() {

                    }

                }, false);

        userNotifyHttpTask.execute();
    }

}
