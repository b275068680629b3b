/*
 * Binds brand items to list rows and lets the user favorite or unfavorite a brand from each row's
 * button. The button shows the item's state field, where "1" means favorited. A tap sends a delete
 * or bind request, and a DelFavorite or BindBrand callback that holds the row's position flips the
 * state and redraws on success. Items live in one list shared with the caller and grown by
 * addBrandListData. A logged-out user is sent to the login screen, and so is a user whose request
 * reports refreshFailed, after saved user info is cleared.
 */
package com.fenvetix.hicard.discount;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.discount.bean.BrandsResponse;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrandListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the very list passed in, not a copy, so appends here also change the caller's list.
	 */
	private List<BrandsResponse.BrandsItem> mList;
	private LayoutInflater mLayoutInflater;
	/**
	 * True hides the favorite button on every row; the two-argument constructor leaves it false,
	 * so the button shows.
	 */
	private boolean isFromHome;

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView brand_name, brand_lable, brand_branch, brand_high_dis, discount_desc, brand_distance, consume_record, brand_comment_count;
		ImageView brand_logo, bind_btn;
		RatingBar brand_rb;
	}

	/**
	 * Appends after the existing items; the caller must call notifyDataSetChanged to show them.
	 */
	public void addBrandListData(List<BrandsResponse.BrandsItem> brandListData) {
		mList.addAll(brandListData);
	}

	public BrandListAdapter(Context context, List<BrandsResponse.BrandsItem> brandListData, boolean isFromHome) {
		this.mContext = context;
		this.isFromHome = isFromHome;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = brandListData;
	}

	public BrandListAdapter(Context context, List<BrandsResponse.BrandsItem> brandListData) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = brandListData;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not the brand id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.brand_item, null);
			holder.brand_distance = (TextView) convertView.findViewById(R.id.brand_distance);
			// Distance and consumption record are hidden once at inflate time; recycled rows keep
			// them hidden because nothing here shows them again.
			holder.brand_distance.setVisibility(View.GONE);
			holder.consume_record = (TextView) convertView.findViewById(R.id.consume_record);
			holder.consume_record.setVisibility(View.GONE);
			holder.brand_logo = (ImageView) convertView.findViewById(R.id.brand_logo);
			holder.brand_name = (TextView) convertView.findViewById(R.id.brand_name);
			holder.brand_branch = (TextView) convertView.findViewById(R.id.brand_branch);
			holder.brand_rb = (RatingBar) convertView.findViewById(R.id.brand_rb);
			holder.bind_btn = (ImageView) convertView.findViewById(R.id.bind_btn);
			holder.brand_lable = (TextView) convertView.findViewById(R.id.brand_lable);
			holder.brand_high_dis = (TextView) convertView.findViewById(R.id.brand_high_dis);
			holder.discount_desc = (TextView) convertView.findViewById(R.id.discount_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (isFromHome) {
			holder.bind_btn.setVisibility(View.GONE);
		} else {
			holder.bind_btn.setVisibility(View.VISIBLE);
			// getState must not be null because equals is called on it; "1" shows the favorited
			// icon and any other value shows the plain one.
			if (mList.get(position).getState().equals("1")) {
				holder.bind_btn.setImageResource(R.drawable.favorited);
			} else {
				holder.bind_btn.setImageResource(R.drawable.favorite);
			}
			// A new listener is set on every bind, so it captures the position of the row now
			// shown, not the one the recycled view showed before.
			holder.bind_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserBean user = UserManager.getInstance(mContext).getUser();
					if (user != null && user.isLogined()) {
						// State is read again at click time, so a row whose state changed after
						// binding still sends the matching request.
						if (mList.get(position).getState().equals("1")) {
							ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
							// The delete request sends the user id as "user_id" and the brand id
							// as "id".
							requestParams.add(new BasicNameValuePair("user_id", UserManager.getInstance(mContext).getUser().getId() + ""));
							requestParams.add(new BasicNameValuePair("id", mList.get(position).getId()));
							BaseHttpTask delFavoriteHttpTask = new BaseHttpTask(mContext, HttpAPI.getDelFavoriteUrl(), requestParams, new DelFavorite(position), false);
							delFavoriteHttpTask.execute();
						} else {
							ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
							// The bind request sends the user id as "id" and the brand id as
							// "brand_id", so its parameter names differ from the delete request.
							requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(mContext).getUser().getId() + ""));
							requestParams.add(new BasicNameValuePair("brand_id", mList.get(position).getId()));
							BaseHttpTask bindBrandHttpTask = new BaseHttpTask(mContext, HttpAPI.getBindBrandUrl(), requestParams, new BindBrand(position), false);
							bindBrandHttpTask.execute();
						}
					} else {
						// Not logged in: the login screen opens and no request is sent.
						Intent intent2Login = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent2Login);
					}
				}
			});
		}
		ImageManager.getInstance(mContext).displayImage(holder.brand_logo, mList.get(position).getIcon(), R.drawable.default_picture_medium);
		holder.brand_name.setText(mList.get(position).getName());
		// Shows the branch count in parentheses, e.g. 12 gives "(12家分店)".
		holder.brand_branch.setText("(" + mList.get(position).getBranch_count() + "家分店)");
		holder.brand_lable.setText(mList.get(position).getLabel());
		holder.brand_high_dis.setText((mList.get(position).getHigh_dis()) + "折");
		holder.discount_desc.setText(mList.get(position).getDic_desc());
		// The score is halved for the star bar: "8" gives 4.0 stars; a non-numeric score throws
		// NumberFormatException.
		holder.brand_rb.setRating(Float.parseFloat(mList.get(position).getScore()) / 2);
		return convertView;
	}

	/**
	 * Callback for a delete-favorite request; it keeps the row position from the moment of the
	 * request and marks that item "0" on success.
	 */
	private class DelFavorite implements HandleRequestInterface {

		private int mPosition;

		public DelFavorite(int position) {
			this.mPosition = position;
		}

		@Override
		public void handleRequestResult(String result) {
			BaseResponse response = GsonUtil.jsonToBean(result, BaseResponse.class);
			if (response != null && response.isSuccess()) {
				mList.get(mPosition).setState("0");
				notifyDataSetChanged();
				ToastUtil.show(mContext, "取消收藏！");
			}
		}

		@Override
		public void handleNetworkUnavailable() {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void refreshFailed() {
			// Saved user info is cleared before the login screen opens, so the user must sign in
			// again.
			UserManager.getInstance(mContext).deleteUserInfo();
			Intent intent2Login = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent2Login);
		}
	}

	/**
	 * Callback for a bind request; it keeps the row position and marks that item "1" on success,
	 * mirroring DelFavorite.
	 */
	private class BindBrand implements HandleRequestInterface {

		private int mPosition;

		public BindBrand(int position) {
			this.mPosition = position;
		}

		@Override
		public void handleRequestResult(String result) {
			BaseResponse response = GsonUtil.jsonToBean(result, BaseResponse.class);
			if (response != null && response.isSuccess()) {
				mList.get(mPosition).setState("1");
				notifyDataSetChanged();
				ToastUtil.show(mContext, "收藏成功！");
			}
		}

		@Override
		public void handleNetworkUnavailable() {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void refreshFailed() {
			UserManager.getInstance(mContext).deleteUserInfo();
			Intent intent2Login = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent2Login);
		}
	}
}
