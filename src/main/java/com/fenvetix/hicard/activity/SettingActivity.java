/*
 * Settings menu screen that maps each tapped row to an action. Help, feedback and about rows open
 * their own activities, and the back button finishes the screen. The update row runs a manual
 * update check through Umeng's update agent and reports the result with a dialog or a toast.
 */
package com.fenvetix.hicard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.mine.HelpActivity;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseGotoActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		PushAgent.getInstance(this).onAppStart();
		initHeader();
	}

	private void initHeader() {
		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		TextView mTextTitle = (TextView) findViewById(R.id.textview_title);
		mTextTitle.setText(R.string.setting);

		RelativeLayout feedback_layout = (RelativeLayout) findViewById(R.id.feedback_layout);
		feedback_layout.setOnClickListener(this);

		RelativeLayout update_layout = (RelativeLayout) findViewById(R.id.update_layout);
		update_layout.setOnClickListener(this);

		RelativeLayout about_layout = (RelativeLayout) findViewById(R.id.about_layout);
		about_layout.setOnClickListener(this);

		RelativeLayout help_layout = (RelativeLayout) findViewById(R.id.help_layout);
		help_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			finish();
			break;

		case R.id.help_layout:
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;

		case R.id.feedback_layout:
			Intent layoutIntent = new Intent(this, UserFeedbackActivity.class);
			startActivity(layoutIntent);
			break;

		case R.id.update_layout:
			// The listener must be registered before forceUpdate below, since the check result
			// arrives through it; status codes other than 0, 1 and 3 show nothing.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(SettingActivity.this,
								"当前是最新版本", Toast.LENGTH_SHORT)
								.show();
						break;
					case 3: // time out
						Toast.makeText(SettingActivity.this,
								getResources().getString(R.string.network_unavailable),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// The global listener is cleared after one result, so later update checks
					// elsewhere are not routed to this screen.
					UmengUpdateAgent.setUpdateListener(null);
				}
			});
			// Starts the update check on a user tap; the outcome is delivered to the listener set
			// just above.
			UmengUpdateAgent.forceUpdate(this);
			break;

		case R.id.about_layout:
			Intent intentAbout = new Intent(this, AboutUsActivity.class);
			startActivity(intentAbout);
			break;

		default:
			break;
		}
	}
}
