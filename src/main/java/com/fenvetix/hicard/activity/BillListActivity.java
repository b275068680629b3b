/*
 * Lists the user's bills page by page, opens a bill's detail on tap and deletes a bill on long
 * press. Both the list request and the delete request report back to requestSucceed, which tells
 * them apart by result type: a BillsBean builds or extends the list, and another BaseBean removes
 * the row saved in allPosition. mPosition remembers the last tapped row so that a broadcast with
 * the bill action can refresh it; the receiver is registered in onCreate and unregistered in
 * onDestroy. When the list ends up empty, the empty view offers a button back to the home screen.
 */
package com.fenvetix.hicard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.BillListAdapter;
import com.fenvetix.hicard.activity.base.BaseListActivity;
import com.fenvetix.hicard.activity.bean.BaseBean;
import com.fenvetix.hicard.activity.bean.BillsBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.manager.BillManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.message.PushAgent;

public class BillListActivity extends BaseListActivity {
    private static final String TAG = "BillListActivity";
    private BillsBean response;
    private BillListAdapter adapter;
    private MyBroadcastReciver reciver;
    /**
     * -1 means no bill has been opened yet; in that case the broadcast receiver refreshes nothing.
     */
    private int mPosition = -1;

    /**
     * Adapter index of the row being deleted, meaning the list position minus the header rows.
     * Only one value is kept, so each long press replaces the previous one.
     */
    private int allPosition;
    /**
     * Read from the launching intent; when true, the back key finishes this screen in onKeyDown.
     */
    private boolean isFromPaySuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);
        PushAgent.getInstance(this).onAppStart();
        initListAndData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.abel.action.Billbroadcast");// 只有持有相同的action的接受者才能接收此广播
        reciver = new MyBroadcastReciver();
        // Paired with unregisterReceiver in onDestroy. The two calls must stay matched, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(reciver, intentFilter);// 注册BroadcastReceiver
        isFromPaySuccess = getIntent().getBooleanExtra("isFromPaySuccess", false);
        ((TextView) (findViewById(R.id.textview_title))).setText(R.string.my_bill);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position,
                    long id) {
                // mPosition keeps the raw list position, headers included; the receiver later
                // refreshes mPosition - 1.
                mPosition = position;
                Intent intent = new Intent();
                intent.setClass(BillListActivity.this, BillDetailActivity.class);
                // The bill id is read through listView.getAdapter() with the raw position, not
                // through the adapter field.
                intent.putExtra("bill_id",
                        ((BillsBean.BillsItem) (listView.getAdapter())
                                .getItem(position)).getId());
                startActivity(intent);
            }
        });
        // 长按删除账单; the result comes back as a BaseBean, and requestSucceed removes row allPosition.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                allPosition = position - listView.getHeaderViewsCount();
                BillManager.requestBillDelData(BillListActivity.this,
                        ((BillsBean.BillsItem) (listView.getAdapter()).getItem(position)).getId(), BillListActivity.this);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the app-wide tabPage value to 4 each time this screen comes to the front.
        HiCardApplication.tabPage = 4;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(reciver);// 取消注册BroadcastReceiver
    }

    // 重新从第一页加载数据
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running screen resets it to page 1 and requests the first
        // page again.
        page = 1;
        initData(page);
    };

    @Override
    public void initData(int page) {
        BillManager.requestBillListData(this, String.valueOf(page),
                this);
    }

    @Override
    public void requestSucceed(Object result) {
        super.requestSucceed(result);
        if (result instanceof BillsBean) {
            response = (BillsBean) result;
        } else if (result instanceof BaseBean) {
            // A BaseBean that is not a BillsBean is treated as a successful delete: the row is
            // removed and, if none remain, the same empty view as for an empty list is shown.
            adapter.removeItem(allPosition);
            ToastUtil.show(this, "删除成功");
            if (adapter.getCount() == 0) {
                pullToRefreshListView.setVisibility(View.INVISIBLE);
                no_data.setVisibility(View.VISIBLE);
                no_data_hint.setText("您现在还没有账单，先去看一看");
                nodata_reload_btn.setVisibility(View.VISIBLE);
                nodata_reload_btn.setOnClickListener(this);
            }
            return;
        } else {
            return;
        }
        if (response.getData() != null) {
            // Page 1 builds a fresh adapter from the data and sets it on the list, so the adapter
            // field stays null until the first page arrives. A page above getTotal only shows the
            // nothing-more toast, for example total 2 with page 3; any other page is appended and
            // then notified.
            if (page == 1) {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                adapter = new BillListAdapter(this, response.getData());
                listView.setAdapter(adapter);

            } else if (page > response.getTotal()) {
                ToastUtil.show(BillListActivity.this, R.string.nothing);

            } else {
                adapter.addBillsItemData(response.getData());
                adapter.notifyDataSetChanged();
            }

        } else {
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            no_data.setVisibility(View.VISIBLE);
            no_data_hint.setText("您现在还没有账单，先去看一看");
            nodata_reload_btn.setVisibility(View.VISIBLE);
            nodata_reload_btn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back:
            finish();
            break;
        case R.id.reload_btn:
            if (NetworkUtil.isNetworkAvailable(this)) {
                // Reload retries from page 1, and only when the network is available.
                setReloadnotClick();
                page = 1;
                initData(page);
            } else {
                ToastUtil.show(this, R.string.network_unavailable);
            }

            break;
        case R.id.nodata_reload_btn:
            // On the empty view this button goes to the home screen and closes the list.
            IntentManager.gotoHome(this);
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 广播接收器,用来刷新被查看的账单条目
     */
    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.abel.action.Billbroadcast")) {
                if (mPosition != -1) {
                    adapter.refresh(mPosition - 1);
                }
                LogUtil.d(TAG, "接收到了");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听按键事件
        // Finishes early only when the screen was opened after a successful payment; the key event
        // is still passed to super in every case.
        if (isFromPaySuccess && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 20000; the whole adapter is then
        // refreshed.
        if (requestCode == 20000
                && resultCode == 20000) {
            adapter.refresh();
        }
    }
}
