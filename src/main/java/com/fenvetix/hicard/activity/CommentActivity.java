/*
 * Collects a star rating, written text and an optional technician for a shop order and posts them
 * as a comment through CommentManager. initData loads the shop's technicians into a horizontal
 * list through the separate TechnicianHandler callback, while the activity itself receives only
 * the comment post result. On success it may open the tab screen recorded in
 * HiCardApplication.tabPage, or else sets REQUEST_REFRESH_DATE for the caller. It then broadcasts
 * an update and finishes; leaving via back sets CANCEL_REFRESH_DATE.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.HorizontalScrollViewAdapter;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.AllTechnicianBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.CommentManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.TechnicianManager;
import com.fenvetix.hicard.utils.InputUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.HorizontalListView;
import com.umeng.message.PushAgent;

/**
 * 嗨卡评论
 *
 */
public class CommentActivity extends BaseGotoActivity implements View.OnClickListener,RequestResultCallBack {
	
	private static final String TAG = "CommentActivity";
	/**
	 * 评论并刷新数据
	 */
	public static final int REQUEST_REFRESH_DATE = 20000;
	public static final int CANCEL_REFRESH_DATE = 20001;
	private HorizontalListView mHorizontalScrollView;
	private RatingBar feedback_rb;
	private EditText feedback_et;
	/**
	 * Sent as the last text argument of the comment request; nothing shown fills it, and both
	 * exits reset it to empty.
	 */
	private String paths = "";
	private LinearLayout listview_layout;
	private HorizontalScrollViewAdapter  scrollAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_technician_comment);
		PushAgent mPushAgent = PushAgent.getInstance(CommentActivity.this);
		mPushAgent.onAppStart();
		ImageView mButtonBack=(ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView button_next = (TextView) findViewById(R.id.button_next);
		button_next.setVisibility(View.VISIBLE);
		button_next.setText("发布");
		button_next.setOnClickListener(this);
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		mHorizontalScrollView = (HorizontalListView) findViewById(R.id.id_horizontalScrollView);
		mHorizontalScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Items exist only after TechnicianHandler has set scrollAdapter, so it is
				// non-null by the time a row can be tapped.
				scrollAdapter.selectTechnician(position);
			}
		});
		feedback_rb = (RatingBar) findViewById(R.id.feedback_rb);
		feedback_rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				// Clamps the rating so it never stays below one star; a tap down to zero snaps
				// back to 1.0.
				if (rating <= 1) {
					ratingBar.setRating(1.0f);
				}
			}
		});
		feedback_et = (EditText) findViewById(R.id.feedback_et);
		TextView textview_title=(TextView) findViewById(R.id.textview_title);
		textview_title.setText(R.string.write_comments_text);
		initData();
	}

	@Override
	public void initData() {
		// The shop id comes from the launching intent; "1" and "20" are passed as given, and
		// results go to TechnicianHandler rather than this activity.
		TechnicianManager.requestAllTechnicianData(this,"1","20",getIntent().getStringExtra("shop_id"),new TechnicianHandler());
	}
	
	private void releaseComment(){
		String tech_id = null;
		// tech_id stays null when the list never loaded or no technician is selected; otherwise
		// the id is turned into a string by concatenation.
		if(scrollAdapter != null && scrollAdapter.getSelectTechnician() != null){
			tech_id = scrollAdapter.getSelectTechnician().getId()+"";
		}
		
		// The rating is doubled before sending, so 3.5 stars becomes the string "7.0" and the
		// clamped minimum of one star becomes "2.0"; brand, shop and order ids are read from
		// intent extras.
		CommentManager.requestReleaseComment(this,getIntent().getStringExtra("brand_id"),getIntent().getStringExtra("shop_id"),
				getIntent().getStringExtra("order_id"),tech_id,null,
				(feedback_rb.getRating()*2)+"",feedback_et.getText().toString().trim(),paths,this);
	}

	/**
	 * @return 评论内容不为空时返回true
	 */
	private boolean checkInputState() {
		boolean checkCount = false;
		// Only the trimmed text is checked, so whitespace-only input counts as empty and keeps
		// focus on the field.
		if (TextUtils.isEmpty(feedback_et.getText().toString().trim())) {
			Toast.makeText(this, "您还没说点什么", Toast.LENGTH_SHORT).show();
			feedback_et.requestFocus();
		} else {
			checkCount = true;
		}
		return checkCount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			paths = "";
			setResult(CANCEL_REFRESH_DATE);
			// 点击返回按钮隐藏输入法
			InputUtil.HideKeyboardForActivity(this);
			finish();
			break;
		case R.id.button_next:
			if (checkInputState()) {
				releaseComment();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		paths = "";
		setResult(CANCEL_REFRESH_DATE);
		super.onBackPressed();
	}

	@Override
	public void requestSucceed(Object result) {
		InputUtil.HideKeyboardForActivity(this);
		ToastUtil.show(this, "评论成功");
		// When launched after a payment, the tab value picks the screen to open: 2 home, 3 mine
		// tab, 4 bill list; 1 and any other value open nothing.
		if(getIntent().getBooleanExtra("isFromPaySuccess", false)){
			
			switch (HiCardApplication.tabPage) {
			case 2:
				Intent intent = new Intent(this,HomeActivity.class);
				startActivity(intent);
				break;
			
			case 3:
				Intent intent1 = new Intent(this,MineTabActivity.class);
				startActivity(intent1);
				break;
			case 4:
				Intent intent2 = new Intent(this,BillListActivity.class);
				startActivity(intent2);
				break;
			case 1:
				break;

			default:
				break;
			}
		}else{
			setResult(REQUEST_REFRESH_DATE);
		}
		// Sent in both branches, before finish, so receivers for this action are told a comment
		// was posted.
		Intent intent = new Intent();  
		intent.setAction("cn.abel.action.Billbroadcast");  
		sendBroadcast(intent);  
		finish();
		
	}

	@Override
	public void requestFailed(Object result) {
	}

	@Override
	public void refreshFailed() {
		IntentManager.intentLoginActivity(this);
	}
	
	/**
	 * Kept separate from the activity's own callback, because the activity treats any success as a
	 * posted comment.
	 */
	class TechnicianHandler implements RequestResultCallBack{
		
		@Override
		public void requestSucceed(Object result) {
			// The list area is made visible only here, and only when a non-null list arrives;
			// failures leave it as laid out.
			if(result instanceof AllTechnicianBean){
				AllTechnicianBean response = (AllTechnicianBean) result;
				if(response.getList() != null){
					listview_layout.setVisibility(View.VISIBLE);
					scrollAdapter = new HorizontalScrollViewAdapter(CommentActivity.this, response.getList());
					mHorizontalScrollView.setAdapter(scrollAdapter);
				}
			}
		}

		@Override
		public void requestFailed(Object result) {
		}

		@Override
		public void refreshFailed() {
		}
		
	}
	
	
}
