/*
 * Shows one post whose fields arrive as intent extras, along with its praises and a paged comment
 * list fetched from the server, and lets a logged-in user post a comment. onCreate builds the
 * header item from the extras, hands it to the list adapter and starts the praise and first-page
 * comment requests. Each request's callback object (Praises, Comments, AddComments) parses the
 * JSON and pushes the result into the adapter. The adapter reaches back into the activity through
 * mHandler messages. The page counter commentsPage is shared between the pull-to-refresh listener,
 * which advances it, and the Comments callback, which resets or rolls it back.
 */
package com.fenvetix.hicard.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.dynamic.bean.CommentsResponse;
import com.fenvetix.hicard.dynamic.bean.DynamsContent;
import com.fenvetix.hicard.dynamic.bean.PraisesResponse;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 动态详情
 *
 */
public class DynamicDetailActivity extends FontActivity implements View.OnClickListener {

    private ListView comments_list;
    private EditText comment_edit;
    private LinearLayout comment_edit_layout;
    private InputMethodManager imm;
    private DynamicCommentsListAdapter adapter;
    /**
     * Highest comment page requested so far. It starts at 1, goes up by one on each pull from the
     * bottom, returns to 1 when page 1 loads, and steps back when a page fails.
     */
    private int commentsPage = 1; // 评论数的数据加载页数
    private PullToRefreshListView pullToRefreshListView;
    private static final String TAG = "DynamicDetailActivity";

    /**
     * Field initializers, including mHandler and mController, run before onCreate, so both are
     * non-null here when they are passed to the share setup and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        // Registers two social share handlers with the share SDK. The second is flagged with
        // setToCircle(true), so both share targets are available to mController.
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // 设置新浪SSO handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(this);
        TextView textview_title = (TextView) findViewById(R.id.textview_title);
        textview_title.setText("动态详情");

        comment_edit_layout = (LinearLayout) findViewById(R.id.comment_edit_layout);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.comments_list);
        comments_list = pullToRefreshListView.getRefreshableView();

        // Only pulling past the last row triggers a refresh, so the listener below always loads
        // the next page rather than reloading the top.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is advanced before the request is sent. If the request fails,
                // Comments.rollBack undoes this so the next pull asks for the same page again.
                commentsPage = commentsPage + 1;
                initComments(commentsPage);
            }
        });

        comments_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any row closes an open comment editor, because losing focus hides the
                // editor layout and the keyboard.
                if (comment_edit != null && comment_edit.hasFocus()) {
                    comment_edit.clearFocus();
                }
            }
        });

        // Rebuilds the post from string extras. Any extra the caller did not put in the intent
        // comes back as null.
        DynamsContent content = new DynamsContent();
        content.setIcon(getIntent().getStringExtra("icon"));
        content.setPicture(getIntent().getStringExtra("picture"));
        content.setLocation(getIntent().getStringExtra("location"));
        content.setName(getIntent().getStringExtra("name"));
        content.setCreate_time(getIntent().getStringExtra("create_time"));
        content.setContent(getIntent().getStringExtra("content"));
        content.setId(getIntent().getStringExtra("id"));
        content.setShare_url(getIntent().getStringExtra("share_url"));

        // The adapter's data starts with the post at index 0 and an empty praise list at index 1.
        // Comments are added later through updateComments and addComments.
        List<Object> data = new ArrayList<Object>();
        data.add(content);
        List<PraisesResponse.PraisesItem> praises = new ArrayList<PraisesResponse.PraisesItem>();
        data.add(praises);

        adapter = new DynamicCommentsListAdapter(this, data, mHandler, mController);
        comments_list.setAdapter(adapter);

        // 刷新赞
        initPraise();

        // 刷新评论
        initComments(commentsPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing focus runs the focus listener set in ADD_COMMENT, which hides the editor and
        // the keyboard so they are not left open after the activity returns.
        if (comment_edit != null && comment_edit.hasFocus()) {
            comment_edit.clearFocus();
        }
    }

    /**
     * The page is captured in the Comments callback, so the reply is judged against the page that
     * was actually requested, even if commentsPage changes before it arrives.
     */
    private void initComments(int page) {
        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("id", getIntent().getStringExtra("id")));
        requestParams.add(new BasicNameValuePair("p", page + ""));

        BaseHttpTask praisesHttpTask = new BaseHttpTask(this, HttpAPI.getCommentsUrl(), requestParams, new Comments(page), false);
        praisesHttpTask.execute();
    }

    /**
     * Always asks for page 1 of praises. This runs once at start and again whenever the adapter
     * sends UPDATE_PRAISE.
     */
    private void initPraise() {
        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("id", getIntent().getStringExtra("id")));
        requestParams.add(new BasicNameValuePair("p", "1"));

        BaseHttpTask praisesHttpTask = new BaseHttpTask(this, HttpAPI.getPraisesUrl(), requestParams, new Praises(), false);
        praisesHttpTask.execute();
    }

    /**
     * Message codes the adapter sends through mHandler to ask the activity to reload praises, open
     * the comment editor, or close it.
     */
    public static final int UPDATE_PRAISE = 1000;
    public static final int ADD_COMMENT = 1001;
    public static final int CLEAR_COMMENT = 1002;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_PRAISE:
                initPraise();
                break;
            case ADD_COMMENT:
                // Commenting requires a logged-in user. Otherwise the user is told so and sent to
                // the login screen, and the editor stays hidden.
                UserBean user = UserManager.getInstance(DynamicDetailActivity.this).getUser();
                if (user == null || !user.isLogined()) {
                    ToastUtil.show(DynamicDetailActivity.this, "您还没有登录哦");
                    Intent intent = new Intent(DynamicDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    comment_edit_layout.setVisibility(View.VISIBLE);
                    // Relies on the editor layout holding the text field as child 0 and the send
                    // button as child 1. Each ADD_COMMENT message reassigns the listeners below,
                    // replacing the earlier ones.
                    comment_edit = (EditText) comment_edit_layout.getChildAt(0);
                    final Button send_msg = (Button) comment_edit_layout.getChildAt(1);

                    // 监听返回KEY,使之失去焦点
                    comment_edit.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                comment_edit.clearFocus();
                            }
                            return false;
                        }
                    });
                    
                    comment_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // The input manager is looked up on every focus change, so imm is
                            // always set before it is used here.
                            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            
                            if (hasFocus) {
                                imm.showSoftInput(comment_edit, InputMethodManager.SHOW_FORCED);
                            } else {
                                // Losing focus is the single path that closes the editor. The
                                // layout and the keyboard are hidden together, which is why other
                                // places close the editor just by calling clearFocus.
                                comment_edit_layout.setVisibility(View.GONE);
                                imm.hideSoftInputFromWindow(comment_edit.getWindowToken(), 0);
                            }
                        }
                    });
                    
                    // Requesting focus fires the listener above, which forces the soft keyboard
                    // open.
                    comment_edit.requestFocus();

                    send_msg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Text made only of whitespace counts as empty and is not sent. The
                            // content actually sent, however, is the untrimmed text.
                            if (Util.isEmptyOrNull(comment_edit.getText().toString().trim())) {
                                ToastUtil.show(DynamicDetailActivity.this, "您还没有输入内容");
                            } else {
                                // 提交接口，附带添加评论
                                if (comment_edit != null && comment_edit.hasFocus()) {
                                    comment_edit.clearFocus();
                                }
                                ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
                                requestParams.add(new BasicNameValuePair("user_id", UserManager.getInstance(DynamicDetailActivity.this).getUser().getId() + ""));
                                requestParams.add(new BasicNameValuePair("dynam_id", getIntent().getStringExtra("id")));
                                requestParams.add(new BasicNameValuePair("content", comment_edit.getText().toString()));

                                BaseHttpTask addCommentsHttpTask = new BaseHttpTask(DynamicDetailActivity.this, HttpAPI.getAddCommentsUrl(), requestParams, new AddComments());
                                addCommentsHttpTask.execute();
                            }
                        }
                    });
                }
                break;
            case CLEAR_COMMENT:
                if (comment_edit != null && comment_edit.hasFocus()) {
                    comment_edit.clearFocus();
                }
                break;
            default:
                break;
            }
        };
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the editor is visible, Back only hides it and consumes the key, so the activity is
        // not finished.
        if (comment_edit_layout.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            comment_edit_layout.setVisibility(View.GONE);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the praise list reply. The adapter is updated only when the reply parses, carries
     * data and reports success, and other replies are ignored.
     */
    private class Praises implements HandleRequestInterface {
        @Override
        public void handleRequestResult(String json) {
            PraisesResponse response = GsonUtil.jsonToBean(json, PraisesResponse.class);

            if (response != null && response.getData() != null && response.isSuccess()) {
                adapter.updatePraises(response.getData());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void handleNetworkUnavailable() {
            Toast.makeText(DynamicDetailActivity.this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void refreshFailed() {
            // On this callback the stored user info is deleted and the login screen is opened. The
            // Comments and AddComments callbacks handle it the same way.
            UserManager.getInstance(DynamicDetailActivity.this).deleteUserInfo();
            Intent intent = new Intent(DynamicDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private class Comments implements HandleRequestInterface {

        private int mPage;

        public Comments(int page) {
            mPage = page;
        }

        @Override
        public void handleRequestResult(String json) {

            CommentsResponse response = GsonUtil.jsonToBean(json, CommentsResponse.class);

            if (response != null && response.getData() != null && response.isSuccess()) {
                // A page-1 reply replaces the whole comment list and resets the counter. This
                // keeps later pulls in sequence after the list is reloaded, for example after a
                // new comment is posted.
                if (mPage == 1) { // 刷新
                    commentsPage = 1;
                    adapter.updateComments(response.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // Pages up to the server's total are appended. Past that nothing is added and
                    // commentsPage stays at the requested page. With a total of 3, pulls to pages
                    // 4, 5 and 6 show the first message and page 7 onward shows the second.
                    if (mPage <= response.getTotal()) { // 加载

                        adapter.addComments(response.getData());
                        adapter.notifyDataSetChanged();

                    } else {
                        if (mPage <= response.getTotal() + 3) {// 加载多个防误
                            ToastUtil.show(DynamicDetailActivity.this, "没有啦...");

                        } else {
                            ToastUtil.show(DynamicDetailActivity.this, "别划了，真的没有啦...");

                        }
                    }
                }
            } else {
                // A failed or unparseable reply gives up the page, so a later pull retries it.
                rollBack();
            }
            // The pull-to-refresh spinner is stopped on every reply path, whether it succeeded or
            // failed.
            pullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void handleNetworkUnavailable() {
            Toast.makeText(DynamicDetailActivity.this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            rollBack();
            pullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void refreshFailed() {
            rollBack();
            pullToRefreshListView.onRefreshComplete();
            UserManager.getInstance(DynamicDetailActivity.this).deleteUserInfo();
            Intent intent = new Intent(DynamicDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        private void rollBack() {
            // Steps back only if no later pull has moved the counter past this request. For
            // example, if a request for page 3 fails while commentsPage is 3, the counter returns
            // to 2. If commentsPage is already 4, it is left alone. Page 1 is never rolled back.
            if (mPage > 1 && commentsPage == mPage) {
                commentsPage = mPage - 1;
            }
        }
    }

    private class AddComments implements HandleRequestInterface {
        @Override
        public void handleRequestResult(String json) {

            BaseResponse response = GsonUtil.jsonToBean(json, BaseResponse.class);

            if (response != null && response.isSuccess()) {
                // After a successful post, the comments are reloaded from page 1 so the new
                // comment appears, and the field is emptied. On failure the text is kept for
                // another try.
                initComments(1);
                comment_edit.setText("");
            }
        }

        @Override
        public void handleNetworkUnavailable() {
            Toast.makeText(DynamicDetailActivity.this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void refreshFailed() {
            UserManager.getInstance(DynamicDetailActivity.this).deleteUserInfo();
            Intent intent = new Intent(DynamicDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shared share-SDK controller used by the adapter for sharing and by onActivityResult for
     * sign-in callbacks.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back:
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the SSO handler registered for this request code, if any, so a
        // sign-in started from this screen can finish.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
