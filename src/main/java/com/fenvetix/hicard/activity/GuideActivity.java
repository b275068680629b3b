/*
 * Walks the user through the guide images in a ViewPager and sends them on to HomeActivity from a
 * start button. The inline PagerAdapter creates one FIT_XY ImageView per page on demand and
 * removes it in destroyItem when the pager releases that page. A page-change listener shows the
 * start button only on the last page. Clicking the button opens HomeActivity and finishes this
 * screen, so pressing back does not return to the guide.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;

/**
 * 引导页：首次启动或版本升级后显示，最后一页进入首页
 */
public class GuideActivity extends FontActivity implements View.OnClickListener {

	/**
	 * The page count, the page order and the index of the last page all come from this array.
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private ViewPager viewpager;
	private Button guide_start_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		guide_start_btn = (Button) findViewById(R.id.guide_start_btn);
		guide_start_btn.setOnClickListener(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return GUIDE_IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// comparison is enough here.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GuideActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				// With the default off-screen limit, a page's ImageView is rebuilt whenever the
				// pager comes back to it after releasing it.
				image.setImageResource(GUIDE_IMAGES[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页显示进入按钮
				guide_start_btn.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * The start button is the only click this screen handles.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_start_btn) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
	}
}
