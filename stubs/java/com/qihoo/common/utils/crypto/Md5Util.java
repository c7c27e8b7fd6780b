package com.qihoo.common.utils.crypto;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the larger program's MD5 helper, on java.security.MessageDigest.
 */
public class Md5Util {

	/**
	 * The file's MD5 as 32 lowercase hex digits; null when it can't be read.
	 */
	public static String getFileMd5(File file) {
		try {
			return getMd5(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			return null;
		}
	}

	public static String getMd5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
