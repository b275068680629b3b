/*
 * encryt keeps no state between calls and builds a new Cipher each time, so calls do not share
 * cipher state. Any exception during encryption is printed and turns into a null return, which
 * callers must handle.
 */
package com.fenvetix.hicard.net;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * 请求参数加密：参数 -> JSON对象 -> 3DES(DESede/ECB/PKCS5Padding) -> Base64，
 * 结果作为唯一的表单字段param提交。
 */
public class DES3 {

	/**
	 * 3DES密钥（24个字符），与服务端相同
	 */
	public static final String SECRET_KEY = "YOUR_DES3_SECRET_KEY_XXX";

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * 加密请求参数
	 * 
	 * @param params
	 *            请求参数，按加入顺序写成{name: value}，重名时后加入的值覆盖先前的值
	 * @return Base64字符串（标准字母表，不换行）；加密失败时为null
	 */
	public static String encryt(List<NameValuePair> params) {
		JsonObject json = new JsonObject();
		for (NameValuePair pair : params) {
			// Values are added as JSON strings, and a null value is added as JSON null.
			json.addProperty(pair.getName(), pair.getValue());
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(UTF_8), ALGORITHM));
			// PKCS5 padding fills whole 8-byte blocks: 10 bytes of JSON give 16 encrypted bytes,
			// which become 24 Base64 characters.
			byte[] encrypted = cipher.doFinal(json.toString().getBytes(UTF_8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
