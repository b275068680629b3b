/*
 * A full-screen popup, dropped below a parent view, for picking a MerchantTitle from a one- or
 * two-level list. When the first item has sub-data, a parent list and a child list are shown;
 * otherwise only the child list is used, filled with the top-level items. Tapping a parent only
 * refills the child list, while tapping a child commits both positions, passes the bean to the
 * callback and dismisses. Committed positions persist between show() calls, so the popup reopens
 * with the last choice highlighted, and every dismissal also notifies the callback.
 */
package com.fenvetix.hicard.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.MerchantListSelectBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.utils.DensityUtil;

import java.util.ArrayList;

public class MerchantPopupWindows {
    private static final String TAG = "MerchantPopupWindows";

    public interface actionCallBack {
        void childLayoutAction(MerchantListSelectBean.MerchantTitle bean);
        void dismiss();
    }

    private Context mContext;
    private View mParent;
    private ArrayList<MerchantListSelectBean.MerchantTitle> mParentList;
    /**
     * Committed parent index; changes only when a child row is tapped.
     */
    private int mParentPosition = 0;
    /**
     * Parent currently being browsed, not yet committed.
     */
    private int mParentTempPos = 0;
    /**
     * Committed child index; -1 highlights nothing until a child is picked in two-level mode.
     */
    private int mChildPosition = -1;
    /**
     * Created lazily by showPopWindow and set back to null by dismissPopWindow, so each show
     * builds a fresh popup.
     */
    private PopupWindow popupWindow;
    private View mView;
    /**
     * Stays null in single-list mode, which show() relies on to skip parent handling.
     */
    private MerchantAdapter mParentAdapter;
    private MerchantAdapter mChildAdapter;

    private actionCallBack mCallBack = null;

    public MerchantPopupWindows(Context context, View parent,
                                final ArrayList<MerchantListSelectBean.MerchantTitle> parentList, final actionCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
        mParent = parent;
        mParentList = parentList;
        mView = View.inflate(context, R.layout.popupwindow_merchant_list_select, null);
        final ListView merchant_parent_listview = (ListView) mView.findViewById(R.id.merchant_parent_listview);
        final ListView merchant_child_listview = (ListView) mView.findViewById(R.id.merchant_child_listview);

        // Two-level mode depends only on the first parent having non-empty data; the other parents
        // are not checked.
        if(parentList != null && parentList.size()>0 && parentList.get(0).getData() != null && parentList.get(0).getData().size()>0){
            merchant_parent_listview.setVisibility(View.VISIBLE);
            mParentAdapter = new MerchantAdapter(mContext, parentList, true, mParentPosition);
            merchant_parent_listview.setAdapter(mParentAdapter);
            mChildAdapter = new MerchantAdapter(mContext, parentList.get(0).getData(), false, mChildPosition);
            merchant_child_listview.setAdapter(mChildAdapter);
        }else{
            merchant_parent_listview.setVisibility(View.GONE);
            // In single-list mode the first row starts highlighted.
            mChildPosition = 0;
            mChildAdapter = new MerchantAdapter(mContext, parentList, false, mChildPosition);
            merchant_child_listview.setAdapter(mChildAdapter);
        }


        // Browsing a parent changes only the temporary position; closing without a child tap keeps
        // the previous committed selection.
        merchant_parent_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mParentTempPos = position;
                mParentAdapter.refreshSelectedPos(mParentTempPos);
                mParentAdapter.notifyDataSetChanged();
                // Child bold marks the committed child only while its own parent is shown: with
                // parent 2, child 1 committed, tapping parent 0 shows its children without bold.
                if(mParentPosition == position){
                    mChildAdapter.setBold(true);
                }else{
                    mChildAdapter.setBold(false);
                }
                // A parent whose data is null leaves the child list empty.
                mChildAdapter.addItemData(parentList.get(position).getData());
                ((BaseAdapter) merchant_parent_listview.getAdapter()).notifyDataSetChanged();
            }
        });

        merchant_child_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(callBack != null){
                    mParentPosition = mParentTempPos;
                    mChildPosition = position;
                    // The item comes from the child adapter, which holds the browsed parent's data
                    // or, in single-list mode, the top-level items.
                    MerchantListSelectBean.MerchantTitle bean = (MerchantListSelectBean.MerchantTitle) merchant_child_listview.getAdapter().getItem(position);
                    callBack.childLayoutAction(bean);
                }
                // Dismisses even when there is no callback, in which case nothing is committed.
                dismissPopWindow();
            }
        });
    }

    public void show(){
        // Discards any uncommitted browsing by restoring the committed parent and reloading its
        // children.
        if(mParentAdapter != null){
            mParentAdapter.refreshSelectedPos(mParentPosition);
            mParentAdapter.setBold(true);
            mParentAdapter.notifyDataSetChanged();
            mChildAdapter.addItemData(mParentList.get(mParentPosition).getData());
        }
        // In single-list mode this is the only list, so its highlight alone reflects the previous
        // choice.
        if(mChildAdapter != null){
            mChildAdapter.refreshSelectedPos(mChildPosition);
            mChildAdapter.setBold(true);
            mChildAdapter.notifyDataSetChanged();
        }
        showPopWindow(mView, mParent);
    }

    private void showPopWindow(View view, View attachTo) {
        if (popupWindow == null) {
            // dismiss is overridden so the callback hears about every close path, including
            // outside touches and the back key.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public void dismiss() {
                    if(mCallBack != null) {
                        mCallBack.dismiss();
                    }
                    super.dismiss();
                }
            };
			popupWindow.setFocusable(true); //设置PopupWindow可获得焦点
			popupWindow
					.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
			// A non-null background is what lets the popup react to outside touches and the back
			// key.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The root view receives touches that no list row consumes, so a tap on empty space
            // closes the popup; returning false lets the event continue.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissPopWindow();
                    return false;
                }
            });
        }
		// Shown anchored below attachTo at match-parent size.
		popupWindow.showAsDropDown(attachTo);
    }

    public void dismissPopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Triggers the overridden dismiss, which notifies the callback first.
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Serves both lists; isShowBack marks the parent list, which gets gray and white backgrounds
     * instead of plain white.
     */
    class MerchantAdapter extends BaseAdapter {
        /**
         * Items are copied here, so clearing in addItemData never touches the caller's list.
         */
        private ArrayList<MerchantListSelectBean.MerchantTitle> mList = new ArrayList<MerchantListSelectBean.MerchantTitle>();
        private Context mContext;
        private boolean mIsShowBack = false;
        private boolean mIsBold = true;
        private int mSelectedPos = 0;

        public MerchantAdapter(Context context, ArrayList<MerchantListSelectBean.MerchantTitle> list, boolean isShowBack, int selectedPos) {
            mContext = context;
            if(list != null) {
                mList.addAll(list);
            }
            mIsShowBack = isShowBack;
            mSelectedPos = selectedPos;
        }

        /**
         * Replaces all items; null leaves the list empty.
         */
        public void addItemData(ArrayList<MerchantListSelectBean.MerchantTitle> list){
            if(mList != null) {
                mList.clear();
                if(list != null) {
                    mList.addAll(list);
                }
                notifyDataSetChanged();
            }
        }

        public void refreshSelectedPos(int pos){
            mSelectedPos = pos;
        }

        public void setBold(boolean isBold){
            mIsBold = isBold;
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
            // Builds a new TextView for every row and ignores convertView.
            TextView textView = new TextView(mContext);
            if(mIsShowBack){
                // In the parent list the selected row is white and the others gray, so the browsed
                // parent stands out.
                if(mSelectedPos == position){
                    textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }else{
                    textView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));
                }
            }else{
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            // 40 dp row height converted to pixels for this screen.
            textView.setHeight(DensityUtil.dip2px(mContext, 40));
            textView.setGravity(Gravity.CENTER);
            textView.setText(mList.get(position).getTitle());
            textView.setTextSize(14);
            // Bold applies only to the selected row while bold is on; a position of -1 never
            // matches.
            if(mSelectedPos == position && mIsBold){
                textView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            }
            textView.setTypeface(HiCardApplication.TEXT_TYPE);
            return textView;
        }
    }
}
