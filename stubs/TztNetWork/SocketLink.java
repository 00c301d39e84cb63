package TztNetWork;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the vendor's TztNetWork.SocketLink: the link to the broker's server. Each request
 * opens a TCP connection to the first address of the list that answers (see KeyValueStore for
 * the wire format); quit closes the open ones and refuses later requests.
 */
public class SocketLink {
	private final int port;
	final int linkType;
	private List addresses = new ArrayList();
	private final Set openSockets = new HashSet();
	private boolean quit;

	public SocketLink(Context context, String host, int port, int linkType) {
		this.port = port;
		this.linkType = linkType;
		setAddressList(host);
	}

	/** list: "host" or "host:port" entries separated by ',', ';', '|' or spaces; port defaults to the link's. */
	public synchronized void setAddressList(String list) {
		List parsed = new ArrayList();
		for (String item : (list == null ? "" : list).split("[,;| ]+")) {
			int colon = item.lastIndexOf(':');
			if (item.length() > 0)
				parsed.add(colon > 0 ? new InetSocketAddress(item.substring(0, colon), Integer.parseInt(item.substring(colon + 1)))
						: new InetSocketAddress(item, port));
		}
		addresses = parsed;
	}

	public synchronized void quit(Context context) {
		quit = true;
		for (Iterator it = openSockets.iterator(); it.hasNext();) {
			try {
				((Socket) it.next()).close();
			} catch (IOException ignored) {
			}
		}
		openSockets.clear();
	}

	/** Big-endian integer of len bytes at off (the 4-byte CRC trailer of a file). */
	public static int parseIntField(byte[] data, int off, int len) {
		int value = 0;
		for (int i = 0; i < len; i++)
			value = (value << 8) | (data[off + i] & 0xff);
		return value;
	}

	Socket connect() throws IOException {
		List list;
		synchronized (this) {
			if (quit)
				throw new IOException("link closed");
			list = addresses;
		}
		IOException failure = new IOException("no server address");
		for (Iterator it = list.iterator(); it.hasNext();) {
			Socket socket = new Socket();
			try {
				socket.connect((InetSocketAddress) it.next(), 5000);
				socket.setSoTimeout(30000);
				synchronized (this) {
					openSockets.add(socket);
				}
				return socket;
			} catch (IOException e) {
				socket.close();
				failure = e;
			}
		}
		throw failure;
	}

	synchronized void release(Socket socket) {
		openSockets.remove(socket);
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}
}
