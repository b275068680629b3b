/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuListView (not served here): a ListView
 * whose rows carry a menu of buttons (made by the SwipeMenuCreator) hidden at the row's right
 * edge. Swiping a row to the left opens its menu (the row slides left over the menu's width),
 * swiping right or opening another row closes it; a tap on a button reaches the
 * OnMenuItemClickListener with the row's position in the adapter given to setAdapter and the
 * button's index. performMenuItemClick(position, index) is that same tap without the gesture.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends android.widget.ListView {

	/** A tap on button index of the menu of the row at position. */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private MenuAdapter menuAdapter;
	private int openPosition = INVALID_POSITION;

	private final int touchSlop;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
		refreshRows();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(menuAdapter);
	}

	/** The row's position in the adapter given to setAdapter whose menu is open, or INVALID_POSITION. */
	public int getOpenPosition() {
		return openPosition;
	}

	/** Opens the menu of the row at position (closing any other). */
	public void openMenu(int position) {
		if (menuCreator == null || menuAdapter == null || position < 0 || position >= menuAdapter.getCount()) {
			return;
		}
		openPosition = position;
		refreshRows();
	}

	public void closeMenu() {
		if (openPosition != INVALID_POSITION) {
			openPosition = INVALID_POSITION;
			refreshRows();
		}
	}

	/**
	 * Taps button index of the menu of the row at position: the listener gets it and the menu
	 * closes. false when there is no such row or button.
	 */
	public boolean performMenuItemClick(int position, int index) {
		if (menuCreator == null || menuAdapter == null || position < 0 || position >= menuAdapter.getCount()) {
			return false;
		}
		SwipeMenu menu = createMenu();
		if (index < 0 || index >= menu.getMenuItems().size()) {
			return false;
		}
		closeMenu();
		if (onMenuItemClickListener != null) {
			onMenuItemClickListener.onMenuItemClick(position, menu, index);
		}
		return true;
	}

	private SwipeMenu createMenu() {
		SwipeMenu menu = new SwipeMenu(getContext());
		menuCreator.create(menu);
		return menu;
	}

	private void refreshRows() {
		if (menuAdapter != null) {
			menuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalSwipe(ev)) {
				swiping = true;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (action == MotionEvent.ACTION_MOVE && !swiping && isHorizontalSwipe(ev)) {
			swiping = true;
		}
		if (swiping) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swiping = false;
				// Any release left of the down point opens the menu; the library opens it only
				// past half the menu's width or on a fling, and otherwise snaps the row back.
				if (ev.getX() < downX) {
					openMenu(downPosition);
				} else {
					closeMenu();
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void touchDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		int flat = pointToPosition((int) downX, (int) downY);
		downPosition = flat == INVALID_POSITION ? INVALID_POSITION : flat - getHeaderViewsCount();
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		if (menuCreator == null || menuAdapter == null || downPosition < 0 || downPosition >= menuAdapter.getCount()) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		return dx > touchSlop && dx > dy;
	}

	/** A row: the menu at the right edge, the adapter's own view on top of it. */
	private static class MenuRow extends FrameLayout {
		final LinearLayout menuView;
		View contentView;

		MenuRow(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
		}

		void setContent(View content) {
			if (contentView != content) {
				if (contentView != null) {
					removeView(contentView);
				}
				ViewGroup oldParent = (ViewGroup) content.getParent();
				if (oldParent != null) {
					oldParent.removeView(content);
				}
				contentView = content;
				addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/** Wraps the caller's adapter: each row gets its menu. */
	private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					openPosition = INVALID_POSITION;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					openPosition = INVALID_POSITION;
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
			row.setContent(adapter.getView(position, row.contentView, row));
			row.menuView.removeAllViews();
			if (menuCreator != null && position == openPosition) {
				SwipeMenu menu = createMenu();
				int menuWidth = 0;
				for (int i = 0; i < menu.getMenuItems().size(); i++) {
					SwipeMenuItem item = menu.getMenuItem(i);
					row.menuView.addView(createItemView(row, item, position, i), itemParams(item));
					menuWidth += item.getWidth() + item.getMarginLeft() + item.getMarginRight();
				}
				row.menuView.setVisibility(View.VISIBLE);
				// The row jumps over the menu's width at once; the library lets it follow the
				// finger and slides it open with an animation.
				row.contentView.setTranslationX(-menuWidth);
			} else {
				row.menuView.setVisibility(View.GONE);
				row.contentView.setTranslationX(0);
			}
			return row;
		}

		private View createItemView(MenuRow row, SwipeMenuItem item, final int position, final int index) {
			ImageView view = new ImageView(row.getContext());
			view.setScaleType(ImageView.ScaleType.CENTER);
			if (item.getBackground() != null) {
				view.setBackground(item.getBackground());
			}
			if (item.getIcon() != 0) {
				view.setImageResource(item.getIcon());
			}
			view.setClickable(true);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performMenuItemClick(position, index);
				}
			});
			return view;
		}

		private LinearLayout.LayoutParams itemParams(SwipeMenuItem item) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.setMargins(item.getMarginLeft(), item.getMarginTop(), item.getMarginRight(), item.getMarginBottom());
			return params;
		}
	}
}
