/*
 * Stands in for the PullToRefreshListView of the original build, whose list was a
 * SwipeMenuListView: FavoriteActivity and FavoriteTabActivity cast getRefreshableView() to
 * SwipeMenuListView (and read getItem(position + 1) past its loading header). The served
 * PullToRefresh library makes a plain ListView, so a layout that wants the swipe menu names this
 * class instead; it is a PullToRefreshListView in every other way. (Glue between the two
 * libraries, not part of either.)
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public class PullToRefreshSwipeMenuListView extends PullToRefreshListView {

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new InternalSwipeMenuListView(context, attrs);
	}

	/** The empty view goes through the pull-to-refresh frame, as the library's own list does. */
	private class InternalSwipeMenuListView extends SwipeMenuListView implements EmptyViewMethodAccessor {

		InternalSwipeMenuListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshSwipeMenuListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
