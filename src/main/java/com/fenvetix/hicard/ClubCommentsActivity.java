/*
 * Shows the comments for the club whose id arrives as the club_id intent extra, loading further
 * pages as the user pulls up at the end of the list. Each request carries its own page number in a
 * CommentsList callback. That callback replaces the list on page 1 and appends later pages while
 * the page number is within the reported total.
 */
package com.fenvetix.hicard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClubCommentsActivity extends FontActivity implements
        View.OnClickListener {
 
	/** 评论List列表数据 */
	private List<ClubCommentsItem> commentsDataList;
	/** 评论列表 */
	private PullToRefreshListView pullToRefreshListView;
	private ListView comments_list;
	
	/**
	 * Raised before each pull-up request and never lowered, so pulls past the end keep asking for
	 * higher pages.
	 */
	private int page = 1;
	private AllClubCommentsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_comments);

		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.textview_title);
		title.setText("评论");

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.comments_list);
		comments_list = pullToRefreshListView.getRefreshableView();

		// Only pulling from the end is enabled; the list cannot be refreshed from the top.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						initComments(++page);
					}
				});
		initComments(page);
	}

	private class CommentsList implements HandleRequestInterface {
		/**
		 * The page this callback was made for, so each answer is judged against the page it
		 * requested even after page has moved on.
		 */
		private int mPage;

		public CommentsList(int page) {
			this.mPage = page;
		}

		@Override
		public void handleRequestResult(String result) {
			ClubCommentsResponse response = GsonUtil
					.jsonToBean(result, ClubCommentsResponse.class);

			if (response != null && response.isSuccess()
					&& response.getData() != null) {
				// Page 1 replaces the list and adapter; later pages append to that list, or start
				// it when no list has been set up yet.
				if (mPage == 1 || commentsDataList == null) {
					commentsDataList = response.getData();
					pullToRefreshListView.onRefreshComplete();
					adapter = new AllClubCommentsAdapter(ClubCommentsActivity.this,
							commentsDataList);
					comments_list.setAdapter(adapter);
				} else {
					// Here total acts as a page count. With total 5, pages up to 5 are appended,
					// pages 6 to 8 show the shorter toast, and page 9 onward shows the longer one.
					if (mPage <= response.getTotal()) {
						for (ClubCommentsItem clubCommentsItem : response.getData()) {
							commentsDataList.add(clubCommentsItem);
						}
						adapter.notifyDataSetChanged();
					} else {
						if (mPage > response.getTotal() + 3) {
							ToastUtil.show(ClubCommentsActivity.this,
									"别划了，真的没有啦...");
						} else {
							ToastUtil.show(ClubCommentsActivity.this, "没有啦...");
						}
					}
					pullToRefreshListView.onRefreshComplete();
				}
			} else {
				// A failed or empty answer only ends the refresh and keeps the rows already shown.
				pullToRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void handleNetworkUnavailable() {
			Toast.makeText(
					ClubCommentsActivity.this,
					ClubCommentsActivity.this.getResources().getString(
							R.string.network_unavailable), Toast.LENGTH_SHORT)
					.show();
			pullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void refreshFailed() {
			pullToRefreshListView.onRefreshComplete();
		}
	}

	private void initComments(int page) {
		// Sends the club id as id and the page as p to the expert comments list URL.
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams
				.add(new BasicNameValuePair("id", getIntent().getStringExtra("club_id")));
		requestParams.add(new BasicNameValuePair("p", page + ""));

		BaseHttpTask clubHttpTask = new BaseHttpTask(ClubCommentsActivity.this,
				HttpAPI.getExpertCommentsListUrl(), requestParams,
				new CommentsList(page));
		clubHttpTask.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		default:
			break;
		}
	}

}
