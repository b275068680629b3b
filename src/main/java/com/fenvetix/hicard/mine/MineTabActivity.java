/*
 * Shows the account tab. onCreate makes this activity the click listener for each tappable row.
 * initData switches between a logged-in view (name, avatar, phone, balance, invitation status) and
 * a login prompt, based on the user cached by UserManager. onResume draws from that cache at once
 * and asks UserManager to refresh it through the handler. onClick sends each row to a screen.
 * Logging off posts the user id through BaseHttpTask, and on success handleRequestResult clears
 * the stored user, push alias and invitation state before redrawing.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.BaseActivity;
import com.fenvetix.hicard.HiCardApplication;
import com.fenvetix.hicard.MainActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.favorite.FavoriteTabActivity;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.user.UserManager;
import com.fenvetix.hicard.user.bean.User;
import com.fenvetix.hicard.util.CustomDialog;
import com.fenvetix.hicard.util.GsonUtil;
import com.fenvetix.hicard.util.PreferenceUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.util.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.util.net.HandleRequestInterface;
import com.fenvetix.hicard.util.net.HttpAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener and as the HandleRequestInterface callback for the logoff
 * request. The user field is reloaded from UserManager in initData and onClick rather than kept
 * current.
 */
public class MineTabActivity extends BaseActivity implements View.OnClickListener , HandleRequestInterface{

    private static final String TAG = "MineTabActivity";
    private Button logoffBtn;
    private RelativeLayout  invite_opencard_layout ,shareLayout,loginedLayout,unloginLayout;
    private TextView userBalance,usernameTextView ,share_layout_hint ,invite_opencard_state;
    private View my_balance_layout_view;

    /**
     * This handler is passed to updateUserInfoFromServer in onResume. A message whose what is 100
     * is the only one it acts on, and it redraws the screen with initData on the main thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    initData();
                    break;
                default:
                    break;
            }
        };
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_mine_tab);
        
        PushAgent.getInstance(this).onAppStart();
        initHeader();
        Button loginButton = (Button) findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);

        ImageView button_right = (ImageView) findViewById(R.id.button_right);
        // The header's right button is reused as a settings icon, and onClick treats it the same
        // as setting_layout.
        button_right.setImageResource(R.drawable.shezhi);
        button_right.setVisibility(View.VISIBLE);
        button_right.setOnClickListener(this);
        loginedLayout = (RelativeLayout) findViewById(R.id.logined_layout);
        loginedLayout.setOnClickListener(this);
        // unloginLayout gets no click listener; login from the logged-out state goes through
        // button_login.
        unloginLayout = (RelativeLayout) findViewById(R.id.unlogin_layout);

        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(this);

        RelativeLayout mybillLayout = (RelativeLayout) findViewById(R.id.my_bill_layout);
        mybillLayout.setOnClickListener(this);

        logoffBtn = (Button) findViewById(R.id.logoff_btn);
        logoffBtn.setOnClickListener(this);

        userBalance = (TextView) findViewById(R.id.user_balance);

        share_layout_hint = (TextView) findViewById(R.id.share_layout_hint);

        RelativeLayout mycouponLayout = (RelativeLayout) findViewById(R.id.my_coupon_layout);
        mycouponLayout.setOnClickListener(this);

        RelativeLayout setting_layout = (RelativeLayout) findViewById(R.id.setting_layout);
        setting_layout.setOnClickListener(this);
        
        RelativeLayout favorite_layout = (RelativeLayout) findViewById(R.id.my_favorite_layout);
        favorite_layout.setOnClickListener(this);


        invite_opencard_layout = (RelativeLayout) findViewById(R.id.invite_opencard_layout);
        invite_opencard_layout.setOnClickListener(this);

        my_balance_layout_view = findViewById(R.id.my_balance_layout_view);

        invite_opencard_state = (TextView) findViewById(R.id.invite_opencard_state);


    }

    /**
     * Hides the back button and sets the title. The balance row is also wired here so that its
     * taps reach the my_balance_layout case of onClick.
     */
    private void initHeader() {
        ImageView iv_back = (ImageView) findViewById(R.id.button_back);
        iv_back.setVisibility(View.INVISIBLE);
        TextView textview_title = (TextView) findViewById(R.id.textview_title);
        textview_title.setText("我的");

        RelativeLayout mybalanceLayout = (RelativeLayout) findViewById(R.id.my_balance_layout);
        mybalanceLayout.setOnClickListener(this);

    }

    /**
     * Re-reads the user from UserManager on each call and sets the views for either the logged-in
     * or the logged-out state. Both branches must keep toggling the same views, or a view from the
     * other state stays visible after login or logoff.
     */
    private void initData() {
        UserManager userManager = UserManager.getInstance(this);
        user = userManager.getUser();
        if (user != null && user.isLogined()) {
            share_layout_hint.setVisibility(View.VISIBLE);
            loginedLayout.setVisibility(View.VISIBLE);
            logoffBtn.setVisibility(View.VISIBLE);
            unloginLayout.setVisibility(View.GONE);

            ImageView avatarImageView = (ImageView) findViewById(R.id.avatar_id);
            usernameTextView = (TextView) findViewById(R.id.user_name);
            TextView phoneTextView = (TextView) findViewById(R.id.phone);

            usernameTextView.setText(user.getName());

            ImageManager.getInstance(this).displayImage(avatarImageView,
                    user.getAvatar(), R.drawable.default_avatar_round,
                    ImageManager.ImageStyle.FillOval);

            phoneTextView.setText(user.getPhone());
            userBalance.setVisibility(View.VISIBLE);
            // A null or empty balance shows 0.00元. Otherwise the string is formatted by
            // Util.conversionDecimal before the unit is appended.
            if (!TextUtils.isEmpty(user.getBalance())) {
                userBalance.setText(Util.conversionDecimal(user.getBalance())
                        + "元");
            } else {
                userBalance.setText("0.00元");
            }

            // Status 1 hides the invitation row. Any other status shows it, with text chosen in
            // three steps, each overriding the one before: the default hint, then the
            // lowered-deposit text when HiCardApplication.yqs is set, then the invited-friend
            // count when the users list has entries.
            if (user.getStatus() == 1) {
                share_layout_hint.setText(R.string.invite_friends_hint_1);
                invite_opencard_layout.setVisibility(View.GONE);
            } else {
                share_layout_hint.setText(R.string.invite_friends_hint_2);
                invite_opencard_layout.setVisibility(View.VISIBLE);
                invite_opencard_state.setText(R.string.invite_opencard);

                if (HiCardApplication.yqs != null) {
                    invite_opencard_state.setText("您的预存已降至" + user.getOpen_money() + "元,还可邀请好友再降哦,试试邀请好友.");
                } else {
                    invite_opencard_state.setText(R.string.invite_opencard);
                }
                // With an empty users list, case 0 keeps the earlier text. With, say, 2 entries,
                // the text reports 2 invited friends and the current getOpen_money() value.
                if(HiCardApplication.users != null && HiCardApplication.users.size() >= 0){
                    switch (HiCardApplication.users.size()) {
                        case 0:

                            break;
                        default:
                            invite_opencard_state.setText("已成功邀请" + HiCardApplication.users.size()+ "位好友,预存已降至" + user.getOpen_money() + "元,继续加油哦.");
                            break;
                    }
                }
            }


        } else {
            // No cached user, or one not logged in: only the login prompt stays visible. The
            // invitation row keeps its last visibility here; the logoff case in onClick hides it.
            share_layout_hint.setVisibility(View.GONE);
            loginedLayout.setVisibility(View.GONE);
            logoffBtn.setVisibility(View.GONE);
            unloginLayout.setVisibility(View.VISIBLE);
            userBalance.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume, so the analytics session covers only the
        // time this tab is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records in shared application state that tab index 3 is current.
        HiCardApplication.tabPage = 3;
        MobclickAgent.onResume(this);
        // Starts a server refresh, then draws at once from the cached user. Refreshed data reaches
        // the screen only later, through the handler.
        UserManager.getInstance(this).updateUserInfoFromServer(this, handler);
        initData();
    }

    @Override
    public void onClick(View v) {
        // Reloads the user so each branch sees the latest login state. Balance, bill, coupon and
        // share follow one gate: no logged-in user goes to LoginActivity, a status other than 1
        // goes to DynamicOpencardActivity, and status 1 opens the row's own screen. Favorites
        // checks only login; settings and login have no check.
        user = UserManager.getInstance(this).getUser();
        Intent intent = null;
        switch (v.getId()) {
            case R.id.button_right:
            case R.id.setting_layout:
                intent = new Intent(MineTabActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.button_login:
                intent = new Intent(MineTabActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.logined_layout:
                if (user != null && user.isLogined()) {
                    intent = new Intent(MineTabActivity.this,
                            UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(MineTabActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.invite_opencard_layout:
                if (user != null && user.isLogined()) {
                    // With status 1, this row shows the openCardSucceed dialog instead of the
                    // open-card screen.
                    if (user.getStatus() == 1) {
                        openCardSucceed(this);
                    } else {
                        intent = new Intent(MineTabActivity.this, DynamicOpencardActivity.class);
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(MineTabActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_balance_layout://我的余额
                if (user != null && user.isLogined()) {
                    if (user.getStatus() == 1) {
                        intent = new Intent(MineTabActivity.this, BalanceActivity.class);
                        startActivity(intent);
                    } else {
                        Intent ActiveIntent = new Intent(MineTabActivity.this, DynamicOpencardActivity.class);
                        startActivity(ActiveIntent);
                    }
                } else {
                    intent = new Intent(MineTabActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_bill_layout://我的账单
                if (user != null && user.isLogined()) {
                    if (user.getStatus() == 1) {
                        intent = new Intent(MineTabActivity.this,
                                BillActivity.class);
                        startActivity(intent);
                    }else{
                        Intent ActiveIntent = new Intent(MineTabActivity.this, DynamicOpencardActivity.class);
                        startActivity(ActiveIntent);
                    }
                } else {
                    intent = new Intent(MineTabActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.my_coupon_layout://我的优惠卷
                if (user != null && user.isLogined()) {
                    if (user.getStatus() == 1) {
                        intent = new Intent(MineTabActivity.this,
                                CouponActivity.class);
                        startActivity(intent);
                    } else {
                        Intent ActiveIntent = new Intent(
                                MineTabActivity.this,
                                DynamicOpencardActivity.class);
                        startActivity(ActiveIntent);
                    }
                } else {
                    intent = new Intent(MineTabActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.share_layout:
                dynamicShare();
                break;
                
            case R.id.my_favorite_layout://我的收藏
                if(user != null &&user.isLogined()){
                    intent = new Intent(MineTabActivity.this,FavoriteTabActivity.class);
                    startActivity(intent);
                }else{
                    intent = new Intent(MineTabActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
                break;
                
            // Reads user.getId() with no null check, so it depends on initData showing this button
            // only for a logged-in user. Local data is cleared only after the server reports
            // success in handleRequestResult. The invitation row is hidden here because initData's
            // logged-out branch leaves it alone.
            case R.id.logoff_btn://登出
                ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
                requestParams.add(new BasicNameValuePair("id", user.getId() + ""));
                BaseHttpTask logoffHttpTask = new BaseHttpTask(this,
                        HttpAPI.getLogoffUrl(), requestParams, this);
                logoffHttpTask.execute();
                invite_opencard_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * 开卡成功
     */
    public static void openCardSucceed(final Context context) {
        // Shows a hint-style dialog. Its callback starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities above an existing MainActivity in
        // the task, and passes currentIndex 0. It is static, so any Context able to start
        // activities can call it.
        CustomDialog dialog = new CustomDialog(context, "开卡成功", new CustomDialog.OnCustomDialogListener() {

            @Override
            public void callBack(String message) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("currentIndex", 0);
                context.startActivity(intent);

            }
        }, CustomDialog.DialogStyle.Hint);
        dialog.show();
    }
	/**
	 * Applies the same login and status gate as the other rows: status 1 opens ShareActivity,
	 * other statuses the open-card screen, and no login goes to LoginActivity. It relies on the
	 * user field that onClick has just set.
	 */
	private void dynamicShare() {
		if (user != null && user.isLogined()) {
			if (user != null && user.isLogined() && user.getStatus() == 1) {
				Intent intent = new Intent(MineTabActivity.this, ShareActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MineTabActivity.this, DynamicOpencardActivity.class);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(MineTabActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}
    /**
     * Removes the push alias on a background thread after logoff. The alias removed is the one
     * UserManager.getAlias returns for mContext, under the aliasType given to the constructor. As
     * an inner class it keeps a reference to this activity.
     */
    class RemoveAliasTask extends AsyncTask<Void, Void, Boolean> {
        Context mContext;
        String alias;
        String aliasType;

        public RemoveAliasTask(Context context, String aliasString, String aliasTypeString) {
            mContext = context;
            alias = aliasString;
            aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays false when there is no old alias or when the call throws, so onPostExecute
            // logs failure in both cases.
            Boolean doSth = false;
            try {
                /**
                 * 解除原来的别名
                 */
                String oldAlias = UserManager.getInstance(MineTabActivity.this).getAlias(mContext);
                PushAgent mPushAgent = PushAgent.getInstance(MineTabActivity.this);
                if (oldAlias != null) {
                    doSth = mPushAgent.removeAlias(oldAlias, aliasType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return doSth;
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

    /**
     * Holds a copy of UserManager's user, set by initData and onClick. handleRequestResult reads
     * its phone after deleteUserInfo, so it depends on this copy taken before logoff.
     */
    private User user;

    /**
     * Handles only the logoff reply; a null parse or an unsuccessful response changes nothing. On
     * success the steps run in order: delete stored user info, start alias removal, drop the
     * invitation state held in HiCardApplication, blank the saved password, then redraw with
     * initData.
     */
    public void handleRequestResult(String resultValue) {
        BaseResponse response = GsonUtil.jsonToBean(resultValue,
                BaseResponse.class);
        if (response != null && response.isSuccess()) {
            UserManager.getInstance(this).deleteUserInfo();
            new RemoveAliasTask(getApplicationContext(), "client_" + user.getPhone(), "heikacust").execute();
            //清除邀请人信息
            HiCardApplication.yqs = null;
            HiCardApplication.users = null;

            PreferenceUtil.saveStringData(this, "password", "");

            initData();
        }

    }

    /**
     * HandleRequestInterface callback for a missing network. It only shows a short toast, so the
     * screen keeps its current state.
     */
    public void handleNetworkUnavailable() {
        Toast.makeText(this,
                getResources().getString(R.string.network_unavailable),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the stored user info and opens the login screen.
     */
    public void refreshFailed() {
        UserManager.getInstance(this).deleteUserInfo();
        Intent intent = new Intent(MineTabActivity.this, LoginActivity.class);
        startActivity(intent);
    }

}
