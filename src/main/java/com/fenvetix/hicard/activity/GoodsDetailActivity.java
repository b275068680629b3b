/*
 * Shows one goods item: its price, description, nearest shop, favourite state and the first
 * comments, and lets the user share it, favourite it, call or open the shop, or browse more shops
 * and comments. onCreate binds the views and calls initData, which asks GoodsManager for the
 * detail with this activity as callback. requestSucceed fills the views from the GoodsDetailBean
 * and only then starts the comment request, whose result ShopCom handles. The loaded response and
 * picState drive the share, favourite and shop clicks. BindBrand flips picState on a favourite
 * result and broadcasts the change, which the FavoriteStateManager callbacks also apply when
 * another screen sends it.
 */
package com.fenvetix.hicard.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.AllCommentAdapter;
import com.fenvetix.hicard.activity.base.BaseShareActivity;
import com.fenvetix.hicard.activity.bean.AllCommentBean;
import com.fenvetix.hicard.activity.bean.GoodsDetailBean;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.CommentManager;
import com.fenvetix.hicard.manager.FavoriteStateManager;
import com.fenvetix.hicard.manager.GoodsManager;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.NetworkUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.message.PushAgent;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

@SuppressLint("NewApi")
public class GoodsDetailActivity extends BaseShareActivity {
	public static final String GOODS_ID = "goods_id";
	public static final String SHOP_ID = "shop_id";
	public static final String GOODS_NAME = "goods_name";
	
	/**
	 * Detail of the current goods, null until requestSucceed receives a GoodsDetailBean; most
	 * click branches read it.
	 */
	private GoodsDetailBean response;
	
	private static final String TAG = "GoodsDetailActivity";
	private TextView textview_title;
	/**收藏图标**/
	private ImageView rightFavorite;
	/**分享按钮图标**/
	private ImageView button_share;

	private TextView goods_dis,goods_price;
	private TextView goods_count,shop_count,my_closest,shop_location;
	private ImageView shop_phone,goods_title_img;

	private RatingBar shop_rb;
	private TextView shop_name;
	/**
	 * True while the favourite icon shows the favourited drawable; BindBrand uses it to decide
	 * which way a toggle went.
	 */
	private boolean picState;
	/**
	 * Static link to a favourites screen, set through setFavoriteTabActivity, told to refresh
	 * after a favourite toggle, and cleared in onDestroy.
	 */
	private static FavoriteActivity activity;
	private ScrollView sv;
	private int width;



	/**
	 * 商品介绍(text)
	 **/
	private TextView goods_description;

	private LinearLayout goods_description_layout,comment_external_Layout,shop_near_layout;
	private RelativeLayout shop_goto_more_layout, more_shop_comment_layout;
	private TextView goods_description_html5;
	private UserBean user;
	private ListView				shop_comment_list;
	private RatingBar shop_comment_rb;
	private TextView shop_comment_txt; 
	private TextView comment_external_num;
	private AllCommentAdapter adapter;
	private FavoriteStateManager manager;
	/**
	 * Starts this screen; the goods name goes under the "name" extra, which initTitle reads as the
	 * first title before the detail arrives.
	 */
	public static void gotoGoodsDetail(Context context,String id,String shop_id,String goods_name) {
		Intent i = new Intent(context,GoodsDetailActivity.class);
		i.putExtra(GOODS_ID, id);
		i.putExtra(SHOP_ID, shop_id);
		i.putExtra("name", goods_name);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detail);
		PushAgent.getInstance(this).onAppStart();
		initLoad(false);
		// Keeps the favourite icon in step with broadcasts for goods; each callback acts only when
		// the broadcast id equals the loaded goods id.
		manager = new FavoriteStateManager(this,FavoriteStateManager.FavoriteStyle.Goods,new FavoriteStateManager.FavoriteStateCallback() {
			
			@Override
			public void unFavorited(String id) {
				if (response.getData().getId().equals(id)) {
					rightFavorite.setImageResource(R.drawable.brand_detail_state_unfavorited);
					picState = false;
				}
			}
			
			@Override
			public void favorited(String id) {
				if (response.getData().getId().equals(id)) {
					rightFavorite.setImageResource(R.drawable.brand_detail_state_favorited);
					picState = true;
				}
			}
		});
		sv=(ScrollView) findViewById(R.id.sv);
		// initTitle assigns button_share and rightFavorite, so it has to run before they are made
		// visible further down.
		initTitle();


		WindowManager wm = getWindowManager();             
		width = wm.getDefaultDisplay().getWidth();
		goods_dis=(TextView) findViewById(R.id.goods_dis);
		goods_price=(TextView) findViewById(R.id.goods_price); 
		goods_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG);
		goods_count=(TextView) findViewById(R.id.goods_count);
		goods_description=(TextView) findViewById(R.id.goods_description);
		goods_description_html5=(TextView) findViewById(R.id.goods_description_html5);
		shop_name=(TextView) findViewById(R.id.shop_name);
		shop_rb=(RatingBar) findViewById(R.id.shop_rb);
		shop_count=(TextView) findViewById(R.id.shop_count);
		my_closest=(TextView) findViewById(R.id.my_closest);
		shop_location=(TextView) findViewById(R.id.shop_location);
		shop_phone=(ImageView) findViewById(R.id.shop_phone);
		shop_phone.setOnClickListener(this);
		
		goods_description_layout=(LinearLayout) findViewById(R.id.goods_description_layout);
		
		shop_goto_more_layout=(RelativeLayout) findViewById(R.id.shop_goto_more_layout);
		shop_goto_more_layout.setOnClickListener(this);

		comment_external_Layout=(LinearLayout) findViewById(R.id.comment_external_Layout);
		
		shop_near_layout=(LinearLayout) findViewById(R.id.shop_near_layout);
		shop_near_layout.setOnClickListener(this);
		goods_title_img=(ImageView) findViewById(R.id.goods_title_img);
		// Banner height is width/25*10 in integer steps, about 40% of the screen width: a 1080 px
		// width gives 1080/25 = 43, then 430 px.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width,width/25*10);
		goods_title_img.setLayoutParams(lp1);
		more_shop_comment_layout = (RelativeLayout) findViewById(R.id.more_shop_comment_layout);
		more_shop_comment_layout.setOnClickListener(this);
		// The user is read only here, so the login check in onClick uses the state as it was when
		// the screen opened.
		user = UserManager.getInstance(this).getUser();
		shop_comment_list = (ListView) findViewById(R.id.shop_comment_list);
		// Keeps the list inside the ScrollView from taking focus.
		shop_comment_list.setFocusable(false);
		shop_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's comment_content line limit picks the new flag: a limit of 3 sets
				// isShowContent false and any other limit sets it true; notifyDataSetChanged then
				// redraws the rows with the new flag.
				TextView comment_content = (TextView) view.findViewById(R.id.comment_content);
				if (comment_content.getMaxLines() == 3) {
					((AllCommentBean.CommentItem)shop_comment_list.getAdapter().getItem(position)).setIsShowContent(false);
				} else {
					((AllCommentBean.CommentItem)shop_comment_list.getAdapter().getItem(position)).setIsShowContent(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
		shop_comment_rb = (RatingBar) findViewById(R.id.shop_comment_rb);
		shop_comment_txt = (TextView) findViewById(R.id.shop_comment_txt);
		comment_external_num = (TextView) findViewById(R.id.comment_external_num);
		button_share.setVisibility(View.VISIBLE);
		rightFavorite.setVisibility(View.VISIBLE);
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activity != null) {
			activity = null;
		}
		// Releases the receiver of the FavoriteStateManager built in onCreate.
		manager.unregisterReceiver();
	}

	@SuppressWarnings("deprecation")
	private DisplayImageOptions getWholeOptions(){
		// The placeholder image stands in while loading, for an empty URL and on failure; RGB_565
		// with in-sample scaling keeps the decoded banner small in memory.
		DisplayImageOptions mWholeoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.titleimage)
		.showImageForEmptyUri(R.drawable.titleimage)
		.showImageOnFail(R.drawable.titleimage)
		.cacheInMemory(true)
		.cacheOnDisk(true)		
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new RoundedBitmapDisplayer(10))
		.displayer(new FadeInBitmapDisplayer(100))
		.build();
		return mWholeoptions;
	}

	/**
	 * Initiates title bar
	 */
	private void initTitle() {
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		
		button_share = (ImageView) findViewById(R.id.button_share);
		button_share.setOnClickListener(this);
		
		rightFavorite = (ImageView)findViewById(R.id.button_right);
		rightFavorite.setOnClickListener(this);


		textview_title = (TextView) findViewById(R.id.textview_title);
		if (getIntent().getStringExtra("name")!=null) {
			textview_title.setText(getIntent().getStringExtra("name"));
		}
	}
	private void initComments() {
		// Comments for goods are keyed by the goods id with type "goods"; ShopCom fills the
		// comment block from the reply.
		CommentManager.requestCommentListData(this, null,
				getIntent().getStringExtra(GOODS_ID), "goods", new ShopCom());
	}
	@Override
	public void initData() {
		// Both ids come from the starting intent; the reply arrives in requestSucceed or
		// requestFailed of this activity.
		GoodsManager.requestGoodsDetailData(this, getIntent().getStringExtra(GOODS_ID),getIntent().getStringExtra(SHOP_ID), this);
		
	}
	@Override
	public void onClick(View v) {
		// One Intent is shared by the branches that open another screen; each fills it before
		// startActivity.
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_share:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.show(this, R.string.network_unavailable);
				return;
			} 
			// The share popup opens only once the detail has loaded with a share title, because
			// requestSucceed fills the share fields it uses.
			if (response!=null&&response.getData()!=null&&response.getData().getShare_title()!=null) {
				mPopupWindow.showAtLocation(this.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.button_right:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.show(this, R.string.network_unavailable);
				return;
			} 
			// Without a logged-in user the favourite tap leads to login; otherwise one request is
			// sent and BindBrand decides on success whether it was an add or a removal.
			if (user==null||!user.isLogined()) {
				
				IntentManager.gotoLogin(this);
			}else{
				if (response!=null&&response.getData()!=null&&response.getData().getId()!=null) {
					GoodsManager.requestFavoriteGoods(this, getIntent().getStringExtra(GOODS_ID), new BindBrand());
				}
			}
			break;
		case R.id.shop_near_layout:
			// Opens the nearest shop from the loaded detail, passing its brand, name and shop id.
			intent.setClass(this, ShopDetailActivity.class);
			intent.putExtra("brand", response.getData().getNearshop().getBrand_name());
			intent.putExtra("name", response.getData().getNearshop().getName());
			intent.putExtra(SHOP_ID, response.getData().getNearshop().getId());
			startActivity(intent);
			
			break;
		case R.id.shop_phone:
			if (response!=null&&response.getData()!=null&&response.getData().getNearshop()!=null&&!TextUtils.isEmpty(response.getData().getNearshop().getPhone())) {
				// Asks for confirmation first; ACTION_DIAL opens the dialer with the number filled
				// in and places no call itself.
				new CustomDialog(this, "确认拨打?", response.getData().getNearshop().getPhone(), new CustomDialog.OnCustomDialogListener() { 
					@Override
					public void callBack(String message) {
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+response.getData().getNearshop().getPhone()));
						startActivity(intent);
					}
				},CustomDialog.DialogStyle.HintContent).show();
			} else {
				ToastUtil.show(this, "暂时没收录商家电话，我们会尽快收录");
			}
			break;
		case R.id.shop_goto_more_layout:
			// Lists the brand's other shops, passing the brand id along with the goods and shop
			// ids from the starting intent.
			intent.setClass(this, MerchantSimpleListActivity.class);
			intent.putExtra("brand_id", response.getData().getBrand_id());
			intent.putExtra("id", getIntent().getStringExtra(GOODS_ID));
			intent.putExtra(SHOP_ID, getIntent().getStringExtra(SHOP_ID));
			startActivity(intent);
			
			break;
		case R.id.more_shop_comment_layout:
			// Opens the full comment list for this goods with the same id and type as
			// initComments.
			intent.putExtra("id",getIntent().getStringExtra(GOODS_ID));
			intent.putExtra("type", "goods");
			intent.setClass(this, AllCommentActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	public static void setFavoriteTabActivity(FavoriteActivity act){
		activity = act;
	}

	
	@Override
	public void requestSucceed(Object result) {
		super.requestSucceed(result);
		if (result instanceof GoodsDetailBean) {
			response = (GoodsDetailBean)result;
			// The server name replaces the title taken from the intent.
			textview_title.setText(response.getData().getName());
			shareUrl = response.getData().getShareUrl();
			share_title = response.getData().getShare_title();
			share_img = response.getData().getShare_img();
			// Line breaks are stripped from the share text before the base class uses it.
			if (response.getData().getShare_desc().contains("\r\n")) {
				share_desc = response.getData().getShare_desc().replace("\r\n", "");
			} else {
				share_desc = response.getData().getShare_desc();
			}
			ImageLoader.getInstance().displayImage(response.getData().getIcon(), goods_title_img, getWholeOptions());
			// Both prices get a yen sign; goods_price also carries the strike-through set in
			// onCreate.
			goods_dis.setText("\u00a5"+response.getData().getUser_dis());
			goods_price.setText("\u00a5"+response.getData().getPrice());
			// A use count of "0" hides the line; any other string is shown as the number of
			// people.
			if (response.getData().getUse_count().equals("0")) {
				goods_count.setVisibility(View.GONE);
			} else {
				goods_count.setVisibility(View.VISIBLE);
				goods_count.setText(response.getData().getUse_count()+"人做过");
			}
			goods_description.setText(response.getData().getInfo());
			if (!TextUtils.isEmpty(response.getData().getDescription().trim())) {
				// The description holds escaped HTML; unescaping turns "&lt;b&gt;" into "<b>"
				// before Html.fromHtml renders it as styled text.
				String html=StringEscapeUtils.unescapeHtml4(response.getData().getDescription().trim());
				LogUtil.d(TAG, response.getData().getDescription());
				goods_description_html5.setMovementMethod(ScrollingMovementMethod.getInstance());
				goods_description_html5.setText(Html.fromHtml(html.trim()));
				goods_description_layout.setVisibility(View.VISIBLE);
			} else {
				goods_description_layout.setVisibility(View.GONE);
			}

			// Each nearest-shop field is set only when its string is not empty, so an empty field
			// leaves that view as the layout defines it.
			if (!TextUtils.isEmpty(response.getData().getNearshop().getBrand_name())) {
				shop_name.setText(response.getData().getNearshop().getBrand_name()+"("+response.getData().getNearshop().getName()+")");
			}
			if (!TextUtils.isEmpty(response.getData().getNearshop().getScore())) {
				// The score string is halved for the star bar, so "8" shows 4.0 stars. A
				// non-numeric score shows 0.
				try {
					shop_rb.setRating(Float.parseFloat(response.getData().getNearshop().getScore())/2);
				} catch (Exception e) {
					shop_rb.setRating(0);
				}
			}
			if (!TextUtils.isEmpty(response.getData().getNearshop().getShopcount())) {
				shop_count.setText("查看全部"+response.getData().getNearshop().getShopcount()+"家分店");
			}
			if (!TextUtils.isEmpty(response.getData().getNearshop().getDistance())) {
				// A distance that fails to parse stays 0 and, like any value of 0 or below, hides
				// the distance line.
				int distance = 0;
				try {
					distance = Integer.parseInt(response.getData().getNearshop().getDistance());
				} catch (Exception ex) {
					
				}
				if (distance>0) {
					// Kilometres cut to one decimal, as the merchant list shows them (1332 is "1.3km");
					// under 1000 m takes the "<1km" branch.
					if (distance/1000>=1) {
						my_closest.setText("离我最近"+distance/100/10f+"km");
					} else {
						my_closest.setText("离我最近<1km");
					}
				} else {
					my_closest.setVisibility(View.GONE);
				}
			}
			if (!TextUtils.isEmpty(response.getData().getNearshop().getAddress())) {
				shop_location.setText(response.getData().getNearshop().getAddress());
			}

			// A checkfav of "0" means not favourited; any other value counts as favourited.
			if (response.getData().getCheckfav().equals("0")) {//未收藏
				rightFavorite.setImageResource(R.drawable.brand_detail_state_unfavorited);
				picState = false;
			} else {
				rightFavorite.setImageResource(R.drawable.brand_detail_state_favorited);
				picState = true;
			}
			// The scroll content is made visible only after the detail has filled the views.
			sv.setVisibility(View.VISIBLE);
			// Comments are requested only after the detail succeeds, so a failed detail request
			// leaves the comment block unloaded.
			initComments();
		}
	}
	
	@Override
	public void requestFailed(Object result) {
		super.requestFailed(result);
	}

	@Override
	public void refreshFailed() {
		super.refreshFailed();
		// Goes to the login screen when the base class reports a failed refresh.
		IntentManager.intentLoginActivity(this);
	}
	/**
	 * Handles the comment request started by initComments.
	 */
	private class ShopCom implements RequestResultCallBack{
		@Override
		public void requestSucceed(Object result) {
			if (result instanceof AllCommentBean) {
				AllCommentBean response = (AllCommentBean) result;
				if (response.getData()!=null) {
					try {
						// The overall score is halved for five stars, so "9" gives 4.5 stars and
						// the text "4.5分"; an unparsable score shows 0 for both.
						shop_comment_rb.setRating(Float.parseFloat(response.getAllscore())/2);
						shop_comment_txt.setText((Float.parseFloat(response.getAllscore())/2)+"分");
					} catch (Exception ex) {
						shop_comment_rb.setRating(0);
						shop_comment_txt.setText("0分");
					}
					
					comment_external_num.setText("评价("+response.getNum()+"条)");
					List<AllCommentBean.CommentItem> list = response.getData();
					// Every comment starts with isShowContent true; row taps flip it later.
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setIsShowContent(true);
					}
					adapter = new AllCommentAdapter(GoodsDetailActivity.this,list,2);
					shop_comment_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// The "more comments" row appears only when the total is above 2.
					if (response.getNum()<=2) {
						more_shop_comment_layout.setVisibility(View.GONE);
					} else {
						more_shop_comment_layout.setVisibility(View.VISIBLE);
					}
				} else {
					// With no comment data, or on a failed request, the whole comment section is
					// hidden.
					comment_external_Layout.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public void requestFailed(Object result) {
			comment_external_Layout.setVisibility(View.GONE);
		}
		
		@Override
		public void refreshFailed() {
			
		}
		
	}
	/**
	 * Handles the result of a favourite toggle request.
	 */
	private class BindBrand implements RequestResultCallBack{
		@Override
		public void requestSucceed(Object result) {
			// Success is read as a toggle of the state shown: favourited becomes unfavourited and
			// the reverse. The broadcast tells other screens and this screen's own
			// FavoriteStateManager callback.
			if (picState) {
				rightFavorite.setImageResource(R.drawable.brand_detail_state_unfavorited);
				ToastUtil.show(GoodsDetailActivity.this, "取消收藏！");
				FavoriteStateManager.sendFavBroadcast(GoodsDetailActivity.this, FavoriteStateManager.FavoriteStyle.Goods, false, response.getData().getId());
				picState = false;
			} else {
				rightFavorite.setImageResource(R.drawable.brand_detail_state_favorited);
				ToastUtil.show(GoodsDetailActivity.this, "收藏成功！");
				FavoriteStateManager.sendFavBroadcast(GoodsDetailActivity.this, FavoriteStateManager.FavoriteStyle.Goods, true, response.getData().getId());
				picState = true;
			}
			// Lets a linked favourites screen update its state as well.
			if (activity!=null) {
				activity.changeFavoriteState();
			}
			
		}
		@Override
		public void requestFailed(Object result) {
			
		}
		@Override
		public void refreshFailed() {
			// A failed refresh during the toggle sends the user to log in.
			IntentManager.intentLoginActivity(GoodsDetailActivity.this);
		}
		
	}
}
