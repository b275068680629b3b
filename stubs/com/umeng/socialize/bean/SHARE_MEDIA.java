/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA (not served here): the platforms a share can go
 * to. The dynamics adapters remove RENREN, DOUBAN, TENCENT, QQ, QZONE and SINA from the panel;
 * the WeChat, Moments and SMS handlers add WEIXIN, WEIXIN_CIRCLE and SMS.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE, TENCENT, RENREN, DOUBAN, WEIXIN, WEIXIN_CIRCLE, SMS
}
