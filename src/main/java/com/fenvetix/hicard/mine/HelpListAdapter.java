/*
 * Fills a ListView with question and answer rows. Each new row inflates help_item once and caches
 * its two TextViews in a ViewHolder tag; a reused row only gets new texts from the QA at that
 * position.
 */
package com.fenvetix.hicard.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.QA;

import java.util.List;

/**
 * 帮助页问答列表adapter
 */
public class HelpListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<QA> mList;

	public HelpListAdapter(Context context, List<QA> list) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is kept by reference, so changes to it appear after
		// notifyDataSetChanged.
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
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.help_item, null);
			holder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QA item = mList.get(position);
		// QA holds string resource ids, so setText(int) resolves them as resources instead of
		// showing the numbers.
		holder.tv_question.setText(item.getQuestion());
		holder.tv_answer.setText(item.getAnswer());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_question, tv_answer;
	}
}
