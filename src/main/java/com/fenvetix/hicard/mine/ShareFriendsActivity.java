/*
 * Fetches the user's invitation text from the server and shares it through the Umeng share panel.
 * onCreate registers the WeChat friend and Moments handlers, and then initData posts a request
 * with the user id. handleRequestResult joins the returned explain lines into shareContent and
 * shows them on screen. Until shareContent is non-empty, the share button only shows a toast. Once
 * it is filled, the button adds the SMS handler, removes the listed platforms and opens the panel
 * with that text. refreshFailed clears the stored user and opens LoginActivity.
 */
package com.fenvetix.hicard.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.ShareItemBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 邀请好友开卡：从服务器取邀请说明（含邀请码），经分享面板（微信、朋友圈、短信）发给好友
 */
public class ShareFriendsActivity extends FontActivity implements View.OnClickListener, HandleRequestInterface {
	private static final String TAG = "ShareFriendsActivity";
	private TextView share_content;
	/**
	 * The text that goes to the share panel; empty until the server's invitation text arrives.
	 */
	private String shareContent = "";

	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_friends);
		PushAgent.getInstance(this).onAppStart();

		// Both handlers use the same app credentials; setToCircle(true) points the second one at
		// Moments instead of a single chat.
		UMWXHandler wxHandler = new UMWXHandler(this, HiCardApplication.wxAppID, HiCardApplication.wxAppSecret);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(this, HiCardApplication.wxAppID, HiCardApplication.wxAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
		textViewTitle.setText(R.string.share_friends);

		share_content = (TextView) findViewById(R.id.share_content);
		Button share_btn = (Button) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);

		initData();
	}

	private void initData() {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("ps", "50"));
		requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(this).getUser().getId() + ""));
		BaseHttpTask shareHttpTask = new BaseHttpTask(this, HttpAPI.getqyUsersUrl(), requestParams, this, true);
		shareHttpTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.share_btn:
			// Nothing to share until the invitation text has arrived.
			if (TextUtils.isEmpty(shareContent)) {
				ToastUtil.show(this, "暂无分享内容");
				break;
			}
			// The SMS handler and the platform removal run on each tap, just before the panel
			// opens, so the removed platforms stay out of it.
			SmsHandler smsHandler = new SmsHandler();
			smsHandler.addToSocialSDK();
			mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
			mController.setShareContent(shareContent);
			mController.openShare(this, false);
			break;
		default:
			break;
		}
	}

	/**
	 * The invitation lines are shown one per row and shared as one text.
	 */
	@Override
	public void handleRequestResult(String result) {
		ShareItemBean response = GsonUtil.jsonToBean(result, ShareItemBean.class);
		if (response != null && response.isSuccess() && response.getExplain() != null) {
			// For example, explain ["line A", "line B"] becomes "line A\nline B"; that one string
			// is both shown on screen and used as the share text.
			shareContent = TextUtils.join("\n", response.getExplain());
			share_content.setText(shareContent);
		} else if (response != null && response.getMsg().getMes() != null) {
			ToastUtil.show(this, response.getMsg().getMes());
		}
	}

	@Override
	public void handleNetworkUnavailable() {
		ToastUtil.show(this, R.string.network_unavailable);
	}

	@Override
	public void refreshFailed() {
		UserManager.getInstance(this).deleteUserInfo();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
}
