/*
 * Shows a paged list of comments for one item, named by the id and type intent extras.
 * BaseListActivity drives paging through initData(page) and delivers each response to
 * requestSucceed, which fills the header rating and the list adapter.
 */
package com.fenvetix.hicard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.AllCommentAdapter;
import com.fenvetix.hicard.activity.base.BaseListActivity;
import com.fenvetix.hicard.activity.bean.AllCommentBean;
import com.fenvetix.hicard.manager.CommentManager;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.message.PushAgent;

public class AllCommentActivity extends BaseListActivity {

	private static final String TAG = "AllCommentActivity";

	/**
	 * 全部评论
	 */
	private AllCommentAdapter adapter;

	private RatingBar shop_comment_rb;
	private TextView shop_comment_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		PushAgent.getInstance(this).onAppStart();
		initListAndData();
		((TextView) findViewById(R.id.textview_title)).setText("全部评价");
		
		shop_comment_rb = (RatingBar) findViewById(R.id.shop_comment_rb);
		shop_comment_txt = (TextView) findViewById(R.id.shop_comment_txt);
	}

	@Override
	public void initData(int page) {
		// The page is sent as a string, and this activity is passed as the callback so the result
		// arrives in requestSucceed.
		CommentManager
				.requestCommentListData(this, page + "", getIntent()
						.getStringExtra("id"), getIntent()
						.getStringExtra("type"), this);
	}

	@Override
	public void requestSucceed(Object result) {
		super.requestSucceed(result);
		if (result instanceof AllCommentBean) {
			AllCommentBean response = (AllCommentBean) result;
			if (response.getData() != null) {
				pullToRefreshListView.setVisibility(View.VISIBLE);
				try{
					// The score is halved for both the rating bar and the label, so allscore "7"
					// gives 3.5 stars and "3.5分". A missing or non-numeric score throws into the
					// catch and shows 0.
					shop_comment_rb.setRating(Float.parseFloat(response.getAllscore())/2);
					shop_comment_txt.setText((Float.parseFloat(response.getAllscore())/2)+"分");
				}catch(Exception e){
					shop_comment_rb.setRating(0);
					shop_comment_txt.setText("0分");
				}
				// Page 1 builds a fresh adapter, replacing any old rows. Later pages up to
				// getTotal append rows. A page beyond the total only shows a toast and leaves the
				// list unchanged.
				if (page == 1) {
					adapter = new AllCommentAdapter(this, response.getData());
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else if (page <= response.getTotal()) {
					adapter.addShopCommentListData(response.getData());
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(this, "没有啦...");

				}
			} else {
				pullToRefreshListView.setVisibility(View.INVISIBLE);
				no_data.setVisibility(View.VISIBLE);
			}
		}
	}

}
