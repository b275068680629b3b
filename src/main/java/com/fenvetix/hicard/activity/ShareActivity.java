/*
 * Invite-sharing screen built on BaseShareActivity. onCreate shows the signed-in user's invite
 * code, attaches the opened-card list adapter, and routes the four share buttons on the page to
 * the parent's onClick. initData asks UserManager for the share data, with this activity as the
 * callback. requestSucceed then copies the link, title, description and image into the parent's
 * share fields and shows the explanation lines. Until that reply arrives, the share fields are
 * still null.
 */
package com.fenvetix.hicard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseShareActivity;
import com.fenvetix.hicard.activity.bean.ShareItemBean;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.mine.DynamicOpencardAdapter;

/**
 * 分享：我的邀请码、邀请说明与已邀请的好友，分享到微信、朋友圈、微博、短信
 */
public class ShareActivity extends BaseShareActivity {

	private TextView share_explain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		((TextView) findViewById(R.id.textview_title)).setText("分享");
		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_friends).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		findViewById(R.id.share_sms).setOnClickListener(this);

		// A signed-in user is required here, because the user is dereferenced at once for the
		// invite code and passed to the adapter.
		UserBean user = UserManager.getInstance(this).getUser();
		((TextView) findViewById(R.id.share_code)).setText("我的邀请码：" + user.getYq_code());
		share_explain = (TextView) findViewById(R.id.share_explain);
		((ListView) findViewById(R.id.share_listview)).setAdapter(new DynamicOpencardAdapter(this, user));

		initLoad(false);
		initData();
	}

	@Override
	public void initData() {
		UserManager.requestShareData(this, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_back) {
			finish();
		} else {
			// Every other click, including the four share buttons, goes to BaseShareActivity,
			// which turns them into shareInvite calls.
			super.onClick(v);
		}
	}

	@Override
	public void requestSucceed(Object result) {
		super.requestSucceed(result);
		// The cast assumes the result handed over for this request is a ShareItemBean.
		ShareItemBean bean = (ShareItemBean) result;
		shareUrl = bean.getShareUrl();
		share_title = bean.getShare_title();
		share_desc = bean.getShare_desc();
		share_img = bean.getShare_img();
		if (bean.getExplain() != null) {
			// The explanation entries are joined with newlines, so ["a", "b"] shows as two lines.
			// A null explanation keeps the layout's text.
			share_explain.setText(TextUtils.join("\n", bean.getExplain()));
		}
	}
}
