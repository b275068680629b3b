/*
 * Binds ClubsItem objects to rows inflated from clubs_item. A ViewHolder kept in each row's tag
 * lets recycled rows skip the findViewById lookups. The list given to the constructor is kept as
 * the backing data, and addClubsItemData appends to it in place. Callers must call
 * notifyDataSetChanged afterwards, as ClubsActivity does.
 */
package com.fenvetix.hicard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvetix.hicard.imageloader.ImageManager;

import java.util.List;

public class ClubsListAdapter extends BaseAdapter implements ListAdapter{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds the caller's list itself, so addAll changes that list, and it must accept additions.
	 */
	private List<ClubsResponse.ClubsItem> mList;
	
	public ClubsListAdapter(Context context,List<ClubsResponse.ClubsItem> list){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
	}
	
	public void addClubsItemData(List<ClubsResponse.ClubsItem> list){
		mList.addAll(list);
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
		// The row id is the position, not the club id; callers read the club id from getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are cached. Otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.clubs_item, null);
			holder.club_image = (ImageView)convertView.findViewById(R.id.club_image);
			holder.club_image_mark = (ImageView)convertView.findViewById(R.id.club_image_mark);
			holder.comment_count = (TextView)convertView.findViewById(R.id.comment_count);
			holder.club_title = (TextView)convertView.findViewById(R.id.club_title);
			holder.club_desc = (TextView)convertView.findViewById(R.id.club_desc);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The main picture is loaded for every row, with default_picture_big as the placeholder.
		ImageManager.getInstance(mContext).displayImage(holder.club_image, mList.get(position).getPic(),R.drawable.default_picture_big);
		// The mark is shown only for a non-empty ico. Setting GONE otherwise stops a recycled row
		// from keeping the icon of an earlier item.
		if (!TextUtils.isEmpty(mList.get(position).getIco())) {
			holder.club_image_mark.setVisibility(View.VISIBLE);
			ImageManager.getInstance(mContext).displayImage(holder.club_image_mark, mList.get(position).getIco(),-1);
		} else {
			holder.club_image_mark.setVisibility(View.GONE);
		}
		// The comment count is wrapped in parentheses, e.g. 12 shows "(12)".
		holder.comment_count.setText("(" + mList.get(position).getCommentsnum() + ")");
		holder.club_title.setText(mList.get(position).getTitle());
		holder.club_desc.setText(mList.get(position).getDescription());
		return convertView;
	}
	
	private class ViewHolder{
		ImageView club_image;
		ImageView club_image_mark;
		TextView comment_count;
		TextView club_title;
		TextView club_desc;
	}
}
