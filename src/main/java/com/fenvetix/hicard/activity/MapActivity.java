/*
 * Shows a merchant's name, address and phone from the intent extras. The coordinates are printed
 * as plain text into the bmapView view. The back button finishes the screen.
 */
package com.fenvetix.hicard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;

/**
 * 地图：显示商户的名称、地址、电话与坐标
 */
public class MapActivity extends BaseGotoActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		((TextView) findViewById(R.id.textview_title)).setText(R.string.title_activity_map);
		ImageView button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		// The starting intent must carry extras. Name, location and phone are read as strings, so
		// a missing key gives null and an empty text view.
		Bundle extras = getIntent().getExtras();
		// 标注（map_marker）：商户名称、地址、电话，地图处显示坐标
		((TextView) findViewById(R.id.map_name)).setText(extras.getString("name"));
		((TextView) findViewById(R.id.map_location)).setText(extras.getString("location"));
		((TextView) findViewById(R.id.map_phone)).setText(extras.getString("phone"));
		((TextView) findViewById(R.id.bmapView)).setText(extras.get("latitude") + ", " + extras.get("longitude"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_back) {
			finish();
		}
	}
}
