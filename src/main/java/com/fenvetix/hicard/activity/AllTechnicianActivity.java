package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.AllTechnicianAdapter;
import com.fenvetix.hicard.activity.base.BaseNetActivity;
import com.fenvetix.hicard.activity.bean.AllTechnicianBean;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.TechnicianManager;
import com.umeng.message.PushAgent;

/**
 * Shows a grid of all technicians for the shop in the shop_id extra. The list is fetched once on
 * create, the results go into a single adapter, and tapping a cell opens technician detail. A
 * failed request shows the reload view, and a failed refresh also sends the user to login.
 */
public class AllTechnicianActivity extends BaseNetActivity{

	private static final String TAG = "AllTechnicianActivity";

	private ImageView back;
	
	private GridView gridView;
	
	private AllTechnicianAdapter adapter;
	
	private String brand_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_technician);
		PushAgent.getInstance(this).onAppStart();
		// The request in initData is sent last, after the adapter is attached to the grid, so the
		// result has an adapter to fill.
		initLoad(true);
		initTitle();
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AllTechnicianActivity.this,
						TechnicianDetailActivity.class);
				// The technician id is converted to a string extra, and type_name from this
				// screen's intent is passed through unchanged to the detail screen.
				intent.putExtra("id", ""
						+ ((AllTechnicianBean.AllTechnicianItem) gridView
								.getAdapter().getItem(position)).getId());
				intent.putExtra("type_name", getIntent().getStringExtra("type_name"));
				intent.putExtra("brand_id", brand_id);
				startActivity(intent);
			}
		});
		adapter = new AllTechnicianAdapter(this,false);
		gridView.setAdapter(adapter);
		
		initData();
	}
	
	private void initTitle(){
		back = (ImageView) findViewById(R.id.button_back);
		back.setOnClickListener(this);
		TextView textview_title = (TextView)findViewById(R.id.textview_title);
		// The title wraps the type_name extra, so 美发 gives 全部美发师. A missing extra shows as
		// 全部null师.
		textview_title.setText("全部"+getIntent().getStringExtra("type_name")+"师");
	}

	@Override
	public void initData() {
		TechnicianManager.requestAllTechnicianData(this, null, null, getIntent().getStringExtra("shop_id"), this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		}
	}
	
	@Override
	public void requestSucceed(Object result) {
		super.requestSucceed(result);
		if (result instanceof AllTechnicianBean) {
			AllTechnicianBean response = (AllTechnicianBean) result;
			gridView.setVisibility(View.VISIBLE);
			// Results are appended to the adapter's existing rows rather than replacing them.
			adapter.addListItemData(response.getList());
		}
	}
	@Override
	public void requestFailed(Object result) {
		super.requestFailed(result);
		setReloadVisible();
	}

	@Override
	public void refreshFailed() {
		super.refreshFailed();
		setReloadVisible();
		IntentManager.intentLoginActivity(this);
	}
}
