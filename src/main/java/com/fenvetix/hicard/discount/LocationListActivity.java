/*
 * Lists shops near the user's last known location and opens a shop's detail screen when a row is
 * tapped. initData builds the request and starts a BaseHttpTask with this activity as its
 * callback; it sends latitude and longitude only when the stored location carries a radius.
 * handleRequestResult parses the JSON reply into NearShopResponse and fills the list through
 * LocationListAdapter. The inherited page, listView and load_failed fields tie these steps to the
 * base refresh activity.
 */
package com.fenvetix.hicard.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenvetix.hicard.BaseRefreshActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.ShopDetailActivity;
import com.fenvetix.hicard.discount.bean.NearShopResponse;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LocationListActivity extends BaseRefreshActivity{

	private LocationListAdapter adapter;
	private NearShopResponse response;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_goods_list);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		TextView mTitle = (TextView) findViewById(R.id.textview_title);
		mTitle.setText("周边发现");
		// Passes the tapped shop's id, brand name and score to ShopDetailActivity. The casts hold
		// only while the list's items are NearShopItem objects.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 点击list单元后显示商家详情
			 */
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
					Intent intent = new Intent();
					intent.setClass(LocationListActivity.this, ShopDetailActivity.class);
					intent.putExtra("shop_id", ((NearShopResponse.NearShopItem)listView.getAdapter().getItem(position)).getId());
					intent.putExtra("brand_name", ((NearShopResponse.NearShopItem)listView.getAdapter().getItem(position)).getBrand_name());
					intent.putExtra("score", ((NearShopResponse.NearShopItem)listView.getAdapter().getItem(position)).getScore());
					startActivity(intent);		
			}
		});
	}

	/**
	 * 初始化list的数据
	 */
	@Override
	public void initData(int page) {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		BDLocation location = UserManager.getInstance(getApplicationContext()).getLocation();
		if(location!=null){
			LogUtil.d("nearshop", "==lat=="+location.getLatitude()+"==lon=="+location.getLongitude());
			LogUtil.d("nearshop", "==has=="+location.hasRadius());
		}
		// If there is no location, or the location has no radius, the request goes out with no
		// coordinates at all.
		if(location!=null &&location.hasRadius()){
			requestParams.add(new BasicNameValuePair("lat",location.getLatitude()+""));
			requestParams.add(new BasicNameValuePair("lng",location.getLongitude()+""));
		}
		
		// The activity is passed as the listener, so the reply arrives in handleRequestResult.
		BaseHttpTask nearShopBrandHttpTask = new BaseHttpTask(this, HttpAPI.getNearshopUrl(), requestParams, this);
		nearShopBrandHttpTask.execute();
	}

	/**
	 * 请求返回处理
	 */
	@Override
	public void handleRequestResult(String result) {
		super.handleRequestResult(result);
		response = GsonUtil.jsonToBean(result, NearShopResponse.class);
		if (response != null && response.isSuccess() && response.getData()!=null) {
			load_failed.setVisibility(View.GONE);
			// Only the first page creates and attaches a new adapter. A later page that has data
			// shows the nothing toast instead of appending it.
			if(page == 1){
				pullToRefreshListView.setVisibility(View.VISIBLE);
				adapter = new LocationListAdapter(this, response.getData());
				listView.setAdapter(adapter);
			}else {
				ToastUtil.show(this, R.string.nothing);
			}
		} else {
			// Shows the server's own message when the reply parsed and carries text; otherwise
			// shows the generic location-request failure string.
			if (response != null && response.getMsg().getMes() != null) {
				ToastUtil.show(this, response.getMsg().getMes());
			}
			else{
				ToastUtil.show(this, getResources().getString(R.string.location_find_request_failed));
			}	
		}
	}
	
}
