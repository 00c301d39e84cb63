package cn.com.brivotia.mobile.android.otp;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * TOTP(RFC 6238)：以当前时间步长为计数的HOTP(RFC 4226, HMAC-SHA1)
 */
public class TOTPUtil {

	/**
	 * 生成TOTP随机密码
	 * @param key 种子密钥字节
	 * @param digits 密码位数
	 * @param stepSeconds 时间步长(秒)
	 * @return digits位10进制密码，不足位数前补0
	 */
	public static String generateTOTP(byte[] key, int digits, int stepSeconds) throws Exception {
		long t = System.currentTimeMillis() / 1000 / stepSeconds;
		byte[] counter = new byte[8];
		for (int i = 7; i >= 0; i--) {
			counter[i] = (byte) t;
			t >>>= 8;
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		byte[] h = mac.doFinal(counter);
		// 动态截取
		int o = h[h.length - 1] & 0x0F;
		int bin = ((h[o] & 0x7F) << 24) | ((h[o + 1] & 0xFF) << 16)
				| ((h[o + 2] & 0xFF) << 8) | (h[o + 3] & 0xFF);
		long mod = 1;
		for (int i = 0; i < digits; i++) {
			mod *= 10;
		}
		StringBuffer otp = new StringBuffer(Long.toString(bin % mod));
		while (otp.length() < digits) {
			otp.insert(0, '0');
		}
		return otp.toString();
	}
}
