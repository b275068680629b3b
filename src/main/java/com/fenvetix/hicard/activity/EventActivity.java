/*
 * Shows the home page's pop-up event items in a swipeable Gallery with a row of dot indicators.
 * onCreate measures the screen and requests home page data through HomeManager. requestSucceed
 * takes the pop list, adds one dot view per item and builds a GalleryAdapter sized to the screen.
 * The selection listener stores the current position and highlights its dot. The click listener
 * opens a shop, goods, technician or web page only when the clicked item is that current one. The
 * close image finishes the activity.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.adapter.GalleryAdapter;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.HomePageBean;
import com.fenvetix.hicard.activity.bean.PopItemBean;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.HomeManager;
import com.fenvetix.hicard.utils.LogUtil;

import java.util.List;

public class EventActivity extends BaseGotoActivity implements View.OnClickListener, RequestResultCallBack {
	private ImageView finish;
	private GalleryAdapter adapter;
	private Gallery gallery;
	private HomePageBean homePage;
	private HomePageBean.Pop pop;
	private List<PopItemBean> listObj;
	private RelativeLayout bigLayout;
	private int width;
	private int height;
	private int currentPositon;
	private LinearLayout dotLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_activity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size in pixels, passed to GalleryAdapter when the list arrives.
		width = dm.widthPixels;
		height = dm.heightPixels;
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		finish = (ImageView) findViewById(R.id.finish);
		finish.setOnClickListener(this);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setSpacing(50);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentPositon = position;
				// The dot row holds one view per list item, so dot i matches gallery position i;
				// only the selected one gets the filled drawable.
				for (int i = 0; i < dotLayout.getChildCount(); i++) {
					if (i == position) {
						((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.dot);
					} else {
						((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.undot);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// Taps act only on the item the selection listener last stored; a tap on any other
				// item is ignored here.
				if (currentPositon == position) {

					// Open type "1" opens a native page by param type ("1" shop, "2" goods,
					// anything else technician), "2" opens the item's url in the web view, and
					// other values do nothing.
					if (listObj.get(position).getOpen_type().equals("1")) {
						PopItemBean.Type type = (listObj.get(position)).getParm();
						if (type.getType().equals("1")) {
							startActivity(new Intent(EventActivity.this, ShopDetailActivity.class)
							.putExtra("shop_id", type.getId()));
						} else if (type.getType().equals("2")) {
							startActivity(new Intent(EventActivity.this,GoodsDetailActivity.class).putExtra("goods_id", type.getId()));
							LogUtil.d("event", type.getId());

						} else {
							startActivity(new Intent(EventActivity.this,TechnicianDetailActivity.class).putExtra("id", type.getId()));
						}

					} else if (listObj.get(position).getOpen_type().equals("2")) {
						startActivity(new Intent(EventActivity.this,CordovaWebViewTestActivity.class).putExtra("param", listObj.get(position).getUrl()));
					}
				}
			}
		});
		HomeManager.requestHomePageData(this, true, false, this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.finish:

			finish();
			break;

		default:

			break;
		}
	}

	@Override
	public void requestSucceed(Object data) {

		if (data instanceof HomePageBean) {

			homePage = (HomePageBean) data;
			if (homePage != null) {

				pop = homePage.getPop();

				if (pop != null) {

					listObj = pop.getData();
				
					for (int i = 0; i < listObj.size(); i++) {

						ImageView imageView = new ImageView(EventActivity.this);
						
						// Every dot but the last gets a 20-pixel right margin, so the dots are
						// spaced without a gap after the final one.
						if (i != listObj.size() - 1) {
							
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 0, 20, 0);
							imageView.setLayoutParams(lp);
						}
						// Dots get no image here; onItemSelected sets each drawable once the
						// gallery selects an item.
						dotLayout.addView(imageView);
					}

					// The adapter is set only after the dots exist, so the selection callback
					// finds a dot for each position.
					adapter = new GalleryAdapter(this, width, height, listObj);
			
					gallery.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	public void refreshFailed() {

	}

	@Override
	public void requestFailed(Object data) {

	}
}
