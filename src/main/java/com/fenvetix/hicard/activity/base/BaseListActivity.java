/*
 * Base for paged list screens built on BaseNetActivity's loading panels. After the layout is set,
 * the subclass calls initListAndData, which wires a pull-to-refresh list and requests page 1
 * through the abstract initData(int). Pulling down reloads from page 1, pulling up asks for the
 * next page, and the request callbacks end the refresh animation. On failure the page number is
 * rolled back, and an empty list is swapped for either a no-data panel or the reload panel.
 */
package com.fenvetix.hicard.activity.base;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.HomeActivity;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.utils.ToastUtil;

/**
 * 包含listView的布局，应该继承此类，布局里面包含控制器
 */
public abstract class BaseListActivity extends BaseNetActivity {

    /**
     * 没有数据
     */
    public LinearLayout no_data;
    /**
     * 没有数据重新加载
     */
    public Button nodata_reload_btn;
    /**
     * 没有数据提示内容
     */
    public TextView no_data_hint;
    public PullToRefreshListView pullToRefreshListView;
    public ListView listView;
    /**
     * 分页参数
     */
    public int page = 1;
    /**
     * 是否正在加载下一页
     */
    private boolean loadingMore = false;
    private static final String TAG = "BaseListActivity";

    /**
     * 初始化控制器和list
     */
    public void initListAndData() {
        // Uses findViewById, so it must run after the content view is set; initLoad(true) marks
        // list mode, so the base callbacks leave load_failed and activity_load_layout to this
        // class.
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);
        initLoad(true);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        nodata_reload_btn = (Button) findViewById(R.id.nodata_reload_btn);
        no_data_hint = (TextView) findViewById(R.id.no_data_hint);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.common_list);
        listView = pullToRefreshListView.getRefreshableView();
        // BOTH enables pull-down refresh and pull-up paging.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (NetworkUtil.isNetworkAvailable(BaseListActivity.this)) {
                            // Pull-down always restarts at page 1 and clears loadingMore, so a
                            // later failure does not roll the page back.
                            if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                                loadingMore = false;
                                page = 1;
                                initData(page);
                            } else {
                                // Pre-increment asks for the next page, e.g. page 2 requests 3;
                                // loadingMore lets requestFailed undo the step.
                                loadingMore = true;
                                initData(++page);
                            }
                        } else {
                            // With no network nothing is requested; the refresh indicator is
                            // closed 1000 ms later and a toast is shown.
                            pullToRefreshListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshListView.onRefreshComplete();
                                }
                            }, 1000);
                            ToastUtil.show(BaseListActivity.this,R.string.network_unavailable);
                        }
                    }
                });
        // Initial load uses page, which starts at 1.
        initData(page);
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
    public void initData() {
        loadingMore = false;
        page = 1;
        initData(page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10000 is handled: result 10000 reloads from page 1, 10001 opens
        // HomeActivity and closes this screen.
        if (requestCode == 10000) {
            if (resultCode == 10000) {
                initData();
            }
            if (resultCode == 10001) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Subclasses issue the request for the given page and must report back through requestSucceed,
     * requestFailed or refreshFailed.
     */
    public abstract void initData(int page);

    /**
     * 获取数据成功
     */
    @Override
    public void requestSucceed(Object result) {
        super.requestSucceed(result);
        // A finished load, first page or next, clears the paging flag.
        loadingMore = false;
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * 接口返回错误
     */
    @Override
    public void requestFailed(Object result) {
        super.requestFailed(result);
        // Example: page 3 fails while loading more, so page falls back to 2 and the next pull-up
        // retries 3.
        if (loadingMore) {
            // 加载下一页失败，回退页码
            page--;
            loadingMore = false;
        }
        pullToRefreshListView.onRefreshComplete();
        // A missing adapter or a count of exactly 2 is treated as an empty list, so the list is
        // hidden.
        if (listView.getAdapter() == null
                || listView.getAdapter().getCount() == 2) {
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            // A non-null result shows the no-data panel; null shows the reload panel instead.
            if (result != null) {
                // 断网重连
                setReloadGone();
                // 没有数据
                no_data.setVisibility(View.VISIBLE);
            } else {
                // 断网重连
                setReloadVisible();
                // 没有数据
                no_data.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新授权
     */
    @Override
    public void refreshFailed() {
        // Same empty-list handling as requestFailed, but always the reload panel.
        super.refreshFailed();
        pullToRefreshListView.onRefreshComplete();
        if (listView.getAdapter() == null
                || listView.getAdapter().getCount() == 2) {
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            // 断网重连
            setReloadVisible();
            // 没有数据
            no_data.setVisibility(View.GONE);
        }
        // Sends the user to the login screen after the panels are set.
        IntentManager.intentLoginActivity(this);
    }

}
