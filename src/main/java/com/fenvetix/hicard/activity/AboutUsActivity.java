/*
 * Shows the about screen with the installed app version and a social account label. Its rows copy
 * fixed account IDs to the clipboard and confirm with a toast, and the back button closes the
 * screen.
 */
package com.fenvetix.hicard.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.utils.CopyAndPasteUtils;
import com.fenvetix.hicard.utils.ToastUtil;
import com.umeng.message.PushAgent;

/**
 * 关于界面
 */
public class AboutUsActivity extends BaseGotoActivity implements View.OnClickListener{
	private TextView sinaTv;
	private RelativeLayout weiChatLayout,sinaLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Reports app start to the push SDK each time this screen is created.
		PushAgent.getInstance(this).onAppStart();

		sinaTv=(TextView)findViewById(R.id.sinaTv);
		sinaTv.setText("@示例微博");
		weiChatLayout=(RelativeLayout)findViewById(R.id.weiChatLayout);
		sinaLayout=(RelativeLayout)findViewById(R.id.sinaLayout);
		weiChatLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);

		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);
		((TextView) findViewById(R.id.textview_title)).setText("关于");
		TextView version_num = (TextView) findViewById(R.id.version_num);
		try {
			String test="";
			// The label is "V" plus the installed versionName, so 2.1 gives "V2.1". On
			// NameNotFoundException the label is left unchanged.
			version_num.setText("V"+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName+test);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.weiChatLayout:
				CopyAndPasteUtils.copy("examplewechat", this);
				ToastUtil.show(this, "公众号ID已复制");
				break;
			case R.id.sinaLayout:
				CopyAndPasteUtils.copy("@示例微博", this);
				ToastUtil.show(this, "微博ID已复制");
				break;
			case R.id.button_back:
				finish();
				break;

		}
	}

}
