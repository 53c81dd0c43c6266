/*
 * Signs text by hashing it with the key appended; for example, sign("a", "b") hashes "ab".
 */
package com.velvera.util;

public class MD5 {

	/**
	 * 签名：待签名串后接密钥再取MD5
	 */
	public static String sign(String text, String key) {
		return MD5Util.md5(text + key);
	}
}
