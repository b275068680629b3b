/*
 * Shows the outcome page after a payment or recharge and, after a successful payment, offers a
 * review and sharing. Its state comes from static fields that the paying screen sets before
 * starting it: isRecharge picks the title, payState shows or hides the share area, and
 * isGotoPayMethod decides what 完成 does. It also reads HiCardApplication.order_number, which,
 * unless it starts with "a", is used to request the bill detail. That detail arrives in
 * requestSucceed, which fills the share fields and the invitation text. The back key is swallowed
 * and the back button hidden, so leaving goes through 完成.
 */
package com.fenvetix.hicard.activity.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.BillListActivity;
import com.fenvetix.hicard.activity.CommentActivity;
import com.fenvetix.hicard.activity.HomeActivity;
import com.fenvetix.hicard.activity.MineTabActivity;
import com.fenvetix.hicard.activity.base.BaseShareActivity;
import com.fenvetix.hicard.activity.bean.BillBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.manager.BillManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.message.PushAgent;

/**
 * 支付成功
 */
@SuppressWarnings("deprecation")
public class PaySuccessActivity extends BaseShareActivity {
	
	private static final String TAG = "PaySuccessActivity";
    /**
     * Invitation text from the bill detail, shown in pay_success_share.
     */
    private String yqdesc="";
    private TextView pay_success_share;
    
    public static final String SHOP_ICON = "shopicon";
	public static final String SHOP_NAME = "shopname";
	public static final String BRAND_NAME = "brandname";
	public static final String SHOP_ID = "shopId";
	public static final String BRAND_ID = "brandid";
	public static final String MONEY = "money";
	public static final String SAVE_MONEY = "save_money";
	public static final String YQ_DESC = "yqdesc";
	public static final String ORDER_ID = "orderId";
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        PushAgent mPushAgent=PushAgent.getInstance(PaySuccessActivity.this);
        mPushAgent.onAppStart();
        ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
        // Hidden together with onKeyDown consuming keys, so the user cannot back out of the result
        // page.
        mButtonBack.setVisibility(View.INVISIBLE);

        TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
        // Static flag set by the caller before startActivity; a stale value would give this page
        // the wrong title.
        if(isRecharge) {
            textViewTitle.setText("充值结果");
        } else {
            textViewTitle.setText(R.string.pay_result);
        }

        TextView textViewNext = (TextView) findViewById(R.id.button_next);
        textViewNext.setVisibility(View.VISIBLE);
        textViewNext.setText("完成");
        textViewNext.setOnClickListener(this);

        TextView text = (TextView) findViewById(R.id.pay_hint);
        // Hint text from the "title" extra, e.g. "支付成功".
        text.setText(getIntent().getStringExtra("title"));
        
        LinearLayout goto_layout = (LinearLayout) findViewById(R.id.goto_layout);// 支付成功页面或者说分享页面
        Button go_evaluation = (Button) findViewById(R.id.go_evaluation);// 去评价
        go_evaluation.setOnClickListener(this);
        pay_success_share = (TextView) findViewById(R.id.pay_success_share);// 分享间文字
        // Order numbers starting with "a" hide the review and share area, and no bill detail is
        // requested.
        if(!TextUtils.isEmpty(HiCardApplication.order_number)&&HiCardApplication.order_number.startsWith("a")){
        	goto_layout.setVisibility(View.GONE);
        	findViewById(R.id.include3).setVisibility(View.GONE);
            pay_success_share.setVisibility(View.GONE);
        }else{
            // 1 requests the detail and shows the share controls; 0 hides them; any other value
            // leaves the layout file's defaults.
            switch (payState) {
    		case 1:
    			if (!TextUtils.isEmpty(HiCardApplication.order_number)) {
    			    initData();
                }
    			goto_layout.setVisibility(View.VISIBLE);
                findViewById(R.id.include3).setVisibility(View.VISIBLE);
                pay_success_share.setVisibility(View.VISIBLE);
    			TextView share_weixin = (TextView) findViewById(R.id.share_weixin);
                share_weixin.setOnClickListener(this);
                TextView share_friends= (TextView) findViewById(R.id.share_friends);
                share_friends.setOnClickListener(this);
                TextView share_sina = (TextView) findViewById(R.id.share_sina);
                share_sina.setOnClickListener(this);
                TextView share_sms= (TextView) findViewById(R.id.share_sms);
                share_sms.setOnClickListener(this);
    			break;
    		case 0:
    			goto_layout.setVisibility(View.GONE);
    			findViewById(R.id.include3).setVisibility(View.GONE);
                pay_success_share.setVisibility(View.GONE);
    			break;
    		default:
    			break;
    		}
        }

	    // 刷新账户相关信息
    	UserManager.getInstance(this).updateUserInfoFromServer(this, null);
    }
    
    @Override
    public void initData() {
    	// This activity is passed as the callback, so the response lands in requestSucceed or
    	// requestFailed below.
    	BillManager.requestBillDetailData(this,null,HiCardApplication.order_number, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_evaluation:
                Intent intent = new Intent(this, CommentActivity.class);
                // Uses the ids from the loaded bill detail when it has a shop id, otherwise falls
                // back to PayConfirmActivity's static ids, e.g. when the detail has not arrived.
                if(billDetail != null && !TextUtils.isEmpty(billDetail.getShop_id())) {
                    intent.putExtra("shop_id",billDetail.getShop_id());
                    intent.putExtra("brand_id",billDetail.getBrand_id());
                    intent.putExtra("order_id", billDetail.getId());
                    intent.putExtra("isFromPaySuccess", true);
                } else {
                    intent.putExtra("shop_id", PayConfirmActivity.shop_id);
                    intent.putExtra("brand_id", PayConfirmActivity.brand_id);
                    intent.putExtra("order_id",PayConfirmActivity.order_id);
                    intent.putExtra("isFromPaySuccess", true);
                }

                startActivity(intent);
                break;
            case R.id.share_weixin:// 微信分享
                // Indices 0 to 3 select WeChat, WeChat friends, Sina and SMS, in the order of the
                // click cases.
                shareInvite(0);
                break;
            case R.id.share_friends:// 微信好友分享
                shareInvite(1);
                break;
            case R.id.share_sina:// 新浪分享
                shareInvite(2);
                break;
            case R.id.share_sms://短信分享
                shareInvite(3);
                break;
            case R.id.button_next:// 完成
                // Set on the recharge path; it is reset before finishing so that a later success
                // page does not reuse it.
                if(isGotoPayMethod) {
                    isGotoPayMethod = false;
                    finish();
                } else {
                    // If the web activity is tracked it is cleared; otherwise tabPage 2, 3 or 4
                    // opens the matching tab, and any other value just finishes.
                    if (HiCardApplication.hasActivity("com.fenvetix.hicard.activity.CordovaWebViewTestActivity")) {
                        HiCardApplication.clearActivity("com.fenvetix.hicard.activity.CordovaWebViewTestActivity");
                    } else {
                        switch (HiCardApplication.tabPage) {
                            case 2:// 美享tab
                                Intent intent2 = new Intent(this,
                                        HomeActivity.class);
                                startActivity(intent2);
                                break;
                            case 3:// 我的tab
                                Intent intent3 = new Intent(this,
                                        MineTabActivity.class);
                                startActivity(intent3);
                                break;
                            case 4://账单tab
                                Intent intent4 = new Intent(this, BillListActivity.class);
                                startActivity(intent4);
                                break;
                        }
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, including back.
        return true;
    }
    
    /**
     * Process-wide statics shared by every instance; callers must set them before starting this
     * activity.
     */
    public static boolean isRecharge = false;
    public static boolean isGotoPayMethod = false;
    
    // 支付成功(1)或者失败(0)
    public static int payState = 0;
    private BillBean billDetail;
    
    // 显示图片的配置
    private DisplayImageOptions getWholeOptions() {
		// Memory and disk caching lets the share image be reused later; RGB_565 uses less memory
		// per pixel than ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(0)
		.resetViewBeforeLoading(true)
		.build();
		return options;
	}

	@Override
	public void requestSucceed(Object result) {
		if(result instanceof BillBean){
			billDetail = (BillBean) result;
			// The null listener means this call only warms the cache; the image URL is also kept
			// in share_img.
			ImageLoader.getInstance().loadImage(billDetail.getShare_img(), getWholeOptions(), null);// 加载分享图片
			share_img =billDetail.getShare_img();
			yqdesc = billDetail.getYqdesc();
			share_desc = billDetail.getShare_desc();
			share_title = billDetail.getShare_title();
			shareUrl=billDetail.getShareUrl();
			pay_success_share.setText(yqdesc);
		}
	}

	@Override
	public void requestFailed(Object result) {
		// A failed detail is stored as billDetail, and its message is only logged.
		if (result != null && result instanceof BillBean) {
			billDetail = (BillBean) result;
			if (billDetail.getMsg().getMes() != null) {
				LogUtil.d(TAG, billDetail.getMsg().getMes());
			}
		}
	}

	@Override
	public void refreshFailed() {
		// The session could not be refreshed, so the user is sent to log in.
		IntentManager.intentLoginActivity(this);
	}
}
