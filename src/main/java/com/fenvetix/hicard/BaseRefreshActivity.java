/*
 * Base for screens that show a paged list with pull-to-refresh in both directions, plus a failure
 * panel with a reload button. Subclasses supply initData(page), and every load path here sets page
 * before calling it. The request callbacks end the refresh animation and switch between the list
 * and the failure panel. A request failure clears the stored user and opens login, and the login
 * result decides whether to reload or return to the main screen.
 */
package com.fenvetix.hicard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.utils.NetworkUtil;

import java.lang.reflect.Constructor;

public abstract class BaseRefreshActivity extends FontActivity implements
        View.OnClickListener, HandleRequestInterface {
    private static final String TAG = "BaseRefreshActivity";

    public PullToRefreshListView pullToRefreshListView;
    public ListView listView;
    public LinearLayout load_failed;
    public Button reload_btn;
    private Object baseAdapter;
    /**
     * Number of the page last passed to initData; it starts at 1 and every load path updates it.
     */
    public int page = 1;

    /**
     * When true, loading moves from onCreate to onResume, so the list reloads from page 1 each
     * time the screen comes back. When false, which is the default, it loads once in onCreate.
     */
    private boolean isNeedFreRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up here, so a content view holding button_back, load_failed, reload_btn
        // and common_list must already be set when this runs.
        super.onCreate(savedInstanceState);

        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);

        load_failed = (LinearLayout) findViewById(R.id.load_failed);
        reload_btn = (Button) findViewById(R.id.reload_btn);
        reload_btn.setOnClickListener(this);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.common_list);
        listView = pullToRefreshListView.getRefreshableView();

        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pulling from the top restarts at page 1. Pulling from the bottom raises
                        // page first, so after page 2 the next request is page 3.
                        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            page = 1;
                            initData(page);
                        } else {
                            initData(++page);
                        }
                    }
                });

        // With deferred refresh, onResume makes the first request instead, so the list is not
        // loaded twice on start.
        if (!isNeedFreRefresh) {
            initData(page);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedFreRefresh) {
            page = 1;
            initData(page);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void handleRequestResult(String result) {
        // Brings the list back in case an earlier failure hid it, and re-enables the reload
        // button.
        pullToRefreshListView.onRefreshComplete();
        reload_btn.setClickable(true);
        load_failed.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        // The loading view of a layout shared with the newer screens goes once an answer is in.
        View loading = findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    // 反射调用
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Object newInstance(String className, Object[] args)
            throws Exception {
        // Uses the first declared constructor whose parameter count equals args.length and looks
        // it up with getConstructor, so it must be public. With no count match, the no-argument
        // constructor is used. Every arg must be non-null because getClass is called on it.
        Class newoneClass = Class.forName(className);
        Class[] argsClass = new Class[args.length];
        for (int i = 0, j = args.length; i < j; i++) {
            argsClass[i] = args[i].getClass();
        }
        Constructor[] con = newoneClass.getDeclaredConstructors();// 反射查询构造方法
        for (Constructor constructor : con) {
            Class[] c = constructor.getParameterTypes();
            if (c.length == args.length) {
                Object o = newoneClass.getConstructor(c).newInstance(args);
                return o;
            }
        }
        Object o = newoneClass.newInstance();
        return o;
    }

    /**
     * 当无网络的时候调用
     */
    @Override
    public void handleNetworkUnavailable() {
        reload_btn.setClickable(true);
        pullToRefreshListView.onRefreshComplete();
        // The failure panel replaces the list only when nothing is shown yet, so rows already
        // loaded stay visible and only the toast reports the problem.
        if ((listView.getAdapter() == null  || listView.getAdapter().getCount()==0)) {
        	LogUtil.d(TAG,"handleNetworkUnavailable");
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            load_failed.setVisibility(View.VISIBLE);
        }
        ToastUtil.show(BaseRefreshActivity.this,
                R.string.network_unavailable);
    }

    /**
     * 请求失败时调用：清除用户信息并跳转登录
     */
    @Override
    public void refreshFailed() {
        pullToRefreshListView.onRefreshComplete();
        // As when the network is missing, the panel appears only over an empty list.
        if ((listView.getAdapter() == null   || listView.getAdapter().getCount()==0)) {
            pullToRefreshListView.setVisibility(View.INVISIBLE);
            load_failed.setVisibility(View.VISIBLE);
        }
        // Request code 10000 routes the login result back to onActivityResult.
        UserManager.getInstance(this).deleteUserInfo();
        Intent mIntent = new Intent(BaseRefreshActivity.this, LoginActivity.class);
        BaseRefreshActivity.this
                .startActivityForResult(mIntent, 10000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.reload_btn:
                if (NetworkUtil
                        .isNetworkAvailable(BaseRefreshActivity.this)) {
                    // The button is clickable again once the retry's answer or failure is in.
                    reload_btn.setClickable(false);
                    // A retry always starts over at page 1.
                    page = 1;
                    initData(page);
                } else {
                    ToastUtil.show(BaseRefreshActivity.this,
                            R.string.network_unavailable);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10000 reloads page 1 unless deferred refresh is on, because onResume reloads
        // anyway on return. Result 10001 closes this screen and opens MainActivity with
        // currentIndex 3, clearing the activities above it.
        if (requestCode == 10000) {
            if (resultCode == 10000) {
                if (!isNeedFreRefresh) {
                    page = 1;
                    initData(page);
                }
            }
            if (resultCode == 10001) {
                finish();
                Intent intent = new Intent(BaseRefreshActivity.this,
                        MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("currentIndex", 3);
                startActivity(intent);
            }
        }
    }

    public boolean isNeedFreRefresh() {
        return isNeedFreRefresh;
    }

    public void setNeedFreRefresh(boolean isNeedFreRefresh) {
        this.isNeedFreRefresh = isNeedFreRefresh;
    }

    /**
     * Called with the page to load, after page has already been updated.
     */
    public abstract void initData(int page);
}
