/*
 * Builds a loading dialog from a custom layout, showing a frame animation and a message, that the
 * back key cannot cancel. The caller still has to show and dismiss the returned Dialog.
 */
package com.fenvetix.hicard.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;

public class DialogUtils {

	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.custom_progress_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_img);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_msg);
		spaceshipImage.setImageResource(R.anim.loading_circle);
		// 获取ImageView上的动画
		AnimationDrawable animation = (AnimationDrawable) spaceshipImage
				.getDrawable();
		animation.start();
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.CustomProgressDialog);// 创建自定义样式Dialog
		loadingDialog.setCancelable(false);// 不可以用"返回键"取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;
	}
}
