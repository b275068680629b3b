/*
 * Shows a technician's profile, shop and comments, and fills the share fields used by the base
 * class popup. initData asks TechnicianManager for the details of the "id" extra, with this
 * activity as the callback. requestSucceed fills the views and share fields, reveals the scroll
 * view, and only then calls initComments, so the comment request always follows a loaded detail.
 * ShopCom fills the rating summary and the comment list. Clicks open the share popup, the
 * technician's shop, or all comments for the same id with type "jishi".
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.AllCommentAdapter;
import com.fenvetix.hicard.activity.base.BaseShareActivity;
import com.fenvetix.hicard.activity.bean.AllCommentBean;
import com.fenvetix.hicard.activity.bean.TechnicianDetailBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.CommentManager;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.TechnicianManager;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

public class TechnicianDetailActivity extends BaseShareActivity {
    private static final String TAG = "TechnicianDetailActivity";
    private TextView technicianName;
    private TextView grade;
    private TextView qualifications;
    private TextView beGoodAt;
    private TextView introduction;
    private ImageView avatar;
    private RatingBar shopEvaluate;
    private RatingBar totalEvaluation;
    private TextView shopName;
    private TextView address;
    private ImageView back;
    private TextView title;
    private ImageView button_right;
    /**
     * Null until the detail request succeeds. The share and shop clicks check it before use.
     */
    private TechnicianDetailBean technicianBean;
    private AllCommentAdapter adapter;
    private RelativeLayout moreShop;
    private LinearLayout comment_external_Layout;
    private TextView shop_comment_txt;
    private ListViewForScrollView forScrollView;
    private RelativeLayout shop_detail_location_layout;
    private TextView grossScore;
    private ScrollView sv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.technician_detail);
        PushAgent.getInstance(this).onAppStart();
        initLoad(false);
        sv = (ScrollView)findViewById(R.id.sv);
        back = (ImageView) findViewById(R.id.button_back);
        title = (TextView) findViewById(R.id.textview_title);
        back.setOnClickListener(this);
        button_right = (ImageView) findViewById(R.id.button_right);
        button_right.setImageResource(R.drawable.share);
        button_right.setOnClickListener(this);
        technicianName = (TextView) findViewById(R.id.technicianName);
        grade = (TextView) findViewById(R.id.grade);
        qualifications = (TextView) findViewById(R.id.qualifications);
        beGoodAt = (TextView) findViewById(R.id.beGoodAt);
        introduction = (TextView) findViewById(R.id.introduction);
        shopName = (TextView) findViewById(R.id.shopName);
        address = (TextView) findViewById(R.id.address);
        shop_comment_txt = (TextView) findViewById(R.id.shop_comment_txt);
        grossScore = (TextView) findViewById(R.id.grossScore);
        avatar = (ImageView) findViewById(R.id.avatar);
        shopEvaluate = (RatingBar) findViewById(R.id.shopEvaluate);
        totalEvaluation = (RatingBar) findViewById(R.id.totalEvaluation);
        moreShop = (RelativeLayout) findViewById(R.id.moreShop);
        moreShop.setOnClickListener(this);
        comment_external_Layout = (LinearLayout) findViewById(R.id.comment_external_Layout);
        shop_detail_location_layout = (RelativeLayout) findViewById(R.id.shop_detail_location_layout);
        shop_detail_location_layout.setOnClickListener(this);
        forScrollView = (ListViewForScrollView) findViewById(R.id.shop_comment_list);
        forScrollView.setFocusable(false);
        // Temporary title built from the caller's type_name. requestSucceed replaces it with the
        // server's toptitle.
        if(getIntent().getStringExtra("type_name") != null)
        title.setText(getIntent().getStringExtra("type_name")+"师介绍");
        button_right.setVisibility(View.VISIBLE);
        
        initData();
    }

    @Override
    public void initData() {
        TechnicianManager.requestTechnicianDetailData(this, getIntent().getStringExtra("id"), this);
    }

    /**
     * Requests the comment list for this technician with type "jishi". ShopCom handles the reply.
     */
    private void initComments() { // 评论
        CommentManager.requestCommentListData(this, null, getIntent().getStringExtra("id"), "jishi", new ShopCom()); 
    }

    @Override
    public void onClick(View v) {
        // Only the shop case uses this intent.
        Intent intent = new Intent();
        // The base class handles the click before the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_right:
            	if (NetworkUtil.isNetworkAvailable(TechnicianDetailActivity.this)) {
                    // The popup opens only once the detail has loaded with a toptitle, because
                    // requestSucceed builds the share title from it.
                    if(technicianBean!=null&&technicianBean.getToptitle()!=null)
                        mPopupWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                }else{
                    ToastUtil.show(this, R.string.network_unavailable);
                }
                break;
            case R.id.shop_detail_location_layout:// 点击店面位置
                // Before the detail loads, or when it has no shop, the click is ignored.
                if (technicianBean == null || technicianBean.getShop() == null) {
                    break;
                }
                intent.setClass(this, ShopDetailActivity.class);
                intent.putExtra("shop_id", technicianBean.getShop().getId());
                intent.putExtra("brand", technicianBean.getShop().getBrand_name());
                intent.putExtra("name", technicianBean.getShop().getName());
                startActivity(intent);
                break;
            case R.id.moreShop:// 查看更多评论
                startActivity(new Intent(this,AllCommentActivity.class).putExtra("id", getIntent().getStringExtra("id")).putExtra("type", "jishi"));
                break;
            default:
                break;
        }
    }

    @Override
    public void requestSucceed(Object result) {
        super.requestSucceed(result);
        if (result instanceof TechnicianDetailBean) {
            technicianBean = (TechnicianDetailBean)result;
            title.setText(technicianBean.getToptitle()+"师介绍");
            // These share fields are not declared here, so they belong to the base class. The
            // share title reads "<toptitle>师：<name>".
            shareUrl = technicianBean.getShareUrl();
            share_title = technicianBean.getToptitle()+"师："+technicianBean.getName();
            share_img = technicianBean.getShare_img();
            share_desc = technicianBean.getShare_desc();
            technicianName.setText(technicianBean.getName());
            grade.setText(technicianBean.getTitle());
            ImageLoader.getInstance().displayImage(technicianBean.getIcon(), avatar, ImageLoaderManager.getAvatarImageOptions());
            // Years of work, shown with "年" appended; for example, 5 becomes "5年".
            qualifications.setText(technicianBean.getWork_life() + "年");
            beGoodAt.setText(technicianBean.getMajor());
            introduction.setText(technicianBean.getDescription());
            TechnicianDetailBean.ShopItem item = technicianBean.getShop();
            if (item != null) {
                // The shop name is shown as "brand(name)".
                shopName.setText(item.getBrand_name() + "(" + item.getName() + ")");
                address.setText(item.getAddress());
                // The score appears to be on a 10-point scale, shown as stars out of 5, for
                // example "8" becomes 4.0. A missing or non-numeric score shows 0.
                try {
                    shopEvaluate.setRating(Float.valueOf(item.getScore())/2);
                } catch (Exception e) {
                    shopEvaluate.setRating(0);
                }
            }
            // The content becomes visible only after the fields above are filled.
            sv.setVisibility(View.VISIBLE);
            
            // Comments are requested only after the detail request succeeds.
            initComments();
        }
    }

    @Override
    public void requestFailed(Object result) {
        // Failures are left to the base class, and the content stays as it is.
        super.requestFailed(result);
        
    }

    @Override
    public void refreshFailed() {
        super.refreshFailed();
        // After the base class handles the failure, the user is sent to login.
        IntentManager.intentLoginActivity(this);
    }

    /**
     * 技师的评论
     */
    private class ShopCom implements RequestResultCallBack {

        /**
         * Fills the comment section only when the response carries data; otherwise the section is
         * left as it was.
         */
        @Override
        public void requestSucceed(Object result) {
            if (result instanceof AllCommentBean) {
                AllCommentBean techBean = (AllCommentBean) result;
                if (techBean.getData() != null) {
                    try {
                        // Uses the same halving as the shop rating, for both the rating bar and
                        // the text. For example, "9" gives 4.5 stars and "4.5分". A score that
                        // cannot be parsed shows 0.
                        totalEvaluation.setRating(Float.valueOf(techBean.getAllscore())/2);
                        grossScore.setText((Float.valueOf(techBean.getAllscore())/2)+"分");
                    } catch (Exception e) {
                        totalEvaluation.setRating(0);
                        grossScore.setText("0分");
                    }
                    shop_comment_txt.setText("评价(" + techBean.getNum() + "条)");
                    comment_external_Layout.setVisibility(View.VISIBLE);
                    // The "more" row appears only when there are more than two comments. For
                    // example, num "3" shows it and "2" hides it.
                    if (Integer.valueOf(techBean.getNum()) <= 2) {
                        moreShop.setVisibility(View.GONE);
                    }else{
                        moreShop.setVisibility(View.VISIBLE);
                    }
                    adapter = new AllCommentAdapter(TechnicianDetailActivity.this, techBean.getData(), 2);
                    forScrollView.setAdapter(adapter);
                }
            }
        }

        /**
         * Failures and refresh failures of the comment request are ignored, which leaves the
         * profile shown without comments.
         */
        @Override
        public void requestFailed(Object result) {
        }

        @Override
        public void refreshFailed() {
        }
    }
}
