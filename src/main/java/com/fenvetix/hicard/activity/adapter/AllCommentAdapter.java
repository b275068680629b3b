/*
 * Binds comment items to list rows and reuses each row's child views through a holder. Each row
 * shows an avatar, a name, the comment text, the time and a star rating. A positive row cap set in
 * a constructor limits getCount. With a cap of 1 or 2, showContent also folds or unfolds the text
 * according to the item's flag, and once layout has run it reveals a toggle icon if the last line
 * was cut off. The list is kept by reference, and addShopCommentListData appends to it without
 * notifying observers.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.AllCommentBean;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.fenvetix.hicard.utils.DateFormatUtils;
import com.fenvetix.hicard.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllCommentAdapter extends BaseAdapter {
	
	private static final String TAG = AllCommentAdapter.class.getSimpleName();
	
	/**
	 * This is the caller's list object, so changes made through either reference are seen by both.
	 */
	private List<AllCommentBean.CommentItem> mList;
	
	private LayoutInflater mLayoutInflater;
	
	private Context mContext;
	//图片显示设置
	private DisplayImageOptions options;
	//显示的条目数(不大于0时显示全部条目)
	private int number = -1;
	
	public AllCommentAdapter(Context context,List<AllCommentBean.CommentItem> list){
		this(context,list,0);
	}
	
	public AllCommentAdapter(Context context,List<AllCommentBean.CommentItem> list,int number){
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mList = list;
		this.number = number;
		//图片显示设置
		options = ImageLoaderManager.getAvatarImageOptions();
	}
	/**添加数据*/
	public void addShopCommentListData(List<AllCommentBean.CommentItem> list){
		if(list!=null){
			// Appends only; the adapter is not notified, so the caller must refresh the list for
			// new rows to appear.
			this.mList.addAll(list);
		}
	}
	
	@Override
	public int getCount() {
		// A cap of 2 with 5 items returns 2, while a cap of 2 with 1 item falls through to return
		// 1, so positions never pass the list's end.
		if(number>0&&mList.size()>=number){
			return number;
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.comment_list_item, parent,false);
			holder.user_icon = (ImageView) convertView.findViewById(R.id.comment_user_icon);
			holder.user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.create_time = (TextView) convertView.findViewById(R.id.comment_create_time);
			holder.comment_rb = (RatingBar) convertView.findViewById(R.id.comment_rb);
			holder.comment_grid = (GridView) convertView.findViewById(R.id.comment_grid);
			// The grid is hidden once at inflation, and getView never changes it afterwards.
			holder.comment_grid.setVisibility(View.GONE);
			holder.comment_share_content = (ImageView) convertView.findViewById(R.id.comment_share_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		AllCommentBean.CommentItem item = mList.get(position);
		
		// The text is set before showContent so that the layout listener measures this item's text
		// and not a recycled row's.
		holder.content.setText(item.getContent());
		
		showContent(holder,item);
		
		ImageLoader.getInstance().displayImage(item.getUser_icon(), holder.user_icon, options);
		// Falls back from user name to the phone number formatted by StringUtil, then to an empty
		// string so a recycled row drops the previous user's name.
		if(!TextUtils.isEmpty(item.getUser_name())){
			holder.user_name.setText(item.getUser_name());
		}else if(!TextUtils.isEmpty(item.getUser_phone())){
			holder.user_name.setText(StringUtil.conversionPhoneForShare(item.getUser_phone()));
		}else{
			holder.user_name.setText("");
		}
		holder.create_time.setText(DateFormatUtils.conversionDate(item.getCreate_time()));
		// The score string is halved for the bar, so "8" shows 4 stars; a null or non-numeric
		// score makes parseFloat throw.
		holder.comment_rb.setRating(Float.parseFloat(item.getScore())/2);
		holder.comment_rb.setClickable(false);
		
		return convertView;
	}
	
	//显示内容的方法(只对最近评论显示做控制)
	private void showContent(final ViewHolder holder,AllCommentBean.CommentItem item){
		// Folding applies only to the short "recent comments" form, with a cap of 1 or 2.
		if(number>0&&number<=2){
			if(item.getIsShowContent()){//折叠起来（默认显示三行，多余的省略）
				holder.content.setMaxLines(3);
				holder.content.setEllipsize(TextUtils.TruncateAt.END);
				holder.comment_share_content.setBackgroundResource(R.drawable.share_list_down);
			}else{//展开显示(点击折叠后所有的内容）
				holder.content.setMaxLines(50);
				holder.comment_share_content.setBackgroundResource(R.drawable.share_list_up);
			}
			// getLayout is null until the view has been laid out, so the check for truncated text
			// waits for the next global layout pass.
			ViewTreeObserver vto = holder.content.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself first, so each bind measures only once and
					// listeners do not pile up on recycled rows.
					holder.content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					final Layout l = holder.content.getLayout();
					if(l!=null){
						int lines = l.getLineCount();
						if(lines>0){
							// A positive ellipsis count on the last shown line means the
							// three-line limit cut the text, which is the only case that shows the
							// toggle.
							if (l.getEllipsisCount(lines - 1) > 0) {
								holder.comment_share_content.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
		}
		
	}
	
	class ViewHolder{
		ImageView user_icon;
		TextView  user_name;
		TextView  content;
		TextView  create_time;
		RatingBar comment_rb;
		GridView comment_grid;
		ImageView comment_share_content;
	}
	
}
