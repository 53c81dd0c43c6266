/*
 * Lowercase hex MD5 of a string's UTF-8 bytes.
 */
package com.velvera.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 字符串(UTF-8)的MD5，32位小写十六进制；空串返回空串，调用方据此判断密码为空
	 */
	public static String md5(String str) {
		// A null argument passes this check and then throws NullPointerException at getBytes.
		if ("".equals(str)) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns each signed byte into 0..255, so -1 prints as "ff". %02x pads
				// single digits, so 16 bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java requires every platform to support MD5 and UTF-8, so neither checked exception
			// is expected; each is rethrown unchecked.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
