package TztNetWork;

/** Stands in for the vendor's TztNetWork.StoreEntry: one key (as written) and its value. */
public class StoreEntry {
	public String key;
	public byte[] value;

	public StoreEntry(String key, byte[] value) {
		this.key = key;
		this.value = value;
	}
}
