package com.zalravel.tzt.android.config;

/**
 * 把给定的字节解码为字符串，如果出现任何错误，总是返回空字符串。
 */
public class BytesDecoder {
	/**
	 * 给定的字节解码为字符串，如果出现任何错误，总是返回空字符串。
	 * @exam 给定一个字节数组buf，长度为10，想从buf中解码前5个字节为 Gbk的字符串，可以调用BytesDecoder.decodeGbk(buf, 0, 5);
	 * @param buf 	字节数组
	 * @param offset buf的偏移量
	 * @param length 要解码的字节数，偏移量+长度 应该不大于buf的长度
	 * @return Gbk 字符串
	 */
	public static String decodeGbk(byte[] buf, int offset, int length) {
		try{
			// The bound check only guards the upper end; a negative offset or length reaches the
			// String constructor, which throws and is swallowed here.
			if(buf != null && offset+length <= buf.length)
				return new String(buf, offset, length, "GBK");
		}catch(Exception e){
		}
		return "";
	}
	/**
	 * 给定的字节解码为指定字符编码的字符串，如果出现任何错误，总是返回空字符串。
	 * @exam 给定一个字节数组buf，长度为10，想从buf中解码前5个字节为 Gbk的字符串，可以调用decode(buf, 0, 5,"GBK");
	 * @param buf 	字节数组
	 * @param offset buf的偏移量
	 * @param length 要解码的字节数，偏移量+长度 应该不大于buf的长度
	 * @param encoding 字符编码
	 * @return 指定字符编码的 字符串
	 */
	public static String decode(byte[] buf, int offset, int length, String encoding) {
		try{
			// Same rule as decodeGbk; an unknown encoding name also lands in the catch and yields
			// "".
			if(buf != null && offset+length <= buf.length){
				return new String(buf, offset, length, encoding);
			}
		}catch(Exception e){
		}
		return "";
	}
}
