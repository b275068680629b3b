/*
 * Shows a shop's paged price list on top of BaseRefreshActivity, which supplies the list views,
 * the page field and the load-failed view used here. initData requests a page for the shop id
 * taken from the intent. handleRequestResult replaces or extends a GoodsPriceAdapter. Tapping a
 * row opens a GoodsDetailDialog with the item's name and, if there is one, its description.
 */
package com.fenvetix.hicard.discount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.BaseRefreshActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.discount.bean.GoodsResponse;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsPriceActivity extends BaseRefreshActivity {

	private GoodsResponse response;
	private GoodsPriceAdapter adapter;
	private View goods_item_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.activity_goods_list);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		TextView mTextviewTitle = (TextView) findViewById(R.id.textview_title);
		mTextviewTitle.setText("价目表");

		// The item row layout is reused as a column header with fixed labels: item name, original
		// price, discounted price.
		goods_item_layout = findViewById(R.id.goods_item_layout);
		TextView good_name = (TextView) findViewById(R.id.good_name);
		TextView good_price = (TextView) findViewById(R.id.good_price);
		TextView good_discount = (TextView) findViewById(R.id.good_discount);

		ImageView good_goto = (ImageView) findViewById(R.id.good_goto);
		// INVISIBLE rather than GONE, so the arrow's space is still taken in the header row.
		good_goto.setVisibility(View.INVISIBLE);

		good_name.setText("项目名称");
		good_price.setText("原价");
		good_discount.setText("折后价");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String des = "";
				// The description part is added only if non-empty: name "A" with description "B"
				// gives "项目名: A\n\n描述: B", and with no description just "项目名: A".
				if (!TextUtils.isEmpty(((GoodsResponse.GoodsItem) listView.getAdapter().getItem(position)).getDescription())) {
					des = "\n\n描述: " + ((GoodsResponse.GoodsItem) listView.getAdapter().getItem(position)).getDescription();
				}
				String content = "项目名: " + ((GoodsResponse.GoodsItem) listView.getAdapter().getItem(position)).getName() + des;
				GoodsDetailDialog goodsDetailDialog = new GoodsDetailDialog(GoodsPriceActivity.this, content);
				goodsDetailDialog.show();
			}
		});
	}

	@Override
	public void initData(int page) {
		ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// The shop id comes from the "shop_id" intent extra; "ps" fixes the page size at 20.
		requestParams.add(new BasicNameValuePair("id", getIntent().getStringExtra("shop_id")));
		requestParams.add(new BasicNameValuePair("p", page + ""));
		requestParams.add(new BasicNameValuePair("ps", "20"));
		BaseHttpTask goodsHttpTask = new BaseHttpTask(this, HttpAPI.getbrandGoods(), requestParams, this);
		goodsHttpTask.execute();
	}

	@Override
	public void handleRequestResult(String result) {
		// The base class handles the result first, then the goods data is parsed here.
		super.handleRequestResult(result);
		response = GsonUtil.jsonToBean(result, GoodsResponse.class);
		if (response != null && response.isSuccess()) {
			load_failed.setVisibility(View.GONE);
			// A successful response with null data only hides the load-failed view and leaves the
			// list as it was.
			if (response.getData() != null) {
				goods_item_layout.setVisibility(View.VISIBLE);
				// Page 1 or a missing adapter starts a new adapter; later pages are appended while
				// page ≤ total, and otherwise the "nothing" toast shows.
				if (page == 1 || adapter == null) {
					pullToRefreshListView.setVisibility(View.VISIBLE);
					adapter = new GoodsPriceAdapter(this, response.getData());
					listView.setAdapter(adapter);
				} else {
					if (page <= response.getTotal()) {
						adapter.addListItemData(response.getData());
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.show(this, R.string.nothing);
					}
				}
			}
		}
	}
}
