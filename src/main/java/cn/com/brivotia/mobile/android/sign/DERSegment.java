/*
 * Wraps a byte array holding one or more consecutive DER elements and lets callers walk them by
 * position, with a cursor, or by stripping the outer header. Header parsing goes through
 * DERUtil.parseDERHead, and each element's size is taken as header length plus content length. The
 * first element's header is cached in head, and children built here receive their already-parsed
 * header. A typical walk calls getInnerDERSegment on a SEQUENCE, then nextDERSegment while
 * hasMoreDERSegment is true.
 */
package cn.com.brivotia.mobile.android.sign;

/**
 * <p>DER数据块对象，自动处理DER编码格式</p>
 */
public class DERSegment implements DERObject {

	/**
	 * 该DER编码的数据块
	 */
	private byte[] der;

	/**
	 * 下一个数据块的起始点
	 */
	private int indexNow = 0;

	/**
	 * 数据块头
	 */
	private DERHead head;

	/**
	 * 使用byte[]的DER编码数据构造DER数据块对象
	 * 
	 * @param der
	 *            byte[]的DER编码数据
	 */
	public DERSegment(byte[] der) {
		this.der = der;
	}

	/**
	 * 获取数据块头对象
	 * 
	 * @return DERHead对象
	 */
	public DERHead getDERHead() {
		// Parsed lazily from offset 0 once, then cached.
		if (head != null) {
			return head;
		} else {
			head = DERUtil.parseDERHead(der, 0);
			return head;
		}
		
	}

	/**
	 * <p>获取第index个DER数据块对象</p>
	 * <p>例：数据块D1D2D3D4依次占D1,D2,D3,D4个字节。调用getDERSegment(2)会获取D3数据块的数据</p>
	 * @param index 第index个
	 * @return DERSegment对象
	 */
	public DERSegment getDERSegment(int index) {
		int count = 0;
		int offset = 0;
		DERHead head = null;
		// Skips index elements by adding each one's header and content size to offset; index 2
		// skips two elements and parses the third.
		while (count < index) {
			head = DERUtil.parseDERHead(der, offset);
			offset += head.getLengthOfHead() + head.getLengthInt();
			count++;
		}

		head = DERUtil.parseDERHead(der, offset);
		byte[] segmentDer = new byte[head.getLengthInt()
				+ head.getLengthOfHead()];
		System.arraycopy(der, offset, segmentDer, 0, segmentDer.length);
		DERSegment segment = new DERSegment(segmentDer);
		// Hands over the header already parsed so the child does not parse it again.
		segment.setDERHead(head);
		return segment;
	}

	@Override
	public byte[] getEncoded() {
		// Returns the internal array itself, so changing it changes this segment.
		return der;
	}

	/**
	 * 获取里层(即去除最外层DER编码包装后)的DER数据块对象。
	 * 
	 * @return 里层DERSegment对象
	 */
	public DERSegment getInnerDERSegment() {
		// The new segment starts with its cursor at 0 and no cached header.
		return new DERSegment(getInnerData());
	}

	/**
	 * 去除最外层DER编码包装后的DER数据byte[]数据，效果等同于getInnerDERSegment().getEncoded()，
	 * 但getInnerData()比较快捷简单
	 * 
	 * @return byte[]
	 */
	public byte[] getInnerData() {
		if (head == null) {
			head = DERUtil.parseDERHead(der, 0);
		}
		// Content starts right after the header; for 30 03 02 01 05 the header is 2 bytes long and
		// the result is 02 01 05.
		byte[] innerDer = new byte[head.getLengthInt()];
		System.arraycopy(der, head.getLengthOfHead(), innerDer, 0, innerDer.length);
		return innerDer;
	}

	/**
	 * 获取数据块类型数据
	 * 
	 * @return 类型类型
	 */
	public byte getType() {
		// Reads the first byte directly, without parsing the header.
		return der[0];
	}

	/**
	 * <p>判断该数据是否还有后续的DER数据块（可供nextDERSegment()方法调用）</p> 本方法常用于遍历DERObject对象包含的DERObject对象集合
	 * 
	 * @return true：还有后续的数据块；false:没有后续数据块
	 */
	public boolean hasMoreDERSegment() {
		// The cursor starts at 0, so on a new segment this walks the elements of der itself, not
		// the content inside the first element.
		if (indexNow < der.length) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取紧接着的下一个DER数据对象
	 * @return 下一个DER数据对象
	 */
	public DERSegment nextDERSegment(){
		DERHead head = DERUtil.parseDERHead(der, indexNow);
		byte[] segmentDer = new byte[head.getLengthInt()
				+ head.getLengthOfHead()];
		System.arraycopy(der, indexNow, segmentDer, 0, segmentDer.length);
		// Moves the cursor past the whole element, header included.
		indexNow += segmentDer.length;
		DERSegment segment = new DERSegment(segmentDer);
		segment.setDERHead(head);
		return segment;
	}

	/**
	 * 设置数据块头
	 * 
	 * @param head
	 *            数据块头
	 */
	public void setDERHead(DERHead head) {
		this.head = head;
	}

	/**
	 * 设置下一个数据块的起始点
	 * 
	 * @param indexNow
	 *            下一个数据块的起始点
	 */
	public void setIndex(int indexNow) {
		// The value must fall on an element boundary, because nextDERSegment parses a header at
		// that position.
		this.indexNow = indexNow;
	}

	/**
	 * 获取从第subIndex个子数据块开始直到末尾的数据块
	 * 
	 * @param subIndex
	 *            子数据块序号
	 * @return 子数据块
	 */
	public DERSegment subDERSegment(int subIndex) {
		int count = 0;
		int offset = 0;
		DERHead head = null;
		// Uses the same skip loop as getDERSegment, but then copies everything from offset to the
		// end, which may hold several elements; subIndex 0 copies the whole array.
		while (count < subIndex) {
			head = DERUtil.parseDERHead(der, offset);
			offset += head.getLengthOfHead() + head.getLengthInt();
			count++;
		}
		byte[] restDer = new byte[der.length - offset];
		System.arraycopy(der, offset, restDer, 0, restDer.length);
		return new DERSegment(restDer);
	}

}
