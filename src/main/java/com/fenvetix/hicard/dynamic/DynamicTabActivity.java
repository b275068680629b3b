/*
 * Shows the paged feed of dynamics in a pull-to-refresh list; the activity itself receives every
 * reply as the HandleRequestInterface. Pulling from the top resets the shared page field to 1, and
 * pulling from the bottom increments it before the request. When a reply fails, brings no new page
 * or the network is down, rollbackPage undoes the increment. The adapter owns the inline comment
 * editor inside comment_edit_layout; this activity hides that layout on back and clears the
 * editor's focus on pause or item click. The Umeng share controller is set up here and handed to
 * the adapter, and Sina SSO results come back through onActivityResult.
 */
package com.fenvetix.hicard.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvetix.hicard.BaseActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.dynamic.bean.DynamsResponse;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 动态标签页：分页的动态列表，可在行内点赞、评论、分享；点一条动态打开动态详情
 */
public class DynamicTabActivity extends BaseActivity implements HandleRequestInterface {

    private static final String TAG = "DynamicTabActivity";
    private PullToRefreshListView pullToRefreshListView;
    private ListView dynamic_list;
    /** 评论输入框所在的布局：第 0 个子 View 为输入框，第 1 个为发送按钮 */
    private LinearLayout comment_edit_layout;
    private DynamicListAdapter adapter;
    /**
     * Page 1 replaces the adapter; higher pages are appended to it.
     */
    private int page = 1;

    /**
     * A single controller is used both by each adapter built here and for SSO callbacks.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_tab);

        PushAgent.getInstance(this).onAppStart();

        // Two WeChat handlers are registered: this one for chat, and the second, with
        // setToCircle(true), for Moments.
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // 设置新浪SSO handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // 标签页没有返回按钮
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setVisibility(View.INVISIBLE);
        TextView textview_title = (TextView) findViewById(R.id.textview_title);
        textview_title.setText("动态");

        comment_edit_layout = (LinearLayout) findViewById(R.id.comment_edit_layout);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dynamic_list);
        dynamic_list = pullToRefreshListView.getRefreshableView();
        // BOTH enables pulling from the top to reload and from the bottom to load more.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A top pull always restarts at page 1. A bottom pull increments only once an
                // adapter exists; before the first page has loaded it requests the current page
                // again (e.g. page stays 1).
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    page = 1;
                    initData(page);
                } else {
                    initData(adapter == null ? page : ++page);
                }
            }
        });

        dynamic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops the comment box's focus before leaving; see clearCommentFocus.
                clearCommentFocus();
                DynamsResponse.DynamsItem item = (DynamsResponse.DynamsItem) dynamic_list.getAdapter().getItem(position);
                Intent intent = new Intent(DynamicTabActivity.this, DynamicDetailActivity.class);
                // The tapped item's eight values go across as extras, the same fields
                // DynamsContent holds.
                intent.putExtra("id", item.getId());
                intent.putExtra("icon", item.getIcon());
                intent.putExtra("picture", item.getPicture());
                intent.putExtra("location", item.getLocation());
                intent.putExtra("name", item.getName());
                intent.putExtra("create_time", item.getCreate_time());
                intent.putExtra("content", item.getContent());
                intent.putExtra("share_url", item.getShareUrl());
                startActivity(intent);
            }
        });

        // The first load is page 1.
        initData(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 动态是第 1 个标签页
        HiCardApplication.tabPage = 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the tab also drops the comment editor's focus.
        clearCommentFocus();
    }

    /** 输入框失去焦点时，评论框和键盘一起收起（见 DynamicListAdapter） */
    private void clearCommentFocus() {
        // The adapter does not exist until page 1 arrives, and its comment_edit may not exist yet
        // either, hence both null checks.
        if (adapter != null && adapter.comment_edit != null && adapter.comment_edit.hasFocus()) {
            adapter.comment_edit.clearFocus();
        }
    }

    /**
     * The parameter shadows the field. Callers update the field first, and handleRequestResult
     * reads the field, not this argument.
     */
    private void initData(int page) {
        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("p", page + ""));
        // Every page, first or later, comes back to handleRequestResult on this activity.
        BaseHttpTask dynamsHttpTask = new BaseHttpTask(this, HttpAPI.getDynamsUrl(), requestParams, this);
        dynamsHttpTask.execute();
    }

    @Override
    public void handleRequestResult(String result) {
        // The refresh indicator is stopped on every path, success or failure.
        pullToRefreshListView.onRefreshComplete();
        DynamsResponse response = GsonUtil.jsonToBean(result, DynamsResponse.class);
        if (response != null && response.isSuccess() && response.getData() != null) {
            // Page 1 rebuilds the adapter, so a pull from the top drops any pages appended
            // earlier.
            if (page == 1) {
                adapter = new DynamicListAdapter(this, response.getData(), comment_edit_layout, mController);
                dynamic_list.setAdapter(adapter);
            } else if (page <= response.getTotal()) {
                adapter.addDynamicItemData(response.getData());
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(this, "没有啦...");
                rollbackPage();
            }
        } else {
            // A failed or empty reply also undoes the increment.
            rollbackPage();
        }
    }

    @Override
    public void handleNetworkUnavailable() {
        pullToRefreshListView.onRefreshComplete();
        rollbackPage();
        Toast.makeText(this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshFailed() {
        pullToRefreshListView.onRefreshComplete();
        rollbackPage();
    }

    /**
     * Never goes below 1, so a failed page-1 load keeps page at 1.
     */
    private void rollbackPage() {
        if (page > 1) {
            page--;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先收起打开着的评论框
        if (comment_edit_layout.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling does not run while the
            // editor is open.
            comment_edit_layout.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新浪 SSO 授权从这里返回
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        // Forwards the result only when an SSO handler is registered for this request code.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
