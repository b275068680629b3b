package com.fenvetix.hicard.discount.bean;

/**
 * Constants values.
 */
public class CustomConstants {

	/**
	 * Common SharedPrefrences name.
	 */
	public static final String PREF_TEMP_IMAGES = "pref_temp_images";

	/**
	 * Upper limit on images that may be chosen at once.
	 */
	public static final int MAX_IMAGE_SIZE = 9;

	//app 名称，与本项目存在于终端的其他App进行区别
	public static final String APPLICATION_NAME = "myApp";

}
