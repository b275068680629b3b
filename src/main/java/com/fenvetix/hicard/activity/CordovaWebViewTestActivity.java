/*
 * Hosts a Cordova web view with a custom user agent, mirroring the page title into the title bar.
 * It loads the SKIP_URL extra when present, or otherwise the "param" extra. Public login, pay,
 * share and onShare methods take requests; login and pay keep the given CallbackContext and launch
 * other screens. Those screens' results come back in onActivityResult and are answered as a JSON
 * object with a boolean "result". Share requests store share fields inherited from
 * BaseShareActivity and post to the handler, which shows either the share button or the share
 * popup.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseShareActivity;
import com.fenvetix.hicard.activity.pay.PayMethodSelectActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.AppUtils;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.tandong.swichlayout.SwitchLayout;

import java.util.concurrent.ArrayBlockingQueue;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CordovaWebViewTestActivity用于创建CordovaWebView。
 * 
 */
public class CordovaWebViewTestActivity extends BaseShareActivity implements View.OnClickListener{

	private static final String TAG = "CordovaWebViewTestActivity";
	
	/**
	 * Static and reassigned from the intent in every onCreate, so all instances see the value from
	 * the latest one created.
	 */
	public static String START_URL = "file:///android_asset/www/index.html";
	//请求支付码
	public static final int REQUEST_PAY_CODE = 20000;
	//返回支付码
	public static final int RESULT_PAY_CODE = 20001;
	//取消支付
	public static final int CANCEL_PAY_CODE = 20002;
	public static final String START_URL_KEY = "param";
	public static final String SKIP_URL = "skip_url";
	public static final String is_From_Web = "isFromWeb";
	private TextView textview_title;
	private ImageView button_back;
	private ImageView button_share;
	private ImageView button_right;
	private CordovaWebView cordovaWebView;
	private String web_url;
	/**
	 * Bounded at five entries; offer returns false and drops the URL instead of blocking once it
	 * is full.
	 */
	public final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(5);
	protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this) {
        @Override
        public Object onMessage(String id, Object data) {
            // Only page-finished messages are recorded; every message, recorded or not, still goes
            // on to the default handling.
            if ("onPageFinished".equals(id))
                onPageFinishedUrl.offer((String) data);

            return super.onMessage(id, data);
        }
    };
    
    /**
     * Holds the context of the latest login or pay call; each new call replaces it, and
     * onActivityResult answers whichever one is stored.
     */
    public CallbackContext callbackContext;
	/**
	 * Created on the main thread during activity construction, so posting here moves the view
	 * changes from share and onShare onto that thread: 1 reveals the share button, 2 shows the
	 * inherited popup at the bottom of the main1 view.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				button_share.setVisibility(View.VISIBLE);
				break;
			case 2:
				mPopupWindow.showAtLocation(findViewById(R.id.main1), Gravity.BOTTOM, 0, 0);
				break;
			default:
				break;
			}
		};
	};
	
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        this.setEnterSwichLayout();
        initTitle();
        START_URL = getIntent().getStringExtra(START_URL_KEY);
        web_url = getIntent().getStringExtra(SKIP_URL);
        LogUtil.d(TAG, "==web_url=="+web_url);
        LogUtil.d(TAG, "==START_URL=="+START_URL);
        
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);

        SystemWebView webView = (SystemWebView) findViewById(R.id.cordovaWebView);
        webView.getSettings().getUserAgentString();
        // Replaces the whole user agent with a fixed prefix followed by the app's version name.
        webView.getSettings().setUserAgentString("heika browser;android;"+AppUtils.getVersionName(this));
        webView.setReceivedTitleListener(new SystemWebView.onReceivedTitleListener() {
			@Override
			public void onReceivedTitle(String title) {
				textview_title.setText(title);
			}
		});
        cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        // Needs the plugin entries and preferences read by the parser above, so parse must run
        // before init.
        cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        // A non-empty skip URL wins over START_URL; the refresh button repeats the same choice
        // after clearing the cache.
        if(!TextUtils.isEmpty(web_url)){
        	cordovaWebView.loadUrl(web_url);
        }else{
        	cordovaWebView.loadUrl(START_URL);
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// History and cache are cleared before handleDestroy tears down the view.
		cordovaWebView.clearHistory();
		cordovaWebView.clearCache();
		cordovaWebView.handleDestroy();
	}
	
	private void initTitle() {
		textview_title = (TextView) findViewById(R.id.textview_title);
		button_back = (ImageView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_share = (ImageView) findViewById(R.id.button_share);
		button_share.setOnClickListener(this);
		button_right = (ImageView) findViewById(R.id.button_right);
		button_right.setImageResource(R.drawable.shuaxin_new);
		button_right.setVisibility(View.VISIBLE);
		button_right.setOnClickListener(this);
	}
	
	public CordovaWebView getCordovaWebView() {
		return cordovaWebView;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_share:
			LogUtil.d(TAG, "==url=="+shareUrl+"==desc=="+share_desc+"==title=="+share_title+"==pic=="+share_img);
			// Needs a description set by an earlier share or onShare call; share then re-posts the
			// stored fields and opens the popup.
			if(!TextUtils.isEmpty(share_desc))
			share(shareUrl, share_title, share_desc, share_img);
			else
				ToastUtil.show(this, "分享url失败");
			break;
			
		case R.id.button_right:
			cordovaWebView.clearCache();
			if(!TextUtils.isEmpty(web_url)){
	        	cordovaWebView.loadUrl(web_url);
	        }else{
	        	cordovaWebView.loadUrl(START_URL);
	        }
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogUtil.d(TAG, "==re=="+requestCode);
		LogUtil.d(TAG, "==res=="+resultCode);
		// 10000 is the login request sent by login and REQUEST_PAY_CODE the pay request. For
		// either, result code 10000 or RESULT_PAY_CODE reports true, and any other code, such as
		// CANCEL_PAY_CODE or a plain back press, reports false; nothing is sent when no context is
		// stored.
		if(requestCode == 10000 || requestCode == REQUEST_PAY_CODE){
			if(resultCode == 10000 || resultCode == RESULT_PAY_CODE){
				if(callbackContext != null){
					JSONObject result = new JSONObject();
				try {
					result.put("result", true);
					callbackContext.success(result);
				} catch (JSONException e) {
					e.printStackTrace();
					try {
						result.put("result", true);
						callbackContext.success(result);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				}
			}else{
				if(callbackContext != null){
					JSONObject result = new JSONObject();
				try {
					result.put("result", false);
					callbackContext.success(result);
				} catch (JSONException e) {
					e.printStackTrace();
					try {
						result.put("result", false);
						callbackContext.success(result);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				}
			}
		}
	}
	
	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.getSlideFromBottom(this,false,null);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.pt__push_buttom_in, R.anim.pt__push_bottom_out);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.pt__push_buttom_in, R.anim.pt__push_bottom_out);
	}
	
	/**
	 * 登录成功后回掉jsLogin
	 * @param callbackContext
	 */
	public void login(CallbackContext callbackContext){
		this.callbackContext = callbackContext;
		// An already logged-in user is answered at once with true; otherwise the answer waits for
		// the login screen's result under request code 10000.
		if(UserManager.getInstance(this).getUser().isLogined()){
			JSONObject result = new JSONObject();
			try {
				result.put("result", true);
				callbackContext.success(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Intent intent = new Intent(this,OneClickLoginActivity.class);
			startActivityForResult(intent, 10000);
		}
	}
	/**
	 * 选择支付成功回掉JsPaycallback
	 * @param callbackContext
	 */
	public void pay(String orderid,String money,String name,CallbackContext callbackContext){
		this.callbackContext = callbackContext;
		// The order id, amount and name are forwarded as extras along with isFromWeb; the outcome
		// returns under REQUEST_PAY_CODE.
		Intent intent = new Intent(this,PayMethodSelectActivity.class);
		intent.putExtra("isFromWeb", true);
		intent.putExtra("orderid", orderid);
	    intent.putExtra("money", money);
		intent.putExtra("name", name);
		startActivityForResult(intent, REQUEST_PAY_CODE);
	}
	
	/**
	 * jSbtnShare
	 */
	public void share(String murl,String mtitle,String mdesc,String mpic){
		// Opens the share popup right away; the parameter order here starts with the URL, while
		// onShare starts with the title.
		shareUrl = murl;
		share_title = mtitle;
		share_img = mpic;
		share_desc = mdesc;
		Message message = new Message();
		message.what = 2;
		handler.sendMessage(message);
	}
	
	/**
	 * jSonShare
	 */
	public void onShare(String mtitle,String murl,String mdesc,String mpic){
		// Only stores the fields and reveals the share button; the popup opens later when that
		// button is tapped.
		shareUrl = murl;
		share_title = mtitle;
		share_img = mpic;
		share_desc = mdesc;
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

}
