/*
 * Binds a post's detail screen as one list: row 0 shows the post itself, row 1 shows the praise
 * count and avatars, and each later row shows one comment. The owning DynamicDetailActivity fills
 * the shared list and later swaps its praise or comment parts through the update methods. getView
 * checks whether a recycled view's holder matches the row kind and inflates a fresh layout when it
 * does not, then binds data on every call. Clicks on the post row send empty messages to the
 * activity's Handler, start a praise request whose result AddPraise handles, or set up and open
 * the Umeng share panel.
 */
package com.fenvetix.hicard.dynamic;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.hicard.FontBaseAdapter;
import com.fenvetix.hicard.R;
import com.fenvetix.hicard.dynamic.bean.CommentsResponse;
import com.fenvetix.hicard.dynamic.bean.DynamsContent;
import com.fenvetix.hicard.dynamic.bean.PraisesResponse;
import com.fenvetix.hicard.imageloader.ImageManager;
import com.fenvetix.hicard.mine.LoginActivity;
import com.fenvetix.hicard.manager.UserManager;
import com.fenvetix.hicard.activity.bean.UserBean;
import com.fenvetix.hicard.utils.DensityUtil;
import com.fenvetix.hicard.utils.GsonUtil;
import com.fenvetix.hicard.utils.ToastUtil;
import com.fenvetix.hicard.util.Util;
import com.fenvetix.hicard.net.BaseHttpTask;
import com.fenvetix.hicard.util.net.BaseResponse;
import com.fenvetix.hicard.net.HandleRequestInterface;
import com.fenvetix.hicard.net.HttpAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DynamicCommentsListAdapter extends FontBaseAdapter {

	private final static String TAG = DynamicCommentsListAdapter.class
			.getSimpleName();

	private LayoutInflater mLayoutInflater;
	private DynamicDetailActivity mContext;
	/**
	 * Fixed layout: index 0 is a DynamsContent, index 1 is a List of PraisesItem, and every index
	 * from 2 up is a CommentsItem; the casts in getView and the update methods depend on this
	 * order.
	 */
	private List<Object> mList;
	/**
	 * Receives empty messages 1000, 1001 and 1002 from this adapter; their handling lives in the
	 * activity.
	 */
	private Handler mHandler;
	
	
	/**
	 * Supplied by the caller; its share content and media are reset on each share click before the
	 * panel opens.
	 */
	private UMSocialService mController;
	/**
	 * Snapshot of the user taken once in the constructor; the share button's visibility and share
	 * click use it, while the praise click reads the current user again.
	 */
	UserBean user;
	/**
	 * Overwritten on each share click before it is used.
	 */
	private String url = "http://203.0.113.10:81/heika.html";

	/**
	 * Views of row 0, the post body.
	 */
	private class ContentViewHolder {
		/** 头像 */
		ImageView avatar;
		/** 图片 */
		ImageView picture;
		/** 用户名 */
		TextView user_name;
		/** 创建时间 */
		TextView create_time;
		/** 位置 */
		TextView location;
		/** 内容 */
		TextView dynamic_content;
		/** 点赞按钮 */
		CheckBox praise_btn;
		/** 评论按钮 */
		CheckBox comment_btn;
		/** 分享按钮 */
		CheckBox share_btn;
	}

	/**
	 * Views of row 1, the praise summary.
	 */
	private class PraiseViewHolder {
		/** 赞的文字 */
		TextView zanCount;
		/** 赞文字所在布局 */
		LinearLayout zan_layout_left;
		/** 赞头像列表 */
		LinearLayout zanAvatarList;
	}

	/**
	 * Views of each comment row, from position 2 on.
	 */
	private class CommentViewHolder {
		/** 评论文字 */
		TextView comment_content;
		/** 评论人的名字 */
		TextView nickname;
	}

	public DynamicCommentsListAdapter(DynamicDetailActivity context,
			List<Object> list, Handler handler, UMSocialService controller) {
		user = UserManager.getInstance(context).getUser();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mList = list;
		mHandler = handler;
		mController = controller;
	}

	@Override
	public int getCount() {
		// Always at least two when the list keeps its layout, since the post and praise entries
		// are counted as rows.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when comments are replaced or inserted.
		return position;
	}

	/**
	 * Description: 判断convertView是否可以复用 <br>
	 * 
	 * @param position
	 *            列表位置
	 * @param convertView
	 *            重复利用的View
	 * @return 布尔值，true为可以复用，false为需要重新设置
	 */
	private boolean isValidConverView(int position, View convertView) {
		// True only when the recycled view's holder class matches the kind of row at this
		// position; for example, a comment row offered for position 0 is rejected and a post
		// layout is inflated instead.
		boolean isValid = false;
		if (convertView != null && convertView.getTag() != null) {
			switch (position) {
			case 0:
				if (convertView.getTag() instanceof ContentViewHolder)
					isValid = true;
				break;
			case 1:
				if (convertView.getTag() instanceof PraiseViewHolder)
					isValid = true;
				break;
			default:
				if (convertView.getTag() instanceof CommentViewHolder)
					isValid = true;
				break;
			}
		}
		return isValid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isValidConverView(position, convertView)) {
			switch (position) {
			case 0:
				ContentViewHolder contentholder = new ContentViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.dynamic_detail_content_item, null);
				// The holder lookups below use the inherited findViewById right after
				// setConvertView on the new view.
				setConvertView(convertView);
				contentholder.avatar = (ImageView) findViewById(R.id.avatar);
				contentholder.picture = (ImageView) findViewById(R.id.picture);
				contentholder.user_name = (TextView) findViewById(R.id.user_name);
				contentholder.create_time = (TextView) findViewById(R.id.create_time);
				contentholder.location = (TextView) findViewById(R.id.location);
				contentholder.dynamic_content = (TextView) findViewById(R.id.dynamic_content);
				contentholder.praise_btn = (CheckBox) findViewById(R.id.praise_btn);
				contentholder.comment_btn = (CheckBox) findViewById(R.id.comment_btn);
				contentholder.share_btn = (CheckBox) findViewById(R.id.share_btn);
				convertView.setTag(contentholder);
				break;
			case 1:
				PraiseViewHolder praiseHolder = new PraiseViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.dynamic_detail_praises_item, null);
				setConvertView(convertView);
				praiseHolder.zanCount = (TextView) findViewById(R.id.zan_count);
				praiseHolder.zan_layout_left = (LinearLayout) findViewById(R.id.zan_layout_left);
				praiseHolder.zanAvatarList = (LinearLayout) findViewById(R.id.zan_avatar_layout);
				convertView.setTag(praiseHolder);
				break;
			default:
				CommentViewHolder commentholder = new CommentViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.dynamic_comments_item, null);
				setConvertView(convertView);
				commentholder.comment_content = (TextView) findViewById(R.id.comment_content);
				commentholder.nickname = (TextView) findViewById(R.id.nickname);
				convertView.setTag(commentholder);
				break;
			}
		}

		// Binding runs for both fresh and reused views, so every field is set again here.
		switch (position) {
		case 0:
			ContentViewHolder contentholder = (ContentViewHolder) convertView
					.getTag();
			final DynamsContent content = (DynamsContent) mList.get(0);
			ImageManager.getInstance(mContext).displayImage(
					contentholder.avatar, content.getIcon(),
					R.drawable.default_picture_small,
					ImageManager.ImageStyle.Oval);
			ImageManager.getInstance(mContext).displayImage(
					contentholder.picture, content.getPicture(),
					R.drawable.default_picture_big);

			// Hidden and shown explicitly, because a reused row may still carry the previous
			// visibility.
			if (Util.isEmptyOrNull(content.getLocation())) {
				contentholder.location.setVisibility(View.GONE);
			} else {
				contentholder.location.setVisibility(View.VISIBLE);
				contentholder.location.setText(content.getLocation());
			}
			contentholder.user_name.setText(content.getName());
			if (TextUtils.isEmpty(content.getContent())) {
				contentholder.dynamic_content.setVisibility(View.GONE);
			} else {
				contentholder.dynamic_content.setVisibility(View.VISIBLE);
				contentholder.dynamic_content.setText(content.getContent());
			}
			// Keeps the first ten characters; a create_time shorter than ten characters makes
			// substring throw.
			contentholder.create_time.setText(content.getCreate_time()
					.substring(0, 10));
			// Listeners are replaced on every bind, so a reused row always acts on the current
			// content.
			contentholder.praise_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sent before the login check, so the activity gets this message even when the
					// user is sent to login.
					mHandler.sendEmptyMessage(1002);
					UserBean currentUser = UserManager.getInstance(mContext).getUser();
					if(currentUser != null && currentUser.isLogined()){
						ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
						requestParams.add(new BasicNameValuePair("user_id",
								UserManager.getInstance(mContext).getUser()
										.getId() + ""));
						requestParams.add(new BasicNameValuePair("id", content
								.getId()));
						// On a logged-in click, posts user_id and the post id to the add-praise
						// URL; AddPraise handles the reply.
						BaseHttpTask addPraiseHttpTask = new BaseHttpTask(
								(DynamicDetailActivity) mContext, HttpAPI
										.getAddPraiseUrl(), requestParams,
										new AddPraise(), false);
						addPraiseHttpTask.execute();
					}else{
						toLoginPage();
					}
				}
			});
			
			contentholder.comment_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only notifies the activity; no comment input is handled here.
					mHandler.sendEmptyMessage(1001);
				}
			});
			
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			if(user != null && user.isLogined()){
				contentholder.share_btn.setVisibility(View.VISIBLE);
			}else{
				contentholder.share_btn.setVisibility(View.INVISIBLE);
			}
			contentholder.share_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(1002);
					if(user != null && user.isLogined()){
						// With location "X" and empty post text, title and shareContent both
						// become "黑卡-X", and the plain share text is that title, a space, then the
						// url.
						String title = "黑卡-" + content.getLocation();
						String shareContent = content.getContent();
						if(TextUtils.isEmpty(shareContent)){
							shareContent = title;
						}
						// The share link is the converted share URL with the vcode parameter taken
						// from the user snapshot appended.
						url = Util.conversionUrl(content.getShare_url()) + "vcode=" + user.getYq_code();
						SmsHandler smsHandler = new SmsHandler();
						smsHandler.addToSocialSDK();
						// Removes these platforms from the share panel that opens below.
						mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
						if(title.equals(shareContent)){
							mController.setShareContent(title + " " + url);
						}else{
							mController.setShareContent(title + "-" + shareContent + " " + url);
						}
						
						WeiXinShareContent weixinContent = new WeiXinShareContent();
						weixinContent.setShareContent(shareContent);
						weixinContent.setTitle(title + "-动态");
						// The link gets an extra t parameter holding the title plus "-动态".
						weixinContent.setTargetUrl(url + "&t=" + title + "-动态");
						// The image comes from ImageManager's cache for the post picture rather
						// than a new download.
						weixinContent.setShareImage(new UMImage(mContext, ImageManager.getInstance(mContext).getCacheImage(content.getPicture())));
						mController.setShareMedia(weixinContent);
						
						CircleShareContent circleMedia = new CircleShareContent();
						circleMedia.setShareContent(shareContent);
						// Same rule as the plain share text: the title is not repeated when the
						// post has no text of its own.
						if(title.equals(shareContent)){
							circleMedia.setTitle(title);
						}else{
							circleMedia.setTitle(title + "-" + shareContent);
						}
						circleMedia.setShareImage(new UMImage(mContext, ImageManager.getInstance(mContext).getCacheImage(content.getPicture())));
						circleMedia.setTargetUrl(url + "&t=" + title + "-" + shareContent);
						mController.setShareMedia(circleMedia);
						// Opened only after the plain text and both media objects are set.
						mController.openShare(mContext, false);
					}else{
						toLoginPage();
					}
					
				}
			});
			break;
		case 1:
			PraiseViewHolder praisesHolder = (PraiseViewHolder) convertView
					.getTag();
			List<PraisesResponse.PraisesItem> praisesItems = (List<PraisesResponse.PraisesItem>) mList
					.get(1);

			// With an empty list, the layout's visibility and count text are left as they are.
			if (praisesItems.size() > 0) {
				praisesHolder.zan_layout_left.setVisibility(View.VISIBLE);
				praisesHolder.zanCount.setText(praisesItems.size() + "");
			}

			// Cleared first, otherwise a reused row would pile up avatars from earlier binds.
			praisesHolder.zanAvatarList.removeAllViews();
			int num = praisesItems.size();
			// At most seven avatars: 12 praises show a count of "12" with seven avatars.
			if (praisesItems.size() > 7)
				num = 7;
			for (int i = 0; i < num; i++) {
				ImageView imageView = new ImageView(mContext);
				// Each avatar is a 30dp square with 5dp margins on all sides, converted to pixels
				// for the device density.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(mContext, 30),
						DensityUtil.dip2px(mContext, 30));
				int margin = DensityUtil.dip2px(mContext, 5);
				layoutParams.setMargins(margin, margin, margin, margin);
				imageView.setLayoutParams(layoutParams);
				ImageManager.getInstance(mContext).displayImage(imageView,
						praisesItems.get(i).getIcon(),
						R.drawable.default_picture_small,
						ImageManager.ImageStyle.Oval);
				praisesHolder.zanAvatarList.addView(imageView, layoutParams);
			}
			break;
		default:
			CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
			// position indexes mList directly, so comment rows start at list index 2.
			CommentsResponse.CommentsItem commentItem = (CommentsResponse.CommentsItem) mList.get(position);
			holder.comment_content.setText(commentItem.getContent());
			holder.nickname.setText(commentItem.getName() + ":");
			break;
		}
		return convertView;
	}

	/**
	 * Description: 根据最新的赞列表布局更新赞列表 <br>
	 * 
	 * @param praisedList
	 */
	public void updatePraises(List<PraisesResponse.PraisesItem> praisedList) {
		// Replaces the praise list's contents in place, keeping the same list object at index 1;
		// no notifyDataSetChanged call is made here.
		List<PraisesResponse.PraisesItem> list = (List<PraisesResponse.PraisesItem>) mList
				.get(1);
		list.clear();
		list.addAll(praisedList);
	}

	/**
	 * Description: 根据最新的评论列表更新评论列表 <br>
	 * 
	 * @param commentsList
	 */
	public void updateComments(List<CommentsResponse.CommentsItem> commentsList) {
		// Keeps the post and praise entries and drops every old comment; the list must already
		// hold at least two entries.
		Object contentObj = mList.get(0);
		Object praiseObj = mList.get(1);
		mList.clear();
		mList.add(contentObj);
		mList.add(praiseObj);
		mList.addAll(commentsList);
	}

	/**
	 * Description: 增量添加评论列表数据 <br>
	 * 
	 * @param moreCommentsList
	 */
	public void addComments(List<CommentsResponse.CommentsItem> moreCommentsList) {
		// Appends after the existing comments with no duplicate check, so passing the same page
		// twice shows it twice.
		mList.addAll(moreCommentsList);
	}

	/**
	 * Handles the add-praise response on behalf of the praise button.
	 */
	private class AddPraise implements HandleRequestInterface {

		@Override
		public void handleRequestResult(String jsonString) {
			BaseResponse baseResponse = GsonUtil.jsonToBean(jsonString,
					BaseResponse.class);
			// An unparsable reply (null) is treated like a failed one and shows the
			// already-praised toast.
			if (baseResponse != null && baseResponse.isSuccess()) {
				ToastUtil.show(mContext, "赞！");
				// On success the activity is told with message 1000.
				mHandler.sendEmptyMessage(1000);
			} else {
				ToastUtil.show(mContext, "您已经赞过了！");
			}
		}

		@Override
		public void handleNetworkUnavailable() {
			Toast.makeText(
					mContext,
					mContext.getResources()
							.getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void refreshFailed() {
			UserManager.getInstance(mContext).deleteUserInfo();//刷新失败,自动注销
			// Opens the login screen after the stored user data is deleted.
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Shared by the praise and share clicks when no logged-in user is found: shows a toast and
	 * opens LoginActivity.
	 */
	private void toLoginPage(){
		ToastUtil.show(mContext, "您还没有登录哦");
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}

}
