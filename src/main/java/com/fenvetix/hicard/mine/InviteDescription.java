/*
 * Lists description lines passed in by the caller under the "description" intent extra, using the
 * shared common-list layout and InviteDescriptionListAdapter. The back button finishes the
 * activity.
 */
package com.fenvetix.hicard.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class InviteDescription extends FontActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		PushAgent.getInstance(this).onAppStart();
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
		textViewTitle.setText(R.string.invite_description);

		// Taken from the intent as is. If the extra is absent this is null, and it is passed to
		// the adapter unchanged.
		ArrayList<String> description = getIntent().getStringArrayListExtra(
				"description");
		ListView listView = (ListView) findViewById(R.id.common_list);
		listView.setAdapter(new InviteDescriptionListAdapter(this, description));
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
