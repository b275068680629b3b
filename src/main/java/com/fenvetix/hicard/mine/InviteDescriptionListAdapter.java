/*
 * Shows each string of a list as one padded TextView row built in code. A recycled row is cast
 * back to TextView and only its text is swapped.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请说明列表adapter，每条说明一行
 */
public class InviteDescriptionListAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList = new ArrayList<String>();

	/**
	 * A null list (the caller passed no "description" extra) shows an empty list.
	 */
	public InviteDescriptionListAdapter(Context context, List<String> list) {
		mContext = context;
		if (list != null) {
			mList = list;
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
		TextView textView;
		if (null == convertView) {
			textView = new TextView(mContext);
			// Padding and colour are set only when a row is created; recycled rows keep them, so
			// only the text changes per position.
			int paddingPx = DensityUtil.dip2px(mContext, 10);
			textView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
			textView.setTextColor(mContext.getResources().getColor(R.color.invitedescription_content));
			convertView = textView;
		} else {
			// This adapter creates no other kind of row, so a recycled view is always one of its
			// own TextViews.
			textView = (TextView) convertView;
		}
		textView.setText(mList.get(position));
		return convertView;
	}
}
