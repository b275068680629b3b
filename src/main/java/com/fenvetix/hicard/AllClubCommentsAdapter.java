/*
 * Backs a list view of club comments with one row per ClubCommentsItem, showing the avatar, user
 * name, comment text and creation time. getView inflates club_comments_item only when no recycled
 * row is offered, and keeps its four child views in a ViewHolder stored as the row's tag. Later
 * binds then read the views from the tag instead of searching the row again. The row count is read
 * from the shared list on every call, so it always matches the list's current size.
 */
package com.fenvetix.hicard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.imageloader.ImageManager;

import java.util.List;

/**
 * 俱乐部评论列表。持有调用者的 list，调用者往其中追加后调用 notifyDataSetChanged。
 */
public class AllClubCommentsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ClubCommentsItem> mList;

	public AllClubCommentsAdapter(Context context, List<ClubCommentsItem> list) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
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
		// The id is just the position, so ids are not stable when items are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with a null parent, so the layout_* attributes on the root of
			// club_comments_item are not applied from a parent.
			convertView = mLayoutInflater.inflate(R.layout.club_comments_item, null);
			holder.comment_user_icon = (ImageView) convertView.findViewById(R.id.comment_user_icon);
			holder.comment_user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.comment_create_time = (TextView) convertView.findViewById(R.id.comment_create_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view is rebound on each call, whether the row is new or recycled, so a reused row
		// never keeps the previous comment's text or avatar.
		ClubCommentsItem item = mList.get(position);
		// The image is requested with default_avatar_round as its default and the Oval style.
		ImageManager.getInstance(mContext).displayImage(holder.comment_user_icon, item.getIcon(), R.drawable.default_avatar_round, ImageManager.ImageStyle.Oval);
		holder.comment_user_name.setText(item.getName());
		holder.comment_content.setText(item.getContent());
		holder.comment_create_time.setText(item.getCreate_time());
		return convertView;
	}

	private class ViewHolder {
		ImageView comment_user_icon;
		TextView comment_user_name;
		TextView comment_content;
		TextView comment_create_time;
	}
}
