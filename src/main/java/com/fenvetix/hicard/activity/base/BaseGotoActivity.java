/*
 * Base for secondary screens: supplies empty initData and setEnterSwichLayout hooks for subclasses
 * to override, and plays the pt__push_right_out exit animation whenever the screen closes by the
 * back key or by finish().
 */
package com.fenvetix.hicard.activity.base;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;

/**
 * 新建activity继承些类，此类处理滑动
 */
public class BaseGotoActivity extends FontActivity {
	private static final String TAG = "BaseGotoActivity";

	/**
	 * 加载页面数据，需要的页面重写（网络页面的重新加载调用它）
	 */
	public void initData() {
	}

	/**
	 * 进入动画，需要滑入效果的页面重写（SwitchLayout）
	 */
	public void setEnterSwichLayout() {
	}

	/*
	 * 系统返回键调用 super.onBackPressed(); 后结束当前activity
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after super so it applies to this closing transition; 0 means the screen
		// underneath gets no enter animation.
		overridePendingTransition(0, R.anim.pt__push_right_out);
	}
	/**
	 * 代码调用finish();加载动画
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.pt__push_right_out);
	}

}
