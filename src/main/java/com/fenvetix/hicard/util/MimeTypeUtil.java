/*
 * Maps file-name suffixes to MIME type strings through a static table that is filled once when the
 * class loads. getMineType is a plain lookup and does not parse file names.
 */
package com.fenvetix.hicard.util;

import java.util.HashMap;

public class MimeTypeUtil {
	/**
	 * Keys are lower-case and include the leading dot; several suffixes share one type, so ".mp2"
	 * and ".mp3" both give "audio/x-mpeg".
	 */
	private static HashMap<String, String> mimeTypes = new HashMap<String, String>();
	static {
		mimeTypes.put(".3gp", "video/3gpp");
		mimeTypes.put(".apk", "application/vnd.android.package-archive");
		mimeTypes.put(".asf", "video/x-ms-asf");
		mimeTypes.put(".avi", "video/x-msvideo");
		mimeTypes.put(".bin", "application/octet-stream");
		mimeTypes.put(".bmp", "image/bmp");
		mimeTypes.put(".c", "text/plain");
		mimeTypes.put(".class", "application/octet-stream");
		mimeTypes.put(".conf", "text/plain");
		mimeTypes.put(".cpp", "text/plain");
		mimeTypes.put(".doc", "application/msword");
		mimeTypes.put(".exe", "application/octet-stream");
		mimeTypes.put(".gif", "image/gif");
		mimeTypes.put(".gtar", "application/x-gtar");
		mimeTypes.put(".gz", "application/x-gzip");
		mimeTypes.put(".h", "text/plain");
		mimeTypes.put(".htm", "text/html");
		mimeTypes.put(".html", "text/html");
		mimeTypes.put(".jar", "application/java-archive");
		mimeTypes.put(".java", "text/plain");
		mimeTypes.put(".jpeg", "image/jpeg");
		mimeTypes.put(".jpg", "image/jpeg");
		mimeTypes.put(".js", "application/x-javascript");
		mimeTypes.put(".log", "text/plain");
		mimeTypes.put(".m3u", "audio/x-mpegurl");
		mimeTypes.put(".m4a", "audio/mp4a-latm");
		mimeTypes.put(".m4b", "audio/mp4a-latm");
		mimeTypes.put(".m4p", "audio/mp4a-latm");
		mimeTypes.put(".m4u", "video/vnd.mpegurl");
		mimeTypes.put(".m4v", "video/x-m4v");
		mimeTypes.put(".mov", "video/quicktime");
		mimeTypes.put(".mp2", "audio/x-mpeg");
		mimeTypes.put(".mp3", "audio/x-mpeg");
		mimeTypes.put(".mp4", "video/mp4");
		mimeTypes.put(".mpc", "application/vnd.mpohun.certificate");
		mimeTypes.put(".mpe", "video/mpeg");
		mimeTypes.put(".mpeg", "video/mpeg");
		mimeTypes.put(".mpg", "video/mpeg");
		mimeTypes.put(".mpg4", "video/mp4");
		mimeTypes.put(".mpga", "audio/mpeg");
		mimeTypes.put(".msg", "application/vnd.ms-outlook");
		mimeTypes.put(".ogg", "audio/ogg");
		mimeTypes.put(".pdf", "application/pdf");
		mimeTypes.put(".png", "image/png");
		mimeTypes.put(".pps", "application/vnd.ms-powerpoint");
		mimeTypes.put(".ppt", "application/vnd.ms-powerpoint");
		mimeTypes.put(".prop", "text/plain");
		mimeTypes.put(".rar", "application/x-rar-compressed");
		mimeTypes.put(".rc", "text/plain");
		mimeTypes.put(".rmvb", "audio/x-pn-realaudio");
		mimeTypes.put(".rtf", "application/rtf");
		mimeTypes.put(".sh", "text/plain");
		mimeTypes.put(".tar", "application/x-tar");
		mimeTypes.put(".tgz", "application/x-compressed");
		mimeTypes.put(".txt", "text/plain");
		mimeTypes.put(".wav", "audio/x-wav");
		mimeTypes.put(".wma", "audio/x-ms-wma");
		mimeTypes.put(".wmv", "audio/x-ms-wmv");
		mimeTypes.put(".wps", "application/vnd.ms-works");
		mimeTypes.put(".xml", "text/xml");
		// This second put for ".xml" replaces the earlier "text/xml", so lookups return
		// "text/plain".
		mimeTypes.put(".xml", "text/plain");
		mimeTypes.put(".z", "application/x-compress");
		mimeTypes.put(".zip", "application/zip");
	}

	public static String getMineType(String suffix) {
		// Matching is exact and case-sensitive. ".png" gives "image/png", while "png", ".PNG" or
		// any unlisted suffix gives null. Callers must pass the dotted suffix: taking the text
		// from the last '.' in "photo.jpg" gives ".jpg", which maps to "image/jpeg".
		return mimeTypes.get(suffix);
	}
}
