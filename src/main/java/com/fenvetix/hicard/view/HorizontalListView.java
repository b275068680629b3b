/*
 * Places every adapter item side by side in one row and scrolls the whole row through scrollX,
 * with no recycling as items leave the screen. A data change only raises mDataChanged. The next
 * onMeasure rebuilds all children, measures them to get the content width, and onLayout then
 * places them from the left and clamps the scroll offset. Each touch goes first to a
 * GestureDetector, which drags the row, starts flings that computeScroll advances through the
 * OverScroller, and turns taps into item clicks.
 */
package com.fenvetix.hicard.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列的列表：条目从左到右依次排开，手指左右拖动或快速滑动浏览，点击条目回调OnItemClickListener。
 * 条目数量不多（如一家店的技师），全部条目都作为子View放入，数据变化时复用已有的子View重新取得。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * setAdapter and the observer set this flag, and fillChildren clears it; children are rebuilt
     * only while it is true.
     */
    private boolean mDataChanged = false;
    /** 全部条目加上左右内边距的总宽度 */
    private int mContentWidth = 0;

    private final OverScroller mScroller;
    private final GestureDetector mGesture;

    /**
     * Both callbacks only mark the change and request a layout; the views are rebuilt later,
     * during measuring.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureListener());
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked so that its later changes no longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Old children are dropped here, so no view from the previous adapter is reused as a
        // convertView; any running fling is stopped and the row returns to its start.
        removeAllViewsInLayout();
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // 没有选中状态
        return null;
    }

    @Override
    public void setSelection(int position) {
        // 滚动使该条目位于最左侧
        if (position >= 0 && position < getChildCount()) {
            // Child index equals adapter position here; the clamp stops at the end, so with 1000
            // px of content in a 400 px view the row scrolls to 600 at most.
            scrollTo(clampScroll(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    /**
     * 数据变化后重新从适配器取得全部条目的View，原来同位置的View作为convertView复用
     */
    private void fillChildren() {
        if (!mDataChanged) {
            return;
        }
        mDataChanged = false;
        // Old children are kept by index, so item i gets back its previous view as convertView;
        // new positions get null, and extra old views are discarded.
        List<View> oldChildren = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            oldChildren.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < oldChildren.size() ? oldChildren.get(i) : null;
            View child = mAdapter.getView(i, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // An item without params counts as wrap-content wide and match-parent high.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // The child is added without requesting another layout, because this code runs inside
            // onMeasure.
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillChildren();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int availableHeight = Math.max(0, heightSize - verticalPadding);

        int maxChildHeight = 0;
        int totalWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A width that is not fixed is measured as unspecified, so each item takes its natural
            // width and the row may be wider than the view.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            // A fixed height is used exactly; an unspecified parent lets the child choose;
            // match-parent under an exact parent fills the space inside the padding; otherwise
            // that space is a cap, e.g. 100 px with 10 px padding at top and bottom allows 80.
            if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (lp.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            totalWidth += child.getMeasuredWidth();
        }
        mContentWidth = totalWidth;

        int width;
        // With AT_MOST the view shrinks to its content, so 300 px of items with up to 720 px
        // available gives 300; when unspecified, the view takes the whole content width.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(totalWidth, widthSize);
        } else {
            width = totalWidth;
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(maxChildHeight + verticalPadding, heightSize);
        } else {
            height = maxChildHeight + verticalPadding;
        }
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The children were already fetched and measured in onMeasure; here they are only placed,
        // left to right.
        super.onLayout(changed, left, top, right, bottom);
        // 子View已在onMeasure中取得并测量
        int contentHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // 竖直方向居中
            int childTop = getPaddingTop() + Math.max(0, (contentHeight - childHeight) / 2);
            child.layout(x, childTop, x + childWidth, childTop + childHeight);
            x += childWidth;
        }
        // The offset is clamped again so that a shorter list does not stay scrolled past its end;
        // for example, 600 drops to 200 when the new maximum is 200.
        mContentWidth = x + getPaddingRight();
        scrollTo(clampScroll(getScrollX()), 0);
    }

    /** 最大横向滚动距离 */
    private int getMaxScrollX() {
        // This is zero whenever the content fits, so such a row cannot scroll.
        return Math.max(0, mContentWidth - getWidth());
    }

    private int clampScroll(int x) {
        return Math.max(0, Math.min(x, getMaxScrollX()));
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to the scroller's clamped position and asks for
        // another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clampScroll(mScroller.getCurrX()), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 先交给手势识别（拖动、快速滑动、点击条目），子View照常收到事件
        boolean handled = mGesture.onTouchEvent(ev);
        // super gets every event, so children still receive their own touches; the event counts as
        // handled if either side used it.
        return super.dispatchTouchEvent(ev) || handled;
    }

    /**
     * 点击位置所在条目的位置，没有时为-1
     */
    private int pointToPosition(float x, float y) {
        // Children keep their unscrolled positions, so the scroll offset is added to the touch
        // point; a tap at x 50 with scrollX 300 hits the child that spans 300 to 400.
        int contentX = (int) x + getScrollX();
        int contentY = (int) y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // 按下即停止正在进行的滑动
            mScroller.forceFinished(true);
            // Returning true is what lets the detector go on to report the scroll, fling and tap
            // of this gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getParent() != null) {
                // Once a drag starts, ancestors are told not to intercept the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is positive when the finger moves left, so adding it moves the content
            // along with the finger.
            scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because a leftward swipe has a negative velocity but must
            // increase scrollX; the fling stays within 0 and getMaxScrollX.
            mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
            postInvalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int position = pointToPosition(e.getX(), e.getY());
            // The position is also checked against the adapter, because the data may have changed
            // since the children were built.
            if (position >= 0 && mAdapter != null && position < mAdapter.getCount()) {
                performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
            }
            return true;
        }
    }
}
