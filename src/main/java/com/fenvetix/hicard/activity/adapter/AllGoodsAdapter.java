/*
 * Shows goods rows with an icon, name, discounted price, struck-through original price, a usage
 * count and an optional recommendation badge. The constructor copies the given item references
 * into the adapter's own list. addListItemData and clearList change only that copy, and both
 * notify observers. getCount caps the rows the same way as the comment adapter. Row child views
 * are reused through a holder.
 */
package com.fenvetix.hicard.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.bean.AllGoodsBean;
import com.fenvetix.hicard.manager.ImageLoaderManager;
import com.fenvetix.hicard.view.Round;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllGoodsAdapter extends BaseAdapter {
	
	//数据源
	private List<AllGoodsBean.AllGoodsItem> items = new ArrayList<AllGoodsBean.AllGoodsItem>();
	
	private Context  mContext;
	//加载显示图片
	private DisplayImageOptions options;
	//布局加载器
	private LayoutInflater mLayoutInflater;
	//返回条目的数目
	private int num;
	//是否显示状态
	private boolean isShowState = false;

	public AllGoodsAdapter(Context context, List<AllGoodsBean.AllGoodsItem> items, boolean isShowState){
		this(context, items, 0, isShowState);
	}
	
	public AllGoodsAdapter(Context context, List<AllGoodsBean.AllGoodsItem> items, int num, boolean isShowState){
		this.mContext = context;
		this.isShowState = isShowState;
		// The passed list must not be null here, because ArrayList.addAll throws on null, whereas
		// addListItemData ignores null.
		this.items.addAll(items);
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.num = num;
		//图片显示设置
		options = ImageLoaderManager.getRoundImageOptions();
	}
	
	/**
	 * 添加条目
	 * @param list
	 */
	public void addListItemData(List<AllGoodsBean.AllGoodsItem> list){
		if(list!=null){
			this.items.addAll(list);
			// Notifies right away, so callers need no separate refresh after appending.
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * 清空列表
	 */
	public void clearList(){
		items.clear();
		this.notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		//如果传递了大于0的数值，则表明需要展示指定数目的数据，反之则显示全部数据
		if(num>0&&items.size()>=num){
			return num;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.all_goods_item, parent, false);
			holder.product_icon = (Round) convertView.findViewById(R.id.product_icon);
			holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			holder.product_dis = (TextView) convertView.findViewById(R.id.product_dis);
			holder.product_person = (TextView) convertView.findViewById(R.id.product_person);
			holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			// The strike-through is set once when the row is inflated. setFlags replaces the
			// paint's flags, so anti-aliasing is listed again here.
			holder.product_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.product_state = (ImageView) convertView.findViewById(R.id.product_state);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(items.get(position).getIcon(), holder.product_icon,options);
		holder.product_name.setText(items.get(position).getName());
		holder.product_dis.setText("¥"+items.get(position).getUser_dis());
		// The count is compared as a string, so only exactly "0" hides the label, and a null count
		// throws.
		if(items.get(position).getUse_count().equals("0")){
			holder.product_person.setVisibility(View.GONE);
		}else{
			// Visibility is set back explicitly because a reused row may have been hidden by an
			// earlier item.
			holder.product_person.setVisibility(View.VISIBLE);
			holder.product_person.setText(new StringBuilder().append(items.get(position).getUse_count()).append("人做过").toString());
		}
		holder.product_price.setText("¥"+items.get(position).getPrice());
		//设置推荐状态
		if(isShowState){
			String recommend = items.get(position).getRecommend();
			// A switch on a null string throws; "0" hides the badge and "1" shows it.
			switch (recommend) {
			case "0":
				holder.product_state.setVisibility(View.GONE);
				break;
			case "1":
				holder.product_state.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}else{
			holder.product_state.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder{
		Round product_icon;
		TextView product_name;
		TextView product_dis;
		TextView product_person;
		TextView product_price;
		ImageView product_state;
	}
}
