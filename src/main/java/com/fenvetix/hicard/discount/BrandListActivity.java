/*
 * Shows a paged, pull-to-refresh list of brands fetched from the server and opens a brand's detail
 * screen when a row is tapped. Pulling from the top reloads page 1, and pulling from the bottom
 * requests the next page. handleRequestResult then either builds a new BrandListAdapter for page 1
 * or appends to the existing one. The shared page field is advanced before a request and stepped
 * back when a later page fails, so the next pull retries that page. The tapped row is kept in
 * favoritePos, and this activity is handed to BrandDetailActivity, which can read it back through
 * the getters.
 */
package com.fenvetix.hicard.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.SearchActivity;
import com.fenvetix.hicard.discount.bean.BrandsResponse;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrandListActivity extends FontActivity implements View.OnClickListener,HandleRequestInterface {

	private ListView brandListView;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Position of the last row tapped; it stays -1 until any row is tapped.
	 */
	private int favoritePos = -1;
	/**
	 * Number of the last requested page, starting at 1; handleRequestResult reads it to decide
	 * whether to replace the list or append to it.
	 */
	private int page = 1;
	private BrandsResponse response;
	private BrandListAdapter adapter;
	private static final String TAG = "BrandListActivity";
	/**
	 * True hides the favorite button in every row of the adapter, and it is passed on to the
	 * search screen.
	 */
	private boolean isFromHome;
	public static final String ISFROMHOMETAB = "isFromHomeTab";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list);
		// Defaults to false when the launching intent has no such extra.
		isFromHome = getIntent().getBooleanExtra(ISFROMHOMETAB, false);
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		EditText brand_search = (EditText) findViewById(R.id.brand_search);
		brand_search.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.common_list);
		brandListView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A null adapter means page 1 never loaded, so even a pull from the bottom
				// restarts at page 1 instead of asking for page 2.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START || adapter == null) {
					page = 1;
					initData(page);
				} else {
					// Pre-increment, so the field already holds the requested page when the result
					// arrives; e.g. with page 2 shown, a pull from the bottom sends p=3.
					initData(++page);
				}
			}
		});

		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent2BrandDetail = new Intent();
				intent2BrandDetail.setClass(BrandListActivity.this, BrandDetailActivity.class);
				intent2BrandDetail.putExtra("brand_name", ((BrandsResponse.BrandsItem) brandListView.getAdapter().getItem(position)).getName());
				intent2BrandDetail.putExtra("brand_id", ((BrandsResponse.BrandsItem) brandListView.getAdapter().getItem(position)).getId());
				favoritePos = position;
				// The detail screen gets this activity before it starts, so it can read
				// favoritePos and the list view.
				BrandDetailActivity.setBrandListActivity(BrandListActivity.this);
				startActivity(intent2BrandDetail);
			}
		});
		initData(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows from the adapter's current items, so item changes made while another screen
		// was on top show up on return; the adapter is null until the first page arrives.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 请求网络
	 * @param page
	 */
	private void initData(int page) {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// "p" carries the page number as text; user_id is added only for a logged-in user.
		requestParams.add(new BasicNameValuePair("p", page + ""));
		UserBean user = UserManager.getInstance(this).getUser();
		if (user != null && user.isLogined()) {
			requestParams.add(new BasicNameValuePair("user_id", UserManager.getInstance(getApplicationContext()).getUser().getId() + ""));
		}
		BaseHttpTask brandsHttpTask = new BaseHttpTask(this, HttpAPI.getBrandsUrl(), requestParams, this);
		brandsHttpTask.execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.brand_search:
				intent = new Intent(this, SearchActivity.class);
				intent.putExtra(ISFROMHOMETAB, isFromHome);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void refreshFailed() {
		// Only stops the refresh indicator; page keeps its value.
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void handleRequestResult(String result) {
		// The indicator is stopped before parsing, so it also ends when the response is unusable.
		pullToRefreshListView.onRefreshComplete();
		response = GsonUtil.jsonToBean(result, BrandsResponse.class);
		if (response != null && response.isSuccess() && response.getData() != null) {
			if (page == 1) {
				adapter = new BrandListAdapter(this, response.getData(), isFromHome);
				brandListView.setAdapter(adapter);
			} else {
				// getTotal is compared with the page number, so it acts as a page count: with
				// total 3, a result for page 4 shows the "no more" toast instead of appending.
				if (page <= response.getTotal()) {
					adapter.addBrandListData(response.getData());
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(this, "没有啦...");
				}
			}
		} else if (page > 1) {
			// A failed or unsuccessful later page steps page back, e.g. a failed page 3 leaves
			// page at 2 so the next pull asks for 3 again; page never drops below 1.
			page--;
		}
	}

	@Override
	public void handleNetworkUnavailable() {
		// Same rollback as for a failed response, so the next pull from the bottom asks for the
		// same page again.
		if (page > 1) {
			page--;
		}
		Toast.makeText(this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		pullToRefreshListView.onRefreshComplete();
	}

	public ListView getBrandListView() {
		return brandListView;
	}

	public void setBrandListView(ListView brandListView) {
		this.brandListView = brandListView;
	}

	public int getFavoritePos() {
		return favoritePos;
	}

	public void setFavoritePos(int favoritePos) {
		this.favoritePos = favoritePos;
	}
}
