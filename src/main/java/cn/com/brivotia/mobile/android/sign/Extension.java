package cn.com.brivotia.mobile.android.sign;

/**
 * 证书扩展域对象：OID、是否关键、扩展值(完整的OCTET STRING编码)
 */
public class Extension {

	private String oid;

	private boolean critical;

	private byte[] value;

	public Extension(String oid, boolean critical, byte[] value) {
		this.oid = oid;
		this.critical = critical;
		this.value = value;
	}

	public String getOid() {
		return oid;
	}

	public boolean isCritical() {
		return critical;
	}

	public byte[] getValue() {
		return value;
	}
}
