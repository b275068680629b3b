/*
 * Shows a paged list of clubs with pull-to-refresh at both ends, and opens a club's detail screen
 * when a row is tapped. The page field drives the flow. Pulling from the start resets it to 1, and
 * pulling from the end increments it. initData then sends it as the "p" parameter through a
 * BaseHttpTask that reports back to this activity. handleRequestResult parses the JSON into
 * ClubsResponse and either rebuilds the adapter or appends to it. The two failure callbacks step
 * page back so a later pull asks for the same page again.
 */
package com.fenvetix.hicard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 俱乐部列表
 */
public class ClubsActivity extends FontActivity implements View.OnClickListener, HandleRequestInterface
{
	private static final String TAG = "ClubsActivity";
	private PullToRefreshListView pullToRefreshListView;//下拉刷新
	private ListView clubs_list;
	private ClubsListAdapter adapter;
	private ClubsResponse response;
	/**
	 * Shared by the refresh listener and the request callbacks, which read it after the response
	 * arrives to decide whether to replace or append rows.
	 */
	private int page = 1;//当前请求第几页的数据。
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clubs);
		// Reports the app start to the Umeng push SDK.
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack = (ImageView)findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView textview_title = (TextView)findViewById(R.id.textview_title);
		textview_title.setText(R.string.current_month_Moldbaby);
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.clubs_list);
		clubs_list = pullToRefreshListView.getRefreshableView();
		// BOTH allows a pull from the top to reload and a pull from the bottom to load the next
		// page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pulling from the top restarts at page 1 so the result replaces the list. The
                // other branch pre-increments, e.g. page 2 becomes 3 and page 3 is requested.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                {
                   page = 1;
                   initData(page);
                } else
                {
                	initData(++page);
                }
            }
        });
		clubs_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
            	Intent intent = new Intent();
            	// The tapped item's id is passed to the detail screen as the String extra
            	// "club_id".
            	intent.putExtra("club_id", ((ClubsResponse.ClubsItem)clubs_list.getAdapter().getItem(position)).getId());
            	intent.setClass(ClubsActivity.this, ClubDetailActivity.class);
            	startActivity(intent);
            }
        });
		initData(page);
	}
	
	/**
	 * 通过分页获取俱乐部列表
	 * @param page 当前页码
	 */
	private void initData(int page) {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// The page is sent as a decimal string, e.g. 3 becomes "3".
		requestParams.add(new BasicNameValuePair("p",page+""));
		// This activity is the callback, so the outcome lands in handleRequestResult,
		// handleNetworkUnavailable or refreshFailed.
		BaseHttpTask clubsHttpTask = new BaseHttpTask(this,HttpAPI.getClubsUrl(),requestParams,this);
        clubsHttpTask.execute();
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

	@Override
	public void handleRequestResult(String result) {
		// Stops the spinner before any checks, so it also ends when the result is null or
		// unsuccessful.
		pullToRefreshListView.onRefreshComplete();
		if (null != result)
        {
			response = GsonUtil.jsonToBean(result, ClubsResponse.class);
			if (null != response&&response.isSuccess()) {
				if (null != response.getData()) {
					// Page 1, or no adapter yet, builds a new adapter over the returned list and
					// discards earlier rows. Later pages up to total are appended. With total 3, a
					// request for page 4 only shows the toast.
					if (page == 1 || adapter == null) {
						adapter = new ClubsListAdapter(this,response.getData());
						clubs_list.setAdapter(adapter);
					}else if(page<=response.getTotal()){
						adapter.addClubsItemData(response.getData());
						adapter.notifyDataSetChanged();
					}else {
						ToastUtil.show(this, "没有啦...");
					}
		        }
			}
        }
	}

	@Override
	public void handleNetworkUnavailable() {
		Toast.makeText(this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		pullToRefreshListView.onRefreshComplete();
		// Undoes the increment made by a pull from the end, so the next pull retries the same
		// page; page 1 is never lowered.
		if (page > 1) page--;
	}

	@Override
	public void refreshFailed() {
		pullToRefreshListView.onRefreshComplete();
		if (page > 1) page--;
	}
}
