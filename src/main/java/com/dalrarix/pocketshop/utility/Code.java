/*
 * Hashes text with MD5 into hex, and builds an access token by hashing twice from a mobile number,
 * password and user id.
 */
package com.dalrarix.pocketshop.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Code {

	public static String CodeMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, giving "FF". Each
				// byte yields two uppercase digits, 32 in all.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static String accessToken(String mobile, String password,
			String userid) {
		// Token = lowercase MD5(lowercase MD5(mobile + password) + userid). A server computing the
		// same value must use the same order and the same lowercasing.
		return CodeMD5(CodeMD5(mobile + password).toLowerCase() + userid)
				.toLowerCase();
	}
}
