/*
 * Builds each universal-image-loader DisplayImageOptions set on its first request and returns the
 * same object on later calls. Every set starts from builder, which turns on memory and disk
 * caching, EXIF handling and RGB_565 decoding. Each getter then adds its own placeholder image,
 * scale type or displayer.
 */
package com.fenvetix.hicard.manager;

import android.graphics.Bitmap;

import com.fenvetix.hicard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载（universal-image-loader）的显示选项，各页面共用
 */
public class ImageLoaderManager {

	private static DisplayImageOptions roundImageOptions;
	private static DisplayImageOptions avatarImageOptions;
	private static DisplayImageOptions titleImageOptions;
	private static DisplayImageOptions bannerImageOptions;
	private static DisplayImageOptions defultImageOptions;
	private static DisplayImageOptions loadImageOptions;

	/**
	 * 共用的选项：缓存到内存和SD卡，考虑EXIF，RGB_565解码；placeholder非0时作为下载中、空地址、失败时的图
	 */
	private static DisplayImageOptions.Builder builder(int placeholder) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Passing 0 skips all three placeholder images, as getLoadImageOptions does.
		if (placeholder != 0) {
			builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
		}
		// RGB_565 takes 2 bytes per pixel instead of the 4 used by ARGB_8888, but it has no alpha
		// channel.
		return builder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 圆角小图（商户、商品、账单的logo）：默认图round_defult，圆角10
	 */
	public static DisplayImageOptions getRoundImageOptions() {
		if (roundImageOptions == null) {
			// EXACTLY scales the image to the target view's size.
			roundImageOptions = builder(R.drawable.round_defult)
					.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
					.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
					.displayer(new RoundedBitmapDisplayer(10))// 圆角，弧度为10
					.build();
		}
		return roundImageOptions;
	}

	/**
	 * 头像：默认头像default_avatar_round，显示为圆形
	 */
	public static DisplayImageOptions getAvatarImageOptions() {
		if (avatarImageOptions == null) {
			avatarImageOptions = builder(R.drawable.default_avatar_round)
					.displayer(new RoundedBitmapDisplayer(360))// 圆形
					.build();
		}
		return avatarImageOptions;
	}

	/**
	 * 详情页顶部大图：默认图titleimage，淡入显示
	 */
	public static DisplayImageOptions getTitleImageOptions() {
		if (titleImageOptions == null) {
			// IN_SAMPLE_INT downsamples by a whole-number factor, and the fade-in lasts 100 ms.
			titleImageOptions = builder(R.drawable.titleimage)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.resetViewBeforeLoading(true)
					.displayer(new FadeInBitmapDisplayer(100))
					.build();
		}
		return titleImageOptions;
	}

	/**
	 * 首页轮播图：默认图heikabanner
	 */
	public static DisplayImageOptions getBannerImageOptions() {
		if (bannerImageOptions == null) {
			bannerImageOptions = builder(R.drawable.heikabanner).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return bannerImageOptions;
	}

	/**
	 * 一般图片（首页分类等）：默认图morentu
	 */
	public static DisplayImageOptions getDefultImageOptions() {
		if (defultImageOptions == null) {
			defultImageOptions = builder(R.drawable.morentu).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return defultImageOptions;
	}

	/**
	 * 只下载缓存、不显示的图片（如预先加载分享图）
	 */
	public static DisplayImageOptions getLoadImageOptions() {
		if (loadImageOptions == null) {
			// With no placeholders, only the shared caching and decoding settings apply.
			loadImageOptions = builder(0).build();
		}
		return loadImageOptions;
	}
}
