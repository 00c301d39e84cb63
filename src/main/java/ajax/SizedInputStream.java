/*
 * DataInputStream whose available() always reports the size given at construction, however many
 * bytes have been read.
 */
package ajax;

import java.io.DataInputStream;
import java.io.InputStream;

class SizedInputStream  extends DataInputStream {
	final AjaxEngine owner;
	private final long size;

	SizedInputStream(AjaxEngine owner, InputStream ins, long size) {
		super(ins);
		this.owner = owner;
		this.size = size;
	}

	@Override
	public int available() {
		return (int) size;
	}
}
