/*
 * Shows a help screen of frequently asked questions in the shared common-list layout. onCreate
 * builds twelve question/answer string-resource pairs and adds a fixed header text above the list.
 * It then hands the pairs to HelpListAdapter, and the back button finishes the activity.
 */
package com.fenvetix.hicard.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.mine.bean.QA;
import com.fenvetix.hicard.utils.DensityUtil;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助
 */
public class HelpActivity extends FontActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		PushAgent.getInstance(this).onAppStart();
		// Each QA pairs a question resource with its answer resource, and list order is display
		// order.
		List<QA> QAdataList = new ArrayList<QA>();
		QAdataList.add(new QA(R.string.q1, R.string.a1));
		QAdataList.add(new QA(R.string.q2, R.string.a2));
		QAdataList.add(new QA(R.string.q3, R.string.a3));
		QAdataList.add(new QA(R.string.q4, R.string.a4));
		QAdataList.add(new QA(R.string.q5, R.string.a5));
		QAdataList.add(new QA(R.string.q6, R.string.a6));
		QAdataList.add(new QA(R.string.q7, R.string.a7));
		QAdataList.add(new QA(R.string.q8, R.string.a8));
		QAdataList.add(new QA(R.string.q9, R.string.a9));
		QAdataList.add(new QA(R.string.q10, R.string.a10));
		QAdataList.add(new QA(R.string.q11, R.string.a11));
		QAdataList.add(new QA(R.string.q12, R.string.a12));

		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
		textViewTitle.setText("用户帮助");

		ListView listView = (ListView) findViewById(R.id.common_list);
		// The header is built in code rather than from a layout, with its size, color and padding
		// set here.
		TextView textview = new TextView(this);
		textview.setText("用户常见问题");
		textview.setTextSize(18.0f);
		textview.setTextColor(Color.BLACK);
		// The 10 dp padding is converted to pixels, so it scales with screen density.
		int PaddingPx = DensityUtil.dip2px(this, 10);
		textview.setPadding(PaddingPx, PaddingPx, PaddingPx, PaddingPx);
		// A disabled header looks different from the question rows.
		textview.setEnabled(false);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		listView.addHeaderView(textview);
		
		listView.setAdapter(new HelpListAdapter(this, QAdataList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;

		default:
			break;
		}
	}

}
