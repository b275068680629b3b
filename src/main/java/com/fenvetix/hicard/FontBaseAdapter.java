package com.fenvetix.hicard;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.hicard.app.HiCardApplication;

/**
 * Adapter whose row lookups give TextViews the app typeface, as FontActivity does for screens.
 * getView sets the row with setConvertView first, then finds its children with findViewById.
 */
public abstract class FontBaseAdapter extends BaseAdapter {

	/**
	 * The row that findViewById searches. It must be set before the first lookup.
	 */
	private View convertView;

	public void setConvertView(View convertView) {
		this.convertView = convertView;
	}

	/**
	 * Looks the id up in the row set by setConvertView.
	 */
	public View findViewById(int id) {
		View v = convertView.findViewById(id);
		// Every TextView found this way gets HiCardApplication.TEXT_TYPE. Other views and ids that
		// are not found come back unchanged.
		if (v != null && v instanceof TextView) {
			((TextView) v).setTypeface(HiCardApplication.TEXT_TYPE);
		}
		return v;
	}
}
