/*
 * Builds a non-cancelable loading dialog that shows a frame animation and a message; the caller
 * must show it and dismiss it.
 */
package com.fenvetix.hicard.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;

/**
 * 对话框
 * 
 */
public class DialogUtils {

	/**
	 * 显示加载对话框
	 * 
	 * @param msg 加载提示文字
	 * @return 加载对话框
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the size comes from the LayoutParams given at
		// setContentView.
		View v = inflater.inflate(R.layout.custom_progress_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_img);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_msg);// 提示文字
		// 加载动画
		AnimationDrawable animationDrawable;
		spaceshipImage.setImageResource(R.anim.loading_circle);// 和xml配置中的src一样使用ImageView显示动画
		// The cast needs loading_circle to be a frame animation; it starts running before the
		// dialog is shown.
		animationDrawable = (AnimationDrawable) spaceshipImage.getDrawable();
		animationDrawable.start();
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.CustomProgressDialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(false);// 不可以用"返回键"取消
		// The dialog_view layout found in the inflated tree becomes the content and fills the
		// dialog window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}

}
