/*
 * Binds a list of favourite brand shops to list rows, showing logo, names, label, discount, rating
 * and distance. The list passed to the constructor is used directly as the backing store, and
 * addListItemData, removeItem and clearList change it and then call notifyDataSetChanged so the
 * view redraws. Rows reuse inflated views through a ViewHolder kept in the view's tag.
 */
package com.fenvetix.hicard.favorite;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.favorite.bean.FavoriteBrandsResponse.FavoriteBrandsItem;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.imageloader.ImageManager.ImageStyle;
import com.fenvetix.hicard.util.Util;

import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * The same list object the caller passed in, not a copy, so changes made here also show in the
	 * caller's list and the other way round.
	 */
	private List<FavoriteBrandsItem> mList;
	
	public void addListItemData(List<FavoriteBrandsItem> list){
		// A null list throws here; an empty one just triggers a redraw.
		mList.addAll(list);
		notifyDataSetChanged();
	}
    public void removeItem(int position){
        // Position indexes this adapter's list directly, with no header offset; an out-of-range
        // value throws.
        mList.remove(position);
        notifyDataSetChanged();
    }
	
	public void clearList(){
		mList.clear();
		notifyDataSetChanged();
	}
	
	public FavoriteListAdapter(Context context,List<FavoriteBrandsItem> list){
		this.mContext = context;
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
		// The row position serves as the id, so ids shift when an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated and its children looked up only when there is none to recycle;
        // otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.favorite_item, null);
            holder.brand_logo = (ImageView)convertView.findViewById(R.id.brand_logo);
            holder.brand_name = (TextView)convertView.findViewById(R.id.brand_name);
            holder.brand_branch = (TextView)convertView.findViewById(R.id.brand_branch);
            holder.brand_rb = (RatingBar)convertView.findViewById(R.id.brand_rb);
            holder.brand_label = (TextView)convertView.findViewById(R.id.brand_label);
            // setFlags replaces every paint flag with anti-aliasing alone, clearing any other flag
            // the layout had set on the label text.
            holder.brand_label.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            holder.brand_dis = (TextView)convertView.findViewById(R.id.brand_dis);
            holder.discount_desc = (TextView)convertView.findViewById(R.id.discount_desc);
            holder.brand_location = (TextView)convertView.findViewById(R.id.brand_location);
            holder.favorite_price_dis = (TextView)convertView.findViewById(R.id.favorite_price_dis);
            holder.brand_rb_score = (TextView)convertView.findViewById(R.id.brand_rb_score);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		// Loads the icon URL into the logo as an oval, with the medium default picture shown until
		// it loads or if it fails.
		ImageManager.getInstance(mContext).displayImage(holder.brand_logo,  mList.get(position).getIcon(), R.drawable.default_picture_medium, ImageStyle.Oval);
	
		holder.brand_name.setText(mList.get(position).getBrand_name());
		// The branch name is wrapped in parentheses, e.g. a name of 东门 shows as (东门).
		holder.brand_branch.setText("("+mList.get(position).getName()+")");
		holder.brand_label.setText(mList.get(position).getLabel());
		// The high_dis value is appended to 折 unchanged, whatever form the server sent.
		holder.brand_dis.setText(mList.get(position).getHigh_dis()+"折");
		holder.discount_desc.setText(mList.get(position).getDic_desc());
		// Score is taken as a 0-10 string and halved for the rating bar, e.g. "9" gives 4.5. A
		// null or non-numeric score shows 0.
		try {
			holder.brand_rb.setRating(Float.parseFloat(mList.get(position).getScore())/2.0f);
			holder.brand_rb_score.setText("("+Float.parseFloat(mList.get(position).getScore())/2.0f+"分)");
		} catch (Exception e) {
			holder.brand_rb.setRating(0);
			holder.brand_rb_score.setText("(0分)");
		}
		// Set on every bind because row views are recycled.
		holder.brand_rb.setVisibility(View.VISIBLE);
		holder.brand_location.setText(Util.conversionDistance(mList.get(position).getDistance()));
		// Util.conversionDiscount2 turns high_dis into a label; the extra discount view is hidden
		// when the label reads 无折扣 or 0.0折, and otherwise shown with that label. Visibility is set
		// in both branches so a recycled row never keeps the previous item's state.
		String priceDis = Util.conversionDiscount2(mList.get(position).getHigh_dis());
		if (priceDis.equals("无折扣") || priceDis.equals("0.0折")) {
			holder.favorite_price_dis.setVisibility(View.GONE);
		}else{
			holder.favorite_price_dis.setVisibility(View.VISIBLE);
			holder.favorite_price_dis.setText(priceDis);
		}
		    
		return convertView;
	}

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
    	ImageView brand_logo;
    	TextView brand_name;
    	TextView brand_branch;
    	RatingBar brand_rb;
    	TextView brand_label;
    	TextView brand_dis;
    	TextView discount_desc;
    	TextView favorite_price_dis;
    	TextView brand_location;
    	TextView brand_rb_score;
    }
}
