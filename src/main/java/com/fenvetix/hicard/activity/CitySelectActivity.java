/*
 * Lets the user pick a city, either from a server-provided list or from the device's located city.
 * The choice is saved in preferences under "city_id" and "city_name" and returned to the caller
 * with RESULT_CODE and a "city_name" extra. onCreate shows the cached location's city, wires the
 * list click handler, then calls initData. That request answers in requestSucceed, which builds
 * the adapter and pre-selects the saved city. The located-city row either retries location or,
 * when a city is shown, matches it against the loaded list before finishing; opening and closing
 * both use a slide-from-bottom transition.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.CityListAdapter;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.CityListBean;
import com.fenvetix.hicard.callback.MyLocationCallBack;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.HomeManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.LocationManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.GpsUtils;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.StringUtil;
import com.fenvetix.hicard.view.CustomDialog;
import com.tandong.swichlayout.SwitchLayout;
import com.umeng.message.PushAgent;

import java.util.List;

public class CitySelectActivity extends BaseGotoActivity implements View.OnClickListener,RequestResultCallBack {
	public static final int REQUEST_CODE = 20000;
	public static final int RESULT_CODE = 20001;
	private static final String TAG = "CitySelectActivity";
	private TextView titleTextView;
	private ListView cityListView;
	private List<CityListBean.ProvinceBean> data;
	private CityListAdapter adapter;
	private TextView gpsCity;
	private RelativeLayout gps_city_layout;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		PushAgent.getInstance(CitySelectActivity.this).onAppStart();
		setEnterSwichLayout();
		initTitle();
		gpsCity = (TextView) findViewById(R.id.gps_city);
		gps_city_layout = (RelativeLayout) findViewById(R.id.gps_city_layout);
		gps_city_layout.setOnClickListener(this);
		BDLocation location = UserManager.getInstance(this).getLocation();
		// The text from the first "市" onward is cut, so a value ending in it shows only the part
		// before. With no cached city the retry prompt is shown, and onClick later checks for that
		// prompt by its exact text.
		if(location != null && !TextUtils.isEmpty(location.getCity())){
			String cityString = location.getCity();
			if(!TextUtils.isEmpty(cityString) && cityString.contains("市")){
				cityString = cityString.substring(0, cityString.indexOf("市"));
			}
			gpsCity.setText(cityString);
		}else{
			gpsCity.setText("定位失败，请点击重试");
		}
		titleTextView.setText("选择城市");
		cityListView = (ListView) findViewById(R.id.support_city_list);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Read before saving so the old choice can be compared with the new one.
				String city_name = PreferenceUtil.getStringData(CitySelectActivity.this, "city_name");
				CityListBean.ProvinceBean item= (CityListBean.ProvinceBean) cityListView.getAdapter().getItem(position);
				PreferenceUtil.saveStringData(CitySelectActivity.this, "city_id", item.getId());
				PreferenceUtil.saveStringData(CitySelectActivity.this, "city_name", item.getName()+"");
				adapter.setSelect(position);
				// A result is set only when the pick differs from the previously saved name;
				// re-tapping the current city finishes with no result set, so the caller sees the
				// default cancel code.
				if(TextUtils.isEmpty(city_name) || !city_name.equals(item.getName()))
				setResult(RESULT_CODE, getIntent().putExtra("city_name", item.getName()));
				finish();
			}
		});
		initData();
	}

	private void initTitle() {
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		mButtonBack.setImageResource(R.drawable.cha);
		titleTextView = (TextView) findViewById(R.id.textview_title);
	}

	@Override
	public void initData() {
		HomeManager.requestCityListData(this, true,true,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gps_city_layout:
			// Disabled to block repeat taps while a dialog or location request is in progress;
			// each retry path re-enables it, while the other path finishes the activity.
			gps_city_layout.setClickable(false);
			// Branches on the displayed text: only the exact failure prompt triggers a retry.
			if(gpsCity.getText().toString().trim().equals("定位失败，请点击重试")){
				// With location services off, the dialog's callback opens the system location
				// settings; the row is re-enabled at once since no locate runs.
				if(!GpsUtils.isOPen(CitySelectActivity.this)){
					CustomDialog customDialog = new CustomDialog(CitySelectActivity.this,"为了更好的提供服务，请允许嗨卡访问位置信息",new CustomDialog.OnCustomDialogListener() {
						@Override
						public void callBack(String message) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent,0);
						}
					},CustomDialog.DialogStyle.HintCanCancel);
					customDialog.show();
					gps_city_layout.setClickable(true);
				}else{
					gpsCity.setText("正在定位中...");
					LocationManager.locate(new MyLocationCallBack() {
						@Override
						public void onLocationFinish() {
							if(!TextUtils.isEmpty(UserManager.getInstance(CitySelectActivity.this).getLocation().getCity())){
								gpsCity.setText(StringUtil.conversionCity(UserManager.getInstance(CitySelectActivity.this).getLocation().getCity()));
							}else{
								gpsCity.setText("定位失败，请点击重试");
							}
							gps_city_layout.setClickable(true);
						}
					});
				}
			}else{
				// Only a list name equal to the displayed located city is selected and returned;
				// with no match, or before the list has loaded, the activity still finishes
				// without setting a result.
				if(data != null && data.size() > 0){
					for (int i = 0; i < data.size(); i++) {
						if(data.get(i).getName().equals(gpsCity.getText().toString().trim())){
							data.get(i).setSelect(true);
							PreferenceUtil.saveStringData(CitySelectActivity.this, "city_name", gpsCity.getText().toString().trim());
							setResult(RESULT_CODE, getIntent().putExtra("city_name", gpsCity.getText().toString().trim()));
							break;
						}
					}
					if(adapter != null)
						adapter.notifyDataSetChanged();
				}
				finish();
			}
			break;
		case R.id.button_back:
			finish();
			default:
				break;
		}
	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.getSlideFromBottom(this,false,null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.pt__push_buttom_in, R.anim.pt__push_bottom_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.pt__push_buttom_in, R.anim.pt__push_bottom_out);
	}

	/**
	 * Results of other types are ignored, leaving the list as it was.
	 */
	@Override
	public void requestSucceed(Object result) {
		if (result instanceof CityListBean) {
			data = ((CityListBean)result).getData();
			String city=PreferenceUtil.getStringData(this, "city_name");
			// Marks the first entry whose name equals the saved city so the adapter can render it
			// as selected.
			if(!TextUtils.isEmpty(city)){
				for (int i = 0; i < data.size(); i++) {
					if(data.get(i).getName().equals(city)){
						data.get(i).setSelect(true);
						break;
					}
				}
			}
			adapter=new CityListAdapter(this, data);
			cityListView.setAdapter(adapter);
			cityListView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void requestFailed(Object result) {
		
	}

	/**
	 * Invoked when the request layer reports a refresh failure; sends the user to the login
	 * screen.
	 */
	@Override
	public void refreshFailed() {
		IntentManager.intentLoginActivity(this);
	}
	
}
