/*
 * Lists the merchants of one brand, taken from the "brand_id" extra, under a fixed title. initData
 * asks ShopManager.requestShopListData2 for each page, passing the brand id together with the "id"
 * and "shopid" extras and null for the other filters. requestSucceed builds the adapter on page 1
 * and appends later pages, and tapping a row opens ShopDetailActivity.
 */
package com.fenvetix.hicard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.MerchantListAdapter;
import com.fenvetix.hicard.activity.base.BaseListActivity;
import com.fenvetix.hicard.activity.bean.MerchantListBean;
import com.fenvetix.hicard.manager.ShopManager;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.message.PushAgent;

public class MerchantSimpleListActivity extends BaseListActivity {

    private static final String TAG = MerchantSimpleListActivity.class.getSimpleName();

    private String brandid;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_merchant_simple_list);
        PushAgent.getInstance(this).onAppStart(); // 高级功能统计运行状况

        // Read once in onCreate; every page request reuses it.
        brandid = getIntent().getStringExtra("brand_id");

        // Base list setup runs before the inherited listView gets its click listener.
        initListAndData();
        initTitle();

        // 点击列表进入商户详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MerchantListBean.MerchantItem item = (MerchantListBean.MerchantItem) listView.getAdapter().getItem(position);
                ShopDetailActivity.gotoShopDetail(MerchantSimpleListActivity.this, item.getId(), item.getBrand_name(), item.getName(), position);
            }
        });


    }

    private void initTitle() {
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.textview_title);
        titleTextView.setText("商户列表");
    }

    @Override
    public void initData(int page) {
        // 请求数据
        ShopManager.requestShopListData2(this, page + "", null, null, null, brandid, null, getIntent().getStringExtra("id"), getIntent().getStringExtra("shopid"), MerchantSimpleListActivity.this);

    }

    @Override
    public void requestSucceed(Object result) {
        super.requestSucceed(result);
        if (result instanceof MerchantListBean) {
            response = (MerchantListBean) result;
            if (response.getData() != null) {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                if (page == 1) {
                    // Passes false where the search screen passes true; later pages are appended
                    // to this adapter.
                    adapter = new MerchantListAdapter(this, response.getData(), false);
                    listView.setAdapter(adapter);
                } else {
                    // An empty later page only shows the "nothing" toast; a null data list hides
                    // the list and shows the empty view.
                    if (response.getData().size() > 0) {
                        adapter.addListItemData(response.getData());
                    } else {
                        ToastUtil.show(this, R.string.nothing);
                    }

                }
            } else {
                pullToRefreshListView.setVisibility(View.INVISIBLE);
                no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the last page response; adapter is kept so that later pages can be appended to it.
     */
    private MerchantListBean response;

    private MerchantListAdapter adapter;// 列表的适配器

}
