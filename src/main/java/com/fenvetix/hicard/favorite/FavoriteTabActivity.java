/*
 * Shows the signed-in user's favourite shops in a pull-to-refresh swipe list and loads pages of
 * them from the server through the inherited paging flow. initData sends the request, and
 * handleRequestResult either builds a new FavoriteListAdapter for page 1 or appends later pages.
 * Swiping a row reveals a single delete button that posts an unfavourite request, and BindBrand
 * removes the row at mPosition when it succeeds. Tapping a row opens ShopDetailActivity, and
 * changeFavoriteState followed by onResume reloads the list from page 1.
 */
package com.fenvetix.hicard.favorite;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fenvetix.hicard.BaseRefreshActivity;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.discount.BrandListActivity;
import com.fenvetix.hicard.activity.ShopDetailActivity;
import com.fenvetix.hicard.favorite.bean.FavoriteBrandsResponse;
import com.fenvetix.hicard.favorite.bean.FavoriteBrandsResponse.FavoriteBrandsItem;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.DensityUtil;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavoriteTabActivity extends BaseRefreshActivity{
	private static final String TAG = FavoriteTabActivity.class.getSimpleName();
	
	private FavoriteListAdapter adapter;
	/**
	 * The last parsed page; its data list becomes the adapter's backing list on page 1.
	 */
	private FavoriteBrandsResponse response;
	
	/**
	 * Set by changeFavoriteState and cleared in onResume after the list is reloaded from page 1.
	 */
	private boolean isChangeFavoriteState = false;
	/**
	 * Row last tapped or swiped; -1 means none yet. Both BindBrand and changeFavoriteState read
	 * it.
	 */
	private int mPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate runs with it in
		// place; listView is used only after that call.
		setContentView(R.layout.activity_discount_tab);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		((TextView)this.findViewById(R.id.textview_title)).setText(R.string.my_favorite);

		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // Stored before starting the detail screen because changeFavoriteState uses this
                // position.
                mPosition = position;
				// Hands this activity to ShopDetailActivity so it can reach changeFavoriteState.
				ShopDetailActivity.setFavoriteTabActivity(FavoriteTabActivity.this);
				Intent intent = new Intent();
				intent.setClass(FavoriteTabActivity.this, ShopDetailActivity.class);
				// The tapped item is read through the list view's own adapter, using the click
				// position unchanged.
				intent.putExtra("brand_name", ((FavoriteBrandsItem)listView.getAdapter().getItem(position)).getBrand_name());
				intent.putExtra("score", ((FavoriteBrandsItem)listView.getAdapter().getItem(position)).getScore());
				intent.putExtra("shop_id", ((FavoriteBrandsItem)listView.getAdapter().getItem(position)).getShop_id());
				FavoriteTabActivity.this.startActivity(intent);
			}
		});
				
		RelativeLayout favorite_more = (RelativeLayout)findViewById(R.id.favorite_more);
		favorite_more.setOnClickListener(this);
		favorite_more.setVisibility(View.VISIBLE);
		// The 商户/商品 tabs of the shared layout belong to the newer favourites screen.
		((View) findViewById(R.id.merchant).getParent()).setVisibility(View.GONE);
		
        // Every row gets exactly one menu item, a red delete button with an icon, so index 0 is
        // the only case the click listener handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF7,
                        0x55, 0x49)));
                // Margins and width are given in dp and converted to pixels for the current screen
                // density.
                deleteItem.setMargins(0, DensityUtil.dip2px(FavoriteTabActivity.this, 10), 0, DensityUtil.dip2px(FavoriteTabActivity.this, 10));
                deleteItem.setWidth(DensityUtil.dip2px(FavoriteTabActivity.this, 70));
                deleteItem.setIcon(R.drawable.shanchu);
                menu.addMenuItem(deleteItem);
            }
        };
        ((SwipeMenuListView)listView).setMenuCreator(creator);
        ((SwipeMenuListView)listView).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                mPosition = position;
				switch (index) {
				case 0:
					UserManager userManager = UserManager.getInstance(FavoriteTabActivity.this);
					UserBean user = userManager.getUser();
					// With no user, or a user who is not logged in, the unfavourite request is not
					// sent and the login flow opens instead.
					if (user == null || !user.isLogined()) {
						HiCardApplication.gotoLogin(FavoriteTabActivity.this);
					} else {
						ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
						requestParams.add(new BasicNameValuePair("user_id", UserManager.getInstance(getApplicationContext()).getUser().getId() + ""));
						// Reads the shop through the list view's adapter at position + 1, while
						// BindBrand later removes mPosition from FavoriteListAdapter without the
						// offset.
						requestParams.add(new BasicNameValuePair("shop_id", ((FavoriteBrandsItem)listView.getAdapter().getItem(position + 1)).getShop_id()));
						BaseHttpTask bindBrandHttpTask = new BaseHttpTask(FavoriteTabActivity.this, HttpAPI.getFavoriteShop(), requestParams, new BindBrand(), false);
						bindBrandHttpTask.execute();
					}
					break;
				}
			}
		});
		
	}

	/**
	 * Handles the unfavourite response: on success it removes the swiped row and shows a toast. On
	 * refreshFailed it drops the stored user and opens the login screen.
	 */
	private class BindBrand implements HandleRequestInterface {

		@Override
		public void handleRequestResult(String result) {
			BaseResponse response = GsonUtil.jsonToBean(result, BaseResponse.class);
			if (response != null && response.isSuccess()){

                // Guards against the -1 start value; any other position goes straight to
                // removeItem.
                if(mPosition != -1){
                    adapter.removeItem(mPosition);
                }
				ToastUtil.show(FavoriteTabActivity.this, "取消收藏！");
			}
		}

		@Override
		public void handleNetworkUnavailable() {
			ToastUtil.show(FavoriteTabActivity.this, R.string.network_unavailable);
		}

		@Override
		public void refreshFailed() {
			UserManager.getInstance(FavoriteTabActivity.this).deleteUserInfo();
			Intent intent = new Intent(FavoriteTabActivity.this,LoginActivity.class);
			startActivity(intent);
		}
		
	}
	
	@Override
	public void initData(int page) {
		UserManager userManager = UserManager.getInstance(this.getApplicationContext());
		
    	ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
    	requestParams.add(new BasicNameValuePair("p", page + ""));
		if(null != userManager.getLocation()){
			requestParams.add(new BasicNameValuePair("lat", userManager.getLocation().getLatitude()+""));
			requestParams.add(new BasicNameValuePair("lng", userManager.getLocation().getLongitude()+""));
		}
		requestParams.add(new BasicNameValuePair("user_id", userManager.getUser().getId() + ""));
     	
    	BaseHttpTask favoriteBrandsHttpTask = new BaseHttpTask(this, 
    			HttpAPI.getFavoriteShops(), requestParams, this);
    	favoriteBrandsHttpTask.execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Reloads only when a favourite state was changed since the last reload and a list was
		// already shown. It clears the rows, resets page to 1 and reloads, so handleRequestResult
		// builds a fresh adapter.
		if(adapter != null && mPosition != -1 && isChangeFavoriteState) {
			if(adapter != null)
				adapter.clearList();
			page = 1;
			initData(page);
            isChangeFavoriteState = false;
		}

	}

	@Override
	public void handleRequestResult(String result) {
		super.handleRequestResult(result);

		if(result != null){
			response = GsonUtil.jsonToBean(result, FavoriteBrandsResponse.class);
			if(response != null && response.isSuccess()){
				load_failed.setVisibility(View.GONE);
				if(response.getData() != null){
					// Page 1, or no adapter yet, always replaces the adapter with one built on
					// this response's list. Later pages are appended while page <= total; for
					// example with total 3, page 4 only shows the nothing toast.
					if(page == 1 || adapter == null){
						pullToRefreshListView.setVisibility(View.VISIBLE);
						adapter = new FavoriteListAdapter(this, response.getData());
						listView.setAdapter(adapter);
					}else if(page <= response.getTotal()){
						adapter.addListItemData(response.getData());
					}else{
						ToastUtil.show(this, R.string.nothing);
					}
				}else{
					// A null data list with num "0" means no favourites at all, so any rows still
					// shown are cleared.
					if(Integer.valueOf(response.getNum()) == 0){
						ToastUtil.show(this, "您还没有收藏店铺");
						if(adapter != null)
							adapter.clearList();
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.favorite_more:
			startActivity(new Intent(this, BrandListActivity.class));
			break;

		default:
			break;
		}
	}

    /**
     * Flips the state of the item at mPosition between "1" and "0"; any other value becomes "1".
     * It then marks the list for a page-1 reload on the next onResume.
     */
    public void changeFavoriteState(){
        if(listView != null && listView.getAdapter() != null){
            if(((FavoriteBrandsItem)listView.getAdapter().getItem(mPosition)).getState().equals("1"))
                ((FavoriteBrandsItem)listView.getAdapter().getItem(mPosition)).setState("0");
            else
                ((FavoriteBrandsItem)listView.getAdapter().getItem(mPosition)).setState("1");
            isChangeFavoriteState = true;
        }
    }
}
