/*
 * Shows the signed-in user's nickname, phone and avatar, and links to the nickname, password and
 * pay-password screens and to log-off. To change the avatar, a popup offers the gallery
 * (CHOOSE_PHOTO) or the camera (TAKE_PHOTO, writing HiCard/avatar.png), and both results go to
 * startPhotoZoom. Its crop result comes back as a bitmap under PHOTO_REQUEST_CUT, is saved as
 * HiCard/avatar_cut.jpg, and that path is uploaded. SettingAvatar then refreshes the user from the
 * server and displays the saved file. The activity itself is the callback for log-off, which
 * clears the stored login state.
 */
package com.fenvetix.hicard.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.hicard.R;
import com.fenvetix.hicard.activity.base.BaseGotoActivity;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.app.HiCardApplication;
import com.fenvetix.hicard.callback.RequestResultCallBack;
import com.fenvetix.hicard.manager.IntentManager;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.mine.ChangePasswordActivity;
import com.fenvetix.hicard.utils.AliasUtils;
import com.fenvetix.hicard.utils.LogUtil;
import com.fenvetix.hicard.utils.PreferenceUtil;
import com.fenvetix.hicard.utils.StringUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.view.PopupWindows;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.message.PushAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UserInfoActivity extends BaseGotoActivity implements View.OnClickListener, RequestResultCallBack {

	/**
	 * nickname shows the user's name or the "未设置" placeholder, and its text is what the nickname
	 * screen receives.
	 */
	private TextView nickname, set_pay_password;
	private EditText et;
	private Button  logoffBtn;
	private String name;
	private static final String TAG = "UserInfoActivity";
	private ImageView avatar;
	private static final int TAKE_PHOTO = 2;
	private static final int CHOOSE_PHOTO = 1;
	/**
	 * Must stay equal to the literal 3 that startPhotoZoom passes as its request code.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Set in cameraAction just before the camera starts and read back under TAKE_PHOTO; it is held
	 * only in this field, not in a saved Bundle.
	 */
	private Uri cameraUri;
	private RelativeLayout user_info;
	private static final String SAVE_PIC_NAME = "avatar.png";
	/**
	 * Holds both the camera output "avatar.png" and the cropped "avatar_cut.jpg". It is created
	 * before either is written.
	 */
	File dir = new File(Environment.getExternalStorageDirectory() + "/HiCard");
	/**
	 * Snapshot taken in onCreate; the avatar URL, phone and the pay-password test in onClick read
	 * it, while onResume asks UserManager again for the pay status.
	 */
	private UserBean user;
	/**
	 * showAvatar recycles the previous bitmap before decoding a new one, so at most one decoded
	 * avatar is held here.
	 */
	private Bitmap myBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		PushAgent.getInstance(this).onAppStart();

		ImageView mButtonBack = (ImageView) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(this);

		set_pay_password = (TextView) findViewById(R.id.set_pay_password);

		RelativeLayout nickname_layout = (RelativeLayout) findViewById(R.id.nickname_layout);
		nickname_layout.setOnClickListener(this);
		RelativeLayout avatar_layout = (RelativeLayout) findViewById(R.id.avatar_layout);
		avatar_layout.setOnClickListener(this);
		RelativeLayout change_password_layout = (RelativeLayout) findViewById(R.id.change_password_layout);
		change_password_layout.setOnClickListener(this);
		RelativeLayout change_pay_password_layout = (RelativeLayout) findViewById(R.id.change_pay_password_layout);
		change_pay_password_layout.setOnClickListener(this);

		logoffBtn = (Button) findViewById(R.id.logoff_btn);
		logoffBtn.setOnClickListener(this);

		TextView mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewTitle.setText(R.string.user_info);

		user = UserManager.getInstance(this).getUser();

		nickname = (TextView) findViewById(R.id.nickname);
		// With an empty name the placeholder text is shown, and it is also sent as the "nickname"
		// extra when the nickname screen opens.
		if (!TextUtils.isEmpty(user.getName())) {
			nickname.setText(user.getName());
		} else {
			nickname.setText("未设置");
		}
		TextView phone = (TextView) findViewById(R.id.phone);
		phone.setText(StringUtil.conversionPhoneForShare(user.getPhone()));

		avatar = (ImageView) findViewById(R.id.avatar);

		// popwindow弹出的位置
		user_info = (RelativeLayout) findViewById(R.id.user_info);

	}

	/**
	 * 
	 * @param isCache
	 *            true 时启用内存与磁盘缓存；false 时不缓存，并在加载中显示默认头像
	 * @return 加载图片选项
	 */
	private DisplayImageOptions getWholeOptions(boolean isCache) {
		DisplayImageOptions options;
		if (isCache) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_avatar_round) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_avatar_round) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.bitmapConfig(Bitmap.Config.RGB_565)
					// 添加Bitmap.Config图像处理参数
					 .displayer(new RoundedBitmapDisplayer(360)) // 设置成圆角图片
					.build();

		} else {
			// Used after an upload: it shows the default avatar while loading and neither memory
			// nor disk caching is enabled for this load.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_avatar_round)
					.showImageForEmptyUri(R.drawable.default_avatar_round)
					.showImageOnFail(R.drawable.default_avatar_round)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0)
					.displayer(new RoundedBitmapDisplayer(360))// 设置成圆角图片
					.build();
		}
		return options;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no avatar URL nothing is loaded and the layout's own image stays.
		if (user.getAvatar() != null) {
			ImageLoader.getInstance().displayImage(user.getAvatar(), avatar,
					getWholeOptions(true));
		}
		// Re-read from UserManager on each resume rather than from the user field; "0" gives the
		// unset label and any other value the reset label.
		if (UserManager.getInstance(this).getUser().getPay_pass_status()
				.equals("0")) {
			set_pay_password.setText(R.string.unset);
		} else {
			set_pay_password.setText(R.string.reset);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back: // 返回
			finish();
			break;
		case R.id.avatar_layout:
			// 弹出选择头像来源的窗口
			new PopupWindows(UserInfoActivity.this, user_info, new PopupWindows.actionCallBack() {
				
				@Override
				public void photoAction() {
					Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
					getImage.addCategory(Intent.CATEGORY_OPENABLE);
					getImage.setType("image/*");
					startActivityForResult(getImage, CHOOSE_PHOTO);
				}
				
				@Override
				public void cameraAction() {
					// When external storage is not mounted the camera is not started and nothing
					// is shown.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The directory must exist before the camera is asked to write avatar.png
						// into it.
						dir.mkdirs();
						File outputImage = new File(dir, SAVE_PIC_NAME);
						cameraUri = Uri.fromFile(outputImage);
						intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
						startActivityForResult(intent, TAKE_PHOTO);
					}
				}
			});
			break;
		case R.id.nickname_layout:
			Intent nicknameIntent = new Intent(this,
					SettingNicknameActivity.class);
			nicknameIntent.putExtra("nickname", nickname.getText().toString()
					.trim());
			// Request 1000 is answered at the top of onActivityResult, where result code 1001
			// carries the new "nickname".
			startActivityForResult(nicknameIntent, 1000);
			break;
		case R.id.change_password_layout:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		case R.id.change_pay_password_layout:
			// Same "0" test as onResume: an unset pay password opens the set flow with isFromWhere
			// "2", anything else the reset flow.
			if (user.getPay_pass_status().equals("0")) {
				Intent payPswIntent = new Intent(this,
						SettingPayPswVerifyActivity.class);
				payPswIntent.putExtra("isFromWhere", "2");
				startActivity(payPswIntent);
			} else {
				Intent resetPayPswIntent = new Intent(this,
						ResetPayPswVerifyActivity.class);
				startActivity(resetPayPswIntent);
			}
			break;
		case R.id.logoff_btn:
			// The log-off result arrives in this activity's own requestSucceed, requestFailed and
			// refreshFailed.
			UserManager.requestLogoff(this, this);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked outside the switch; 1000 matches none of its cases, so only this line handles
		// it.
		if (requestCode == 1000 && resultCode == 1001) {
			nickname.setText(data.getStringExtra("nickname"));
		}
		LogUtil.d(TAG, requestCode + "");
		switch (requestCode) {
		case CHOOSE_PHOTO: // 选择照片

			// The gallery result carries the chosen image's uri in data, which goes straight to
			// cropping.
			if (data != null && resultCode == Activity.RESULT_OK)
				startPhotoZoom(data.getData());
			break;

		case TAKE_PHOTO: // 启动相机

			// The camera gives no data Intent when EXTRA_OUTPUT is set, so the uri saved at launch
			// is used.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(cameraUri);
			}
			break;

		case PHOTO_REQUEST_CUT: // 截取相片
			if (data != null && resultCode == RESULT_OK) {

				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because the crop was asked with return-data true, the cropped bitmap comes
					// back in the extras under "data".
					Bitmap photo = extras.getParcelable("data");
					// Saving must finish before the upload, since the upload is given the file
					// path, not the bitmap.
					SavePicInLocal(photo);
					UserManager.requestSetAvatar(
							this,
							Environment.getExternalStorageDirectory()
									+ "/HiCard/avatar_cut.jpg", new SettingAvatar());
				}
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 图片裁剪
	public void startPhotoZoom(Uri uri) {
		 // Requests a square 1:1 crop scaled to 300 by 300 and returned as a bitmap; code 3 brings
		 // it back under PHOTO_REQUEST_CUT.
		 Intent intent = new Intent("com.android.camera.action.CROP");
	     intent.setDataAndType(uri, "image/*");
	     intent.putExtra("crop", "true");
	     intent.putExtra("aspectX", 1);
	     intent.putExtra("aspectY", 1);
	     intent.putExtra("outputX", 300);
	     intent.putExtra("outputY", 300);
	     intent.putExtra("return-data", true);
	     startActivityForResult(intent, 3);

	}
	
	private void SavePicInLocal(Bitmap bitmap){  
        ByteArrayOutputStream baos = null;  
        BufferedOutputStream bos = null;  
        FileOutputStream fos = null;  
          
        try {  
            baos = new ByteArrayOutputStream();  
            // PNG is lossless, so quality 100 has no effect; the PNG bytes are written under the
            // avatar_cut.jpg name that the upload and showAvatar both use.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
            byte[] bytes = baos.toByteArray();  
            // Needed here too, because the gallery path never runs cameraAction, which is the
            // other place the directory is created.
            dir.mkdirs();
            File f = new File(dir, "avatar_cut.jpg");  
            fos = new FileOutputStream(f);  
            bos = new BufferedOutputStream(fos);  
            bos.write(bytes);  
  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            // Each stream is closed on its own, so one failing close does not skip the others;
            // errors are only printed and the caller goes on to upload regardless.
            if (baos != null) {  
                try {  
                    baos.close();  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
            if(bos != null) {  
                try {  
                    bos.close();  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
            if(fos != null) {  
                try {  
                    fos.close();  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
        }
    }

	// 头像上传成功后显示到imageView
	private void showAvatar(Uri originalUri) {
		try {
			// The whole file is read into memory and decoded into myBitmap, while the visible
			// avatar is loaded separately by ImageLoader from the file path.
			byte[] mContent = readStream(getContentResolver()
					.openInputStream(Uri.parse(originalUri.toString())));
			if (myBitmap != null) {
				myBitmap.recycle();
				myBitmap = null;
			}
			myBitmap = getPicFromBytes(mContent, null);
			String pathString = getRealFilePath(originalUri);
			ImageLoader.getInstance().displayImage("file://" + pathString,
					avatar, getWholeOptions(false));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1; a 2500-byte stream takes reads of 1024,
	 * 1024 and 452. Both streams are closed before returning.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * 图片资源装成BMP
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		// Null bytes give null; null options use the default decode.
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * 获取Uri对应的文件路径
	 */
	public String getRealFilePath(Uri uri) {
		// A uri with no scheme or the file scheme gives its path directly. A content uri gives the
		// DATA column of its first row. Any other scheme, an empty cursor or a missing column
		// gives null.
		String data = null;
		if (uri != null) {
			String scheme = uri.getScheme();
			if (scheme == null)
				data = uri.getPath();
			else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				data = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { ImageColumns.DATA }, null, null, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(ImageColumns.DATA);
						if (index > -1) {
							data = cursor.getString(index);
						}
					}
					cursor.close();
				}
			}
		}
		return data;
	}

	/**
	 * 退出登录
	 */
	@Override
	public void requestSucceed(Object result) {
		// On log-off success it clears the stored user, removes the push alias for the user's
		// phone, nulls the two static lists, stores an empty password and closes the screen.
		UserManager.getInstance(this).deleteUserInfo();
		AliasUtils.getInstance(this).RemoveAlias(user.getPhone());
		HiCardApplication.yqs = null;
		HiCardApplication.users = null;
		PreferenceUtil.saveStringData(this, "password", "");// 默认保存密码为空密码
		finish();
	}

	@Override
	public void requestFailed(Object result) {

	}
	
	@Override
	public void refreshFailed() {
		 // The session could not be refreshed, so the login screen is opened.
		 IntentManager.intentLoginActivity(this);
	}
	
	/**
	 * A separate callback, so avatar-upload results don't reach the log-off handlers that the
	 * activity implements.
	 */
	class SettingAvatar implements RequestResultCallBack {

		@Override
		public void requestSucceed(Object result) {
			// Refreshes the user from the server, then shows the local cropped file without
			// waiting for that refresh.
			UserManager.getInstance(UserInfoActivity.this)
					.updateUserInfoFromServer(UserInfoActivity.this, null);
			showAvatar(Uri.fromFile(new File(Environment
					.getExternalStorageDirectory()
					+ "/HiCard/avatar_cut.jpg")));
			ToastUtil.show(UserInfoActivity.this, "头像修改成功！");
		}

		@Override
		public void requestFailed(Object result) {
			// A null failure result shows no toast.
			if (result != null) {
				ToastUtil.show(UserInfoActivity.this, "头像修改失败！");
			}
		}
		
		@Override
		public void refreshFailed() {
			 IntentManager.intentLoginActivity(UserInfoActivity.this);
		}

	}
	
}
