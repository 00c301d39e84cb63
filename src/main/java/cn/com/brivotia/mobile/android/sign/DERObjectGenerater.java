/*
 * Builds DER byte sequences for certificate-style structures through DERUtil: algorithm
 * identifiers, distinguished names and extension lists. Each builder encodes the children first,
 * joins them with DERUtil.connect, then wraps the result with DERUtil.generateDERCode under an
 * outer tag. The class keeps no instance state, so one instance can build any number of
 * structures.
 */
package cn.com.brivotia.mobile.android.sign;

import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

/**
 * 根据DERUtil的基本接口组装，生成特定条件的DER编码。
 * <p>PKCS#7有6种内容类型：data、signedData、envelopedData、signEnvelopedData、digestedData和encryptedData
 */
public class DERObjectGenerater {
	
	/**
	 * PKCS7 DATA类型前缀，后面需要加上octet编码的数据
	 */
	public static final byte[] OID_PKCS7_DATA = {0x06,0x09,0x2A,(byte) 0x86,0x48,(byte) 0x86,(byte) 0xF7,0x0D,0x01,0x07,0x01};
	
	/**
	 * PKCS7 SignedData类型前缀，后面需要加上对象
	 */
	public static final byte[] OID_PKCS7_SIGNEDDATA = {0x06,0x09,0x2A,(byte) 0x86,0x48,(byte) 0x86,(byte) 0xF7,0x0D,0x01,0x07,0x02};

	/**
	 * PKCS7 EnvelopedData类型前缀，后面需要加上对象
	 */
	public static final byte[] OID_PKCS7_ENVELOPEDDATA = {0x06,0x09,0x2A,(byte) 0x86,0x48,(byte) 0x86,(byte) 0xF7,0x0D,0x01,0x07,0x03};

	/**
	 * PKCS7 SignedandEnvelopedData类型前缀，后面需要加上对象
	 */
	public static final byte[] OID_PKCS7_SIGNEDANDENVELOPEDDATA = {0x06,0x09,0x2A,(byte) 0x86,0x48,(byte) 0x86,(byte) 0xF7,0x0D,0x01,0x07,0x04};

	/**
	 * PKCS7 DigestedData类型前缀，后面需要加上对象
	 */
	public static final byte[] OID_PKCS7_DIGESTEDDATA = {0x06,0x09,0x2A,(byte) 0x86,0x48,(byte) 0x86,(byte) 0xF7,0x0D,0x01,0x07,0x05};

	/**
	 * PKCS7 EncryptedData类型前缀，后面需要加上对象
	 */
	public static final byte[] OID_PKCS7_ENCRYPTEDDATA = {0x06,0x09,0x2A,(byte) 0x86,0x48,(byte) 0x86,(byte) 0xF7,0x0D,0x01,0x07,0x06};

	/**
	 * 将单个扩展域封装成SEQUENCE格式
	 * @param extension 扩展域对象
	 * @return 扩展域DER数据
	 */
	private byte[] generateExtension(Extension extension){
		//ASN1格式组装
		byte[] extensionDER=DERUtil.generateDERCode(0x06, DERUtil.oid2ASN1(extension.getOid()));
		// The critical flag is encoded only when true; a non-critical extension leaves the field
		// out, as DER omits default values.
		if(extension.isCritical()){
			extensionDER=DERUtil.connect(extensionDER, DERUtil.DERTRUE);
		}
		// The value is appended without any wrapping, so the caller must supply its complete
		// encoding, tag included.
		extensionDER=DERUtil.connect(extensionDER, extension.getValue());
		//生成extension
		extensionDER=DERUtil.generateDERCode(0x30, extensionDER);
		return extensionDER;
	}
	
	/**
	 * 根据OID生成算法标识符部分数据 
	 * @param oid  OID
	 * @return 算法标识符
	 */
	public byte[] generateAlgorithmIdentifier(String oid){
		if(oid!=null){
			byte[] oidDER=DERUtil.generateDERCode(0x06, DERUtil.oid2ASN1(oid));
	    	// A SEQUENCE holding the OID element followed by DERUtil.DERNULL as parameters; a null
	    	// oid yields null instead of an exception.
	    	return DERUtil.generateDERCode(0x30, DERUtil.connect(oidDER, DERUtil.DERNULL));
		}else{
			return null;
		}
	}
	
	/** 
	 * 把标识名称转换成DER编码的数据
	 * 
	 * @param dn 标识名称DN文本 
	 * @return 标识名称DER数据
	 */
	public byte[] generateDN(String dn){
		// X500Principal parses the DN text and throws IllegalArgumentException if the text is
		// malformed.
		return new X500Principal(dn).getEncoded();
	}
	
	/**
	 * 把扩展域集合组装成扩展域序列格式数据，外层使用上下文tag 0xA3
	 * @param list 包含扩展域对象的List对象
	 * @return 扩展域序列数据
	 */
	public byte[] generateExtensions(ArrayList list){
		byte[] exts=new byte[0];
		Extension extension;
		// Extensions are encoded and appended in list order; each item must be an Extension or a
		// ClassCastException follows. An empty list still produces an empty SEQUENCE.
		for(int i=0,size=list.size();i<size;i++){
			extension=(Extension)list.get(i);
			exts=DERUtil.connect(exts, generateExtension(extension));
		}
		//SEQUENCE
		exts=DERUtil.generateDERCode(0x30, exts);
		// Context-specific constructed tag 3 wraps the SEQUENCE.
		exts=DERUtil.generateDERCode(0xA3, exts);
    	return exts;
	}

}
