/*
 * Turns a URL into the 32-character lowercase hex MD5 of its UTF-8 bytes. If the digest fails, it
 * falls back to the shorter hex of String.hashCode.
 */
package jp.co.weltalin.android.common.apn;

import java.security.MessageDigest;

/**
 * URL からキャッシュファイル名用のハッシュ値(MD5 の16進文字列)を作る
 */
public class UrlHasher {
	public static String hash(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(url.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 と UTF-8 は必ず存在する
			return Integer.toHexString(url.hashCode());
		}
	}
}
