/*
 * A dialog with no title bar that shows one text, passed in at construction and set into its
 * TextView when the dialog is created.
 */
package com.fenvetix.hicard.discount;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.fenvetix.hicard.R;

public class GoodsDetailDialog extends Dialog {

	private String mGoodsDetailContent;
	private TextView goods_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android rejects it once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_goods_detail);
		goods_detail = (TextView) findViewById(R.id.goods_detail);
		goods_detail.setText(mGoodsDetailContent);
	}

	public GoodsDetailDialog(Context context, String goodsDetailContent) {
		super(context);
		this.mGoodsDetailContent = goodsDetailContent;
	}
}
