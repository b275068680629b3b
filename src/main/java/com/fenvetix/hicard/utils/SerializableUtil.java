/*
 * Turns a Serializable object into a one-line Base64 string using Java serialization, and str2Obj
 * turns it back; every failure reaches the caller as an IOException.
 */
package com.fenvetix.hicard.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字符串互转（Java序列化后Base64编码），用于把对象存入SharedPreferences
 */
public class SerializableUtil {

	/**
	 * 对象转字符串
	 * 
	 * @param obj
	 *            实现了Serializable的对象
	 * @return Base64字符串
	 * @throws IOException
	 *             对象不能序列化时
	 */
	public static String obj2Str(Object obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		try {
			oos.writeObject(obj);
			oos.flush();
		} finally {
			oos.close();
		}
		// The bytes are taken only after close, so everything the object stream buffered is
		// already in baos; NO_WRAP keeps the string on a single line.
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 字符串转对象，obj2Str的逆过程
	 * 
	 * @param str
	 *            obj2Str得到的字符串
	 * @return 对象
	 * @throws IOException
	 *             字符串不是序列化数据（StreamCorruptedException）或找不到对象的类时
	 */
	public static Object str2Obj(String str) throws IOException {
		byte[] bytes;
		try {
			bytes = Base64.decode(str, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			// Invalid Base64 is wrapped as IOException, the same as the other failures, so callers
			// need only one catch.
			throw new IOException(e);
		}
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return ois.readObject();
		} catch (ClassNotFoundException e) {
			// A class that cannot be found is wrapped as well; the finally block closes the stream
			// on every path.
			throw new IOException(e);
		} finally {
			ois.close();
		}
	}
}
