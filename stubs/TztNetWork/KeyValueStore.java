package TztNetWork;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the vendor's TztNetWork.KeyValueStore: the key/values of a request or a reply,
 * looked up whatever the key's case. Values are bytes; strings are UTF-8.
 * Wire format of a message (request or reply, one each per TCP connection), big-endian as
 * DataOutputStream writes it: int action, int count, then count times (UTF key, int length, bytes).
 */
public class KeyValueStore {
	/** lower-case key -> StoreEntry */
	public Map entries = new LinkedHashMap();
	static boolean logEnabled;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	void set(String key, byte[] value) {
		entries.put(key.toLowerCase(Locale.CHINA), new StoreEntry(key, value));
	}

	void set(String key, String value) {
		set(key, (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
	}

	private byte[] value(String key) {
		StoreEntry entry = (StoreEntry) entries.get(key.toLowerCase(Locale.CHINA));
		return entry == null ? null : entry.value;
	}

	public String getString(String key) {
		return getStringOrDefault(key, "");
	}

	public String getStringOrDefault(String key, String defaultValue) {
		byte[] value = value(key);
		return value == null ? defaultValue : new String(value, StandardCharsets.UTF_8);
	}

	public byte[] getBytes(String key) {
		byte[] value = value(key);
		return value == null ? new byte[0] : value;
	}

	public int getInt(String key) {
		return getIntOrDefault(key, 0);
	}

	public int getIntOrDefault(String key, int defaultValue) {
		try {
			return Integer.parseInt(getStringOrDefault(key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void putInt(String key, int value) {
		set(key, Integer.toString(value));
	}

	static void write(DataOutputStream out, int action, KeyValueStore store) throws IOException {
		out.writeInt(action);
		out.writeInt(store.entries.size());
		for (Iterator it = store.entries.values().iterator(); it.hasNext();) {
			StoreEntry entry = (StoreEntry) it.next();
			out.writeUTF(entry.key);
			out.writeInt(entry.value.length);
			out.write(entry.value);
		}
		out.flush();
	}

	/** Reads one message into store and returns its action. */
	static int read(DataInputStream in, KeyValueStore store) throws IOException {
		int action = in.readInt();
		for (int count = in.readInt(); count > 0; count--) {
			String key = in.readUTF();
			byte[] value = new byte[in.readInt()];
			in.readFully(value);
			store.set(key, value);
		}
		return action;
	}
}
