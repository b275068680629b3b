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
	 * 圆角小图（商户、商品、账单的logo）：默认图round_defult，圆角10
	 */
	public static DisplayImageOptions getRoundImageOptions() {
		if (roundImageOptions == null) {
			roundImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.round_defult) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.round_defult) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.round_defult) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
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
			avatarImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_avatar_round)
					.showImageForEmptyUri(R.drawable.default_avatar_round)
					.showImageOnFail(R.drawable.default_avatar_round)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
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
			titleImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.titleimage)
					.showImageForEmptyUri(R.drawable.titleimage)
					.showImageOnFail(R.drawable.titleimage)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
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
			bannerImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.heikabanner)
					.showImageForEmptyUri(R.drawable.heikabanner)
					.showImageOnFail(R.drawable.heikabanner)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return bannerImageOptions;
	}

	/**
	 * 一般图片（首页分类等）：默认图morentu
	 */
	public static DisplayImageOptions getDefultImageOptions() {
		if (defultImageOptions == null) {
			defultImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.morentu)
					.showImageForEmptyUri(R.drawable.morentu)
					.showImageOnFail(R.drawable.morentu)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return defultImageOptions;
	}

	/**
	 * 只下载缓存、不显示的图片（如预先加载分享图）
	 */
	public static DisplayImageOptions getLoadImageOptions() {
		if (loadImageOptions == null) {
			loadImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return loadImageOptions;
	}
}
