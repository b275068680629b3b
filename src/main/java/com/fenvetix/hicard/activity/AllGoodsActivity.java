/*
 * Shows a paged list of all goods, filtered by the brand and shop intent extras. The base list
 * activity requests each page through initData, requestSucceed fills or extends the adapter, and
 * tapping a row opens goods detail with the item's id and name and the same shop id.
 */
package com.fenvetix.hicard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.AllGoodsAdapter;
import com.fenvetix.hicard.activity.base.BaseListActivity;
import com.fenvetix.hicard.activity.bean.AllGoodsBean;
import com.fenvetix.hicard.manager.GoodsManager;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.message.PushAgent;

/**
 * 全部项目.
 * 
 */
public class AllGoodsActivity extends BaseListActivity {

	private static final String TAG = "AllGoodsActivity";

	/**
	 * Callers must set these intent extra keys. Both are forwarded to the request, and SHOP_ID is
	 * also passed on to the detail screen.
	 */
	public static final String SHOP_ID = "shop_id";

	public static final String BRAND_ID = "brand_id";

	private AllGoodsAdapter adapter;

	/**
	 * Holds the latest response and is overwritten on every successful result.
	 */
	private AllGoodsBean response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_list);
		PushAgent.getInstance(this).onAppStart();
		initListAndData();
		((TextView) findViewById(R.id.textview_title)).setText("全部项目");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AllGoodsBean.AllGoodsItem data = (AllGoodsBean.AllGoodsItem) listView.getAdapter().getItem(position);
				GoodsDetailActivity.gotoGoodsDetail(AllGoodsActivity.this, data.getId(), getIntent().getStringExtra(SHOP_ID), data.getName());
			}
		});
	}

	@Override
	public void initData(int page) {
		GoodsManager.requestAllGoodsData(this, page + "", null, getIntent().getStringExtra(BRAND_ID), getIntent()
				.getStringExtra(SHOP_ID), this);
	}

	@Override
	public void requestSucceed(Object result) {
		super.requestSucceed(result);
		if (result instanceof AllGoodsBean) {
			response = (AllGoodsBean) result;
			if (response.getList() != null) {
				pullToRefreshListView.setVisibility(View.VISIBLE);
				// Page 1 replaces the adapter. Later pages up to getTotal append rows, and a page
				// beyond the total only shows a toast. A null list hides the list and shows the
				// empty view instead.
				if (page == 1) {
					adapter = new AllGoodsAdapter(this, response.getList(), true);
					listView.setAdapter(adapter);
				} else if (page <= response.getTotal()) {
					adapter.addListItemData(response.getList());
				} else {
					ToastUtil.show(this, R.string.nothing);
				}
			} else {
				pullToRefreshListView.setVisibility(View.INVISIBLE);
				no_data.setVisibility(View.VISIBLE);
			}
		}
	}
}
