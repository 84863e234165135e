/*
 * Computes MD5 digests, either as raw bytes or as a 32-character hex string in upper case or, on
 * request, lower case.
 */
package com.midalor.hxxy.util;

// MD5摘要工具类
public final class MD5 {

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
		'9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static byte[] encode(byte[] bytes) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(bytes);
			return md.digest();
		} catch (Exception e) {
			// If no MD5 provider is available, the input itself comes back undigested.
			return bytes;
		}
	}

	/**
	 * 对字符串str使用MD5算法，并且转换成16进制方式返回（大写）
	 */
	public static String digest(String str) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(str.getBytes("utf-8"));
			byte[] b = md.digest();
			return toHex(b);
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * isLower 是否输出小写
	 */
	public static String digest(String str,boolean isLower) {
		if (isLower) {
			return digest(str).toLowerCase();
		}else {
			return digest(str);
		}
	}


	private static String toHex(byte[] b) {
		char[] buff = new char[b.length * 2];
		int index = 0;
		for (byte c : b) {
			// The byte is sign-extended to int, so the 0x0f mask keeps only the high nibble; e.g.
			// byte -1 (0xFF) gives 'F' twice, and a 16-byte digest fills 32 chars.
			buff[index++] = hexDigits[(c >>> 4) & 0x0f];
			buff[index++] = hexDigits[c & 0x0f];
		}
		return new String(buff);
	}

	public static void main(String[] args) {
		System.out.println(MD5.digest("123456"));
	}
}
