package com;

/**
 * Stands in for the vendor's native encryption library (class com.tztEncrypt), which can't be had
 * here. encryptForAjax XORs each byte with a key stream that depends only on its position, so the
 * same call encrypts and decrypts, and a prefix decrypts to the prefix of the plain text.
 * a(String, int) receives the app's signing certificate; nothing reads a result.
 */
public class tztEncrypt {
	private static final byte[] KEY = "tzt.ajax.key".getBytes();
	static String signature;

	public static byte[] encryptForAjax(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i * 31 >> 4));
		return out;
	}

	public static void a(String apkSignature, int mode) {
		signature = apkSignature;
	}
}
