/*
 * Shows the logged-in user's nickname, phone and avatar, and lets them change the nickname or
 * avatar or open the two password screens. A nickname edit posts id and name to the edit-user URL,
 * and the reply comes back to this activity's own handler. An avatar edit goes from gallery or
 * camera to a 300x300 crop; the cropped bitmap is then written to HiCard/avatar_cut.jpg and
 * uploaded as the "icon" file, with results sent to the inner SettingAvatar handler. Both handlers
 * refresh the stored user from the server on success, and on refreshFailed they delete the stored
 * user info and open the login screen. `user` is loaded in initViews from onCreate, and onResume
 * reads it, so that order must hold.
 */
package com.fenvetix.hicard.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontActivity;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.imageloader.ImageUtil;
import com.fenvetix.hicard.user.UserManager;
import com.fenvetix.hicard.user.bean.User;
import com.fenvetix.hicard.util.CustomDialog;
import com.fenvetix.hicard.util.GsonUtil;
import com.fenvetix.hicard.util.LogUtil;
import com.fenvetix.hicard.util.PopupWindows;
import com.fenvetix.hicard.util.ToastUtil;
import com.fenvetix.hicard.util.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.util.net.HandleRequestInterface;
import com.fenvetix.hicard.util.net.HttpAPI;
import com.umeng.message.PushAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfoActivity extends FontActivity implements OnClickListener, HandleRequestInterface {
	
	private TextView nickname;
	private ImageView avatar;
	/**
	 * Request codes that tell the three results apart in onActivityResult.
	 */
	private static final int CHOOSE_PHOTO = 1;
	private static final int TAKE_PHOTO = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final String TAG= "UserInfoActivity";
	/**
	 * Holds both the camera's full-size output and the cropped avatar file; nothing here creates
	 * the directory.
	 */
	File dir = new File(Environment.getExternalStorageDirectory() + "/HiCard");
	private static final String SAVE_PIC_NAME = "avatar.png";
	/**
	 * Set in cameraAction and read back for TAKE_PHOTO, because the camera writes to this URI
	 * rather than returning the image in the result intent.
	 */
	private Uri photoUri;
	private LinearLayout user_info;
	private EditText et;
	private User user;
	/**
	 * Kept so showAvatar can recycle the previous decoded bitmap before decoding the next.
	 */
	private Bitmap myBitmap;
	/**
	 * The nickname from the dialog, held until the server replies and shown only if the edit
	 * succeeds.
	 */
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		PushAgent.getInstance(this).onAppStart();
		initViews();
	
	}

	/**
	 * Reloads the avatar every time the screen comes back, from the URL of the user loaded in
	 * initViews, with the round default drawable as the placeholder.
	 */
	protected void onResume() {
		
		ImageManager manager = ImageManager.getInstance(getApplicationContext());
        manager.displayImage(
            avatar,
            user.getAvatar(),
        R.drawable.default_avatar_round,
            ImageManager.ImageStyle.FillOval);
		super.onResume();
	}

	private void initViews() {
		ImageView mButtonBack = (ImageView)findViewById(R.id.button_back);
	    mButtonBack.setOnClickListener(this);
	    
	    RelativeLayout setNicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
	    setNicknameLayout.setOnClickListener(this);
	    RelativeLayout setAvatartLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
	    setAvatartLayout.setOnClickListener(this);
	    RelativeLayout changePswLayout = (RelativeLayout) findViewById(R.id.change_password_layout);
	    changePswLayout.setOnClickListener(this);
	    RelativeLayout changePayPswLayout = (RelativeLayout) findViewById(R.id.change_pay_password_layout);
	    changePayPswLayout.setOnClickListener(this);
	    
	    TextView textview_title = (TextView) findViewById(R.id.textview_title);
	    textview_title.setText(R.string.user_info);
	    
	    // Read once here; onResume, the nickname dialog and the nickname request all use this
	    // field.
	    user = UserManager.getInstance(this).getUser();
	    
	    nickname = (TextView) findViewById(R.id.nickname);
	    nickname.setText(user.getName());
	    TextView phone = (TextView) findViewById(R.id.phone);
	    phone.setText(user.getPhone());
	    avatar = (ImageView) findViewById(R.id.avatar);
	    
	    user_info = (LinearLayout) findViewById(R.id.user_info);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.button_back:
			this.finish();
			break;
		case R.id.avatar_layout:
			// The popup is anchored to the user_info layout and offers gallery and camera actions.
			new PopupWindows(this, user_info,
					new PopupWindows.actionCallBack(){
				@Override
				public void photoAction() {
					Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT); 
					intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
					intentFromGallery.setType("image/*");
					startActivityForResult(intentFromGallery, CHOOSE_PHOTO);
				}

				@Override
				public void cameraAction() {
					// The camera is launched only when external storage is mounted; otherwise the
					// tap does nothing.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(dir, SAVE_PIC_NAME); 
						photoUri = Uri.fromFile(f);
						intent.putExtra("orientation", 0);
						// With EXTRA_OUTPUT set, the full image goes to photoUri, which is why the
						// TAKE_PHOTO branch does not require a non-null result intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						UserInfoActivity.this.startActivityForResult(intent, TAKE_PHOTO);
					}
				}
			});
			break;
		case R.id.nickname_layout:
			// The dialog is pre-filled with the trimmed current name; the typed text is sent as it
			// comes back from the dialog.
			CustomDialog customDialog = new CustomDialog(this, "修改昵称", user.getName().trim(),
					new CustomDialog.OnCustomDialogListener() {
						@Override
						public void callBack(String message) {
							name = message;
							ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
							// The numeric id is turned into a string by concatenating it with "".
							requestParams.add(new BasicNameValuePair("id", user.getId() + ""));
							requestParams.add(new BasicNameValuePair("name", name));
							BaseHttpTask editUserHttpTask = new BaseHttpTask(UserInfoActivity.this, HttpAPI.getEditUserUrl(),
																			 requestParams, UserInfoActivity.this, false);
							editUserHttpTask.execute();
							
						}
			}, CustomDialog.DialogStyle.Compile);
			customDialog.show();
			break;
		case R.id.change_password_layout:
			intent = new Intent();
			intent.setClass(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.change_pay_password_layout:
			intent = new Intent(this, ChoosePayPswActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleRequestResult(String requestResult) {
		BaseResponse response = GsonUtil.jsonToBean(requestResult, BaseResponse.class);
		if(response != null && response.isSuccess()) {
			// Only on success is the stored user refreshed and the label changed; on failure the
			// label keeps the old nickname.
			UserManager.getInstance(this).updateUserInfoFromServer(this, null);
			nickname.setText(name);
			ToastUtil.show(this, "昵称修改成功！");
		}else {
			ToastUtil.show(this, "昵称修改失败！");
		}
		
	}

	@Override
	public void handleNetworkUnavailable() {
		Toast.makeText(this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void refreshFailed() {
		// The stored user info is deleted before opening login; this activity itself is not
		// finished.
		UserManager.getInstance(this).deleteUserInfo();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, ""+requestCode);
		switch (requestCode) {
		case CHOOSE_PHOTO:
			// A gallery pick returns the chosen image's URI in the result intent, so that intent
			// must be non-null.
			if(null != data && resultCode == Activity.RESULT_OK) {
				Uri localUri = data.getData();
				startPhotoZoom(localUri);
			}
			break;
		case TAKE_PHOTO:
			if(resultCode == Activity.RESULT_OK) {
				startPhotoZoom(photoUri);
			}
			break;
		case PHOTO_REQUEST_CUT:
			// The crop result carries the bitmap under the "data" extra because startPhotoZoom
			// asked for return-data.
			if(null != data && resultCode == Activity.RESULT_OK){
				Bundle extras = data.getExtras();
	            if (extras != null) {
	                Bitmap photo = extras.getParcelable("data");
	                // The bitmap is written to disk first because the upload task reads the image
	                // from a file path, not from memory.
	                SavePicInLocal(photo);
	                
	                ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
	                requestParams.add(new BasicNameValuePair("id", UserManager.getInstance(this).getUser().getId() + ""));
	                // 上传用户头像
					BaseHttpTask addAvatarHttpTask = new BaseHttpTask(this, HttpAPI.getEditUserUrl(),
							requestParams, new SettingAvatar(), false, false, Environment.getExternalStorageDirectory()+ "/HiCard/avatar_cut.jpg", "icon");
					addAvatarHttpTask.execute();            
	            }
			}
		}
		// super is called after the switch for every request code, including unknown ones.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Asks a crop activity for a 1:1 crop scaled to 300x300, returned as a bitmap in the result
	 * extras, and the result comes back as PHOTO_REQUEST_CUT.
	 */
	public void startPhotoZoom(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);  
	}
	
	/*
     * 将bitmap保存到本地
     */
    private void SavePicInLocal(Bitmap bmp) {
       // Encodes the whole bitmap as PNG into memory, then writes those bytes to
       // dir/avatar_cut.jpg; write failures are only printed, so the caller is not told.
       ByteArrayOutputStream baos = null;
       BufferedOutputStream bos = null;
       FileOutputStream fos = null;
       try {
           baos = new ByteArrayOutputStream();
           bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
           byte[] photoBytes = baos.toByteArray();
           File file = new File(dir, "avatar_cut.jpg");
           fos = new FileOutputStream(file);
           bos = new BufferedOutputStream(fos);
           bos.write(photoBytes);
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
           if (baos != null) {
               try {
                   baos.close();
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
           if (bos != null) {
               try {
                   bos.close();
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
           if (fos != null) {
               try {
                   fos.close();
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }
    }
    
    /**
     * Reads the whole file into memory, recycles the previous bitmap, decodes the new one and
     * shows an oval copy of it; any exception is printed and the old image stays on screen.
     */
    private void showAvatar(Uri uri) {
        try {
            byte[] mContent = readStream(getContentResolver().openInputStream(Uri.parse(uri.toString())));
            if (myBitmap != null) {
                myBitmap.recycle();
                myBitmap = null;
            }
            myBitmap = getPicFromBytes(mContent, null);
            Bitmap ob = ImageUtil.toOvalBitmap(myBitmap);
            avatar.setImageBitmap(ob);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both the output and
     * input streams.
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
     * Returns null for null bytes and uses the default decode when no options are given.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }
    
	/**
	 * Result handler for the avatar upload; the network and refresh-failure paths match the
	 * activity's own handlers.
	 */
	class SettingAvatar implements HandleRequestInterface {

		@Override
		public void handleRequestResult(String requestResult) {
			BaseResponse response = GsonUtil.jsonToBean(requestResult, BaseResponse.class);
			if(response != null && response.isSuccess()) {
				UserManager.getInstance(UserInfoActivity.this).updateUserInfoFromServer(UserInfoActivity.this, null);
				// On success it shows the local cropped file instead of downloading the new avatar
				// from the server.
				showAvatar(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+ "/HiCard/avatar_cut.jpg")));
				ToastUtil.show(UserInfoActivity.this, "头像修改成功！");
			}else {
				ToastUtil.show(UserInfoActivity.this, "头像修改失败！");
			}
		}

		@Override
		public void handleNetworkUnavailable() {
			Toast.makeText(UserInfoActivity.this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
			
		}

		@Override
		public void refreshFailed() {
			UserManager.getInstance(UserInfoActivity.this).deleteUserInfo();
			Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
			startActivity(intent);
			
		}
		
	}
}
