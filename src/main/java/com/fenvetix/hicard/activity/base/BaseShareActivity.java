/*
 * Base for screens that share content. It builds a share pop-up from share_layout with four
 * targets and a cancel button, and routes their clicks through onClick to shareInvite. Subclasses
 * fill the four share fields once their data arrives. shareInvite dismisses the pop-up, hands the
 * text, title, link and image to the Umeng social controller, and shares directly to the chosen
 * platform. Clicks with any other id pass on to BaseNetActivity.
 */
package com.fenvetix.hicard.activity.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenvetix.hicard.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 可分享的详情页继承此类：分享弹窗（微信、朋友圈、新浪微博、短信）
 */
public class BaseShareActivity extends BaseNetActivity {

	/** 分享链接、标题、图片、描述，由子类在数据返回后填入 */
	protected String shareUrl;
	protected String share_title;
	protected String share_img;
	protected String share_desc;

	/** 分享弹窗 */
	protected PopupWindow mPopupWindow;

	/**
	 * Each activity instance gets a controller from the factory under the "com.umeng.share" key.
	 */
	protected UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View shareView = LayoutInflater.from(this).inflate(R.layout.share_layout, null);
		shareView.findViewById(R.id.share_weixin).setOnClickListener(this);
		shareView.findViewById(R.id.share_friends).setOnClickListener(this);
		shareView.findViewById(R.id.share_sina).setOnClickListener(this);
		shareView.findViewById(R.id.share_sms).setOnClickListener(this);
		shareView.findViewById(R.id.share_cancel).setOnClickListener(this);
		// The window is focusable and gets a transparent background (color 0). A PopupWindow with
		// a non-null background closes on an outside touch or the back key.
		mPopupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin:
			// These type codes must match the switch in shareInvite: 0 WeChat, 1 Moments, 2 Sina,
			// 3 SMS.
			shareInvite(0);
			break;
		case R.id.share_friends:
			shareInvite(1);
			break;
		case R.id.share_sina:
			shareInvite(2);
			break;
		case R.id.share_sms:
			shareInvite(3);
			break;
		case R.id.share_cancel:
			mPopupWindow.dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * 分享到：0 微信，1 朋友圈，2 新浪微博，3 短信
	 */
	public void shareInvite(int type) {
		// The pop-up is dismissed first. Dismissing a window that is not showing has no effect, so
		// this also works when a subclass calls shareInvite from its own buttons.
		mPopupWindow.dismiss();
		// The description falls back to the title when it is empty: an empty description with the
		// title "Club" gives "Club".
		String content = TextUtils.isEmpty(share_desc) ? share_title : share_desc;
		// This general content is what the Sina and SMS branches share, with title and link joined
		// by a space. A field that is still null prints as "null".
		mController.setShareContent(share_title + " " + shareUrl);
		SHARE_MEDIA media;
		switch (type) {
		case 0:
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			weixinContent.setTitle(share_title);
			weixinContent.setTargetUrl(shareUrl);
			weixinContent.setShareImage(new UMImage(this, share_img));
			mController.setShareMedia(weixinContent);
			media = SHARE_MEDIA.WEIXIN;
			break;
		case 1:
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(content);
			circleMedia.setTitle(share_title);
			circleMedia.setTargetUrl(shareUrl);
			circleMedia.setShareImage(new UMImage(this, share_img));
			mController.setShareMedia(circleMedia);
			media = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case 2:
			media = SHARE_MEDIA.SINA;
			break;
		// Any type outside 0 to 2, such as 3 or 7, shares by SMS.
		default:
			media = SHARE_MEDIA.SMS;
			break;
		}
		// No listener is passed, so this screen is not told whether the share succeeded.
		mController.directShare(this, media, null);
	}
}
