/*
 * Shows one club's details and opens its comments. onCreate finds the views and wires the back and
 * comments clicks, then initData sends the intent's "club_id" as the "id" parameter to the club
 * URL through BaseHttpTask. The task reports back through HandleRequestInterface.
 * handleRequestResult parses the JSON into ClubResponse and fills the image, title, time,
 * description and comment count. A missing network produces a toast. The same club_id is passed on
 * to ClubCommentsActivity.
 */
package com.fenvetix.hicard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.utils.GsonUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 俱乐部详情：按 "club_id" 取得一个俱乐部，评论入口打开它的评论列表
 */
public class ClubDetailActivity extends FontActivity implements View.OnClickListener, HandleRequestInterface {
	private static final String TAG = "ClubDetailActivity";
	private ImageView club_image;
	private TextView club_title;
	private TextView club_time;
	private TextView club_desc;
	private TextView comment_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_detail);
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText(R.string.current_month_Moldbaby);

		club_image = (ImageView) findViewById(R.id.club_image);
		club_title = (TextView) findViewById(R.id.club_title);
		club_time = (TextView) findViewById(R.id.club_time);
		club_desc = (TextView) findViewById(R.id.club_desc);
		comment_count = (TextView) findViewById(R.id.comment_count);
		RelativeLayout club_comments_layout = (RelativeLayout) findViewById(R.id.club_comments_layout);
		club_comments_layout.setOnClickListener(this);

		// initData runs only after the view fields are assigned, because handleRequestResult
		// writes into those fields.
		initData();
	}

	private void initData() {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// If the intent has no "club_id" extra, getStringExtra returns null and that null becomes
		// the parameter value.
		requestParams.add(new BasicNameValuePair("id", getIntent().getStringExtra("club_id")));
		BaseHttpTask clubHttpTask = new BaseHttpTask(this, HttpAPI.getClubUrl(), requestParams, this);
		clubHttpTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.club_comments_layout:
			Intent intent = new Intent(this, ClubCommentsActivity.class);
			// The id is forwarded from the incoming intent, not from the server reply, so the
			// comments screen works even if the detail request failed.
			intent.putExtra("club_id", getIntent().getStringExtra("club_id"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleRequestResult(String result) {
		ClubResponse response = GsonUtil.jsonToBean(result, ClubResponse.class);
		// A null parse result, a false success flag or missing data all leave the views as laid
		// out, with no message shown.
		if (response != null && response.isSuccess() && response.getData() != null) {
			ClubsResponse.ClubsItem club = response.getData();
			ImageManager.getInstance(this).displayImage(club_image, club.getPic(), R.drawable.default_picture_big);
			club_title.setText(club.getTitle());
			club_time.setText(club.getCreate_time());
			// The description is set only when it is non-empty, and it is trimmed first, so a null
			// or empty description keeps the layout's text.
			if (!TextUtils.isEmpty(club.getDescription())) {
				club_desc.setText(club.getDescription().trim());
			}
			// The count is wrapped in parentheses, so 12 is shown as "(12)".
			comment_count.setText("(" + club.getCommentsnum() + ")");
		}
	}

	@Override
	public void handleNetworkUnavailable() {
		Toast.makeText(this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void refreshFailed() {

	}
}
