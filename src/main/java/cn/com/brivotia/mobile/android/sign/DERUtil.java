package cn.com.brivotia.mobile.android.sign;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * DER编码的基本接口："类型--长度--数据"的组装与解析，OID的编码与解码。
 */
public class DERUtil {

	/**
	 * DER编码的NULL
	 */
	public static final byte[] DERNULL = {0x05, 0x00};

	/**
	 * DER编码的BOOLEAN TRUE
	 */
	public static final byte[] DERTRUE = {0x01, 0x01, (byte) 0xFF};

	/**
	 * 组装DER编码：类型 + 长度 + 数据。长度小于128用短格式，否则用长格式(0x81..)
	 * @param tag 类型
	 * @param content 数据
	 * @return DER编码
	 */
	public static byte[] generateDERCode(int tag, byte[] content) {
		int len = content.length;
		if (len < 0x80) {
			return connect(new byte[] {(byte) tag, (byte) len}, content);
		}
		int n = 0;
		for (int l = len; l > 0; l >>>= 8) {
			n++;
		}
		byte[] head = new byte[2 + n];
		head[0] = (byte) tag;
		head[1] = (byte) (0x80 | n);
		for (int i = 0; i < n; i++) {
			head[1 + n - i] = (byte) (len >>> (8 * i));
		}
		return connect(head, content);
	}

	/**
	 * 连接两段数据，返回新数组，不改变参数
	 */
	public static byte[] connect(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/**
	 * 解析offset处的DER数据块头
	 * @param der DER编码数据
	 * @param offset 数据块起始点
	 * @return 数据块头对象
	 */
	public static DERHead parseDERHead(byte[] der, int offset) {
		DERHead head = new DERHead();
		head.setType(der[offset]);
		byte detail = der[offset + 1];
		head.setLengthDetail(detail);
		int n = (detail & 0x80) == 0 ? 0 : detail & 0x7F;
		byte[] length;
		int len = 0;
		if (n == 0) {
			length = new byte[] {detail};
			len = detail;
		} else {
			length = new byte[n];
			System.arraycopy(der, offset + 2, length, 0, n);
			for (int i = 0; i < n; i++) {
				len = (len << 8) | (length[i] & 0xFF);
			}
		}
		head.setLength(length);
		head.setLengthInt(len);
		head.setLengthOfHead(2 + n);
		return head;
	}

	/**
	 * 点分OID转为OID的内容字节(不含类型和长度)
	 * @param dottedOid 如1.2.840.113549.1.1.1
	 */
	public static byte[] oid2ASN1(String dottedOid) {
		String[] arcs = dottedOid.trim().split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 1; i < arcs.length; i++) {
			BigInteger arc = new BigInteger(arcs[i]);
			if (i == 1) {
				arc = arc.add(BigInteger.valueOf(40L * Integer.parseInt(arcs[0])));
			}
			for (int g = Math.max(1, (arc.bitLength() + 6) / 7) - 1; g >= 0; g--) {
				int b = arc.shiftRight(7 * g).intValue() & 0x7F;
				out.write(g > 0 ? b | 0x80 : b);
			}
		}
		return out.toByteArray();
	}

	/**
	 * OID的内容字节转为点分OID
	 */
	public static String ASN12OID(byte[] content) {
		StringBuffer sb = new StringBuffer();
		BigInteger arc = BigInteger.ZERO;
		for (int i = 0; i < content.length; i++) {
			arc = arc.shiftLeft(7).or(BigInteger.valueOf(content[i] & 0x7F));
			if ((content[i] & 0x80) != 0) {
				continue;
			}
			if (sb.length() == 0) {
				int first = arc.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : arc.intValue() / 40;
				sb.append(first).append('.').append(arc.subtract(BigInteger.valueOf(40L * first)));
			} else {
				sb.append('.').append(arc);
			}
			arc = BigInteger.ZERO;
		}
		return sb.toString();
	}
}
