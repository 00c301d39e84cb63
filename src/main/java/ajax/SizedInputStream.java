package ajax;

import java.io.DataInputStream;
import java.io.InputStream;

class SizedInputStream  extends DataInputStream {
	final AjaxEngine owner;
	private final long size;

	SizedInputStream(AjaxEngine owner, InputStream ins, long sizeB) {
		super(ins);
		this.owner = owner;
		size = sizeB;
	}

	@Override
	public int available() {
		return (int) size;
	}
}
