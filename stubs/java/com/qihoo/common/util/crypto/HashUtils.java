package com.qihoo.common.util.crypto;

import com.qihoo.common.utils.crypto.Md5Util;

/**
 * Stand-in for the larger program's hash helper: the MD5 hex of the text's UTF-8 bytes.
 */
public class HashUtils {

	public static String hash(String text) {
		return Md5Util.getMd5(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
