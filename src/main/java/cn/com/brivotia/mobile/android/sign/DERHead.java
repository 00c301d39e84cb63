/*
 * Holds the parsed header of one DER type-length-value element: tag byte, content length, raw
 * length bytes, a detail byte and the header's size. Only plain getters and setters, with no
 * checks. DERSegment adds lengthOfHead and lengthInt to find where an element ends.
 */
package cn.com.brivotia.mobile.android.sign;

/**
 * DER编码的"类型--长度--数据"的头部结构对象，详细说明请参考DER编码定义。
 */
public class DERHead {

	private byte type;

	private int lengthInt;

	private byte lengthDetail;

	private byte[] length;

	private int lengthOfHead;

	
	public byte[] getLength() {
		return length;
	}

	public byte getLengthDetail() {
		return lengthDetail;
	}

	public int getLengthInt() {
		return lengthInt;
	}

	public int getLengthOfHead() {
		return lengthOfHead;
	}

	public byte getType() {
		return type;
	}

	public void setLength(byte[] length) {
		this.length = length;
	}

	public void setLengthDetail(byte lengthDetail) {
		this.lengthDetail = lengthDetail;
	}

	public void setLengthInt(int lengthInt) {
		this.lengthInt = lengthInt;
	}

	public void setLengthOfHead(int lengthOfHead) {

		this.lengthOfHead = lengthOfHead;
	}

	public void setType(byte type) {

		this.type = type;
	}

}
