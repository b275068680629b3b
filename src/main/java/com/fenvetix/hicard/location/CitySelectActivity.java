/*
 * Shows a city-selection screen. The back button closes it, and a header shows the city of the
 * last location held by UserManager. An expandable list is filled from a city-list request sent in
 * onCreate, with the activity itself as the request callback. handleRequestResult parses the JSON
 * with Gson, sets a CitySelectAdapter and expands every group, while group clicks are swallowed so
 * groups stay open. A network-unavailable callback shows a short toast, and a failed refresh does
 * nothing.
 */
package com.fenvetix.hicard.location;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.location.bean.CityListResponse;
import com.fenvetix.hicard.user.UserManager;
import com.fenvetix.hicard.util.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.HandleRequestInterface;
import com.fenvetix.hicard.util.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CitySelectActivity extends FontActivity implements View.OnClickListener,HandleRequestInterface {
	private ExpandableListView cityListView ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack =(ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView mTitleView = (TextView) findViewById(R.id.textview_title);
		mTitleView.setText("城市选择");
		TextView gpsCity = (TextView)findViewById(R.id.gps_city);
		// The GPS city label is set only when a location exists and carries an address; otherwise
		// it keeps its layout text.
		BDLocation location =UserManager.getInstance(getApplicationContext()).getLocation();
		if (location!=null&& location.hasAddr()) {
			gpsCity.setText(UserManager.getInstance(getApplicationContext()).getLocation().getCity());
		}
		cityListView =  (ExpandableListView) findViewById(R.id.support_city_list);
		cityListView.setGroupIndicator(null);
		// Groups stay expanded: swallow group clicks
		cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				
				return true;
			}
		});
		// The request carries no parameters; the list is sent empty.
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		BaseHttpTask citySelectHttpTask = new BaseHttpTask(this, HttpAPI.getCityListUrl(),
				requestParams,this);
		citySelectHttpTask.execute();
		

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
	public void handleRequestResult(String jsonResponse) {
		Gson gson = new Gson();
		CityListResponse cityListResponse = gson.fromJson(jsonResponse,
				CityListResponse.class);
		// Only a successful response sets an adapter; otherwise the list stays empty.
		if (cityListResponse.isSuccess()) {
			CitySelectAdapter adapter = new CitySelectAdapter(this,cityListResponse.getData());
			cityListView.setAdapter(adapter);
			// Each group is expanded after the adapter is set; together with the swallowed group
			// clicks, every city stays visible.
			int count = adapter.getGroupCount();
			for(int i = 0 ; i< count ; i++){
				cityListView.expandGroup(i);
			}
		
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
