package com.belrifen.lib.softencryption;

/**
 * 密钥升级申请的日期加解密库
 *
 */
public class BelriFenEncryptor {

	
	static {
		System.loadLibrary("BelriFen");
	}
	
	/**
	 * 日期加密
	 *
	 * @param yyyy_MM_dd 日期格式（yyyy-MM-dd）
	 * @return 返回加密之后的日期格式（yyyy-MM-dd）
	 */
	public native String encryptDate(String yyyy_MM_dd);

	/**
	 * 日期解密
	 *
	 * @param codeYyyy_MM_dd 加密之后的日期格式（yyyy-MM-dd）
	 * @return 返回明文的日期格式（yyyy-MM-dd）
	 */
	public native String decryptDate(String codeYyyy_MM_dd);
}
