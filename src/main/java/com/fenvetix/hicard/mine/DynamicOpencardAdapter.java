/*
 * Builds the rows of a list of friends' card-opening activity from static data held on
 * HiCardApplication, not from the UserBean passed in. fillData rebuilds mList from scratch. It
 * puts an optional entry first, built from HiCardApplication.yqs, then adds one row per element of
 * HiCardApplication.users. getView inflates share_item rows, reuses them through a ViewHolder, and
 * formats each row's time with Util.conversionDate.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友办卡动态adapter
 * 
 *
 */
public class DynamicOpencardAdapter extends BaseAdapter {
	
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Backing rows, read by getCount, getItem and getView. The list constructor keeps the caller's
	 * list itself rather than a copy, so a later fillData clears and refills that same list.
	 */
	private List<DynamicOpencardItem> mList = new ArrayList<DynamicOpencardItem>();
	
	public DynamicOpencardAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	public DynamicOpencardAdapter(Context context,List<DynamicOpencardItem> list){
		mContext  = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
	}
	
	/**
	 * Fills rows at construction, so the list can show before any addItemData call.
	 */
	public DynamicOpencardAdapter(Context context,UserBean user){
		mContext  = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		fillData(user);
	}
	
	/**
	 * Rebuilds every row, then notifies the view. Calling it repeatedly replaces the rows rather
	 * than appending to them.
	 */
	public void addItemData(UserBean user) {
		fillData(user);
		notifyDataSetChanged();
	}
	private void fillData(UserBean user){
		// Clearing first means the rows always mirror the current static data, with no duplicates
		// left from an earlier fill.
		mList.clear();
		// The yqs entry, when present, is always row 0 and gets a fixed label instead of a
		// person's name.
		if(HiCardApplication.yqs != null){
			DynamicOpencardItem dyi = new DynamicOpencardItem();
			dyi.setShare_name("邀请码");
			dyi.setShare_money(HiCardApplication.yqs.getMoney());
			dyi.setShare_time(HiCardApplication.yqs.getCreate_time());
			mList.add(dyi);
		}
		// A null or empty users list leaves only the optional yqs row, and possibly an empty
		// adapter.
		if(HiCardApplication.users !=null && HiCardApplication.users.size()>0){
			for (int i=0;i<HiCardApplication.users.size();i++) {
				DynamicOpencardItem item = new DynamicOpencardItem();
				item.setShare_name(HiCardApplication.users.get(i).getName());
				item.setShare_money(HiCardApplication.users.get(i).getMoney());
				item.setShare_time(HiCardApplication.users.get(i).getCreate_time());
				mList.add(item);
			}
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are inflated once and found once; recycled views get their holder back from
		// the tag.
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.share_item, null);
			holder.share_name = (TextView) convertView.findViewById(R.id.share_name);
			holder.share_time = (TextView) convertView.findViewById(R.id.share_money);
			holder.share_money = (TextView) convertView.findViewById(R.id.share_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.share_name.setText(mList.get(position).getShare_name());
		// Visibility is set on every bind, so a recycled row can't keep a hidden state.
		holder.share_money.setVisibility(View.VISIBLE);
		holder.share_money.setText(mList.get(position).getShare_money());
		String time = mList.get(position).getShare_time();
		holder.share_time.setText(Util.conversionDate(time));
		return convertView;
	}
	
	private class ViewHolder {
		TextView share_name;
		TextView share_time;
		TextView share_money;
	}
	public class DynamicOpencardItem{
		
		public String share_name;
		public String share_money;
		public String share_time;
		public String getShare_name() {
			return share_name;
		}
		public void setShare_name(String share_name) {
			this.share_name = share_name;
		}
		public String getShare_money() {
			return share_money;
		}
		public void setShare_money(String share_money) {
			this.share_money = share_money;
		}
		public String getShare_time() {
			return share_time;
		}
		public void setShare_time(String share_time) {
			this.share_time = share_time;
		}
	}
}
