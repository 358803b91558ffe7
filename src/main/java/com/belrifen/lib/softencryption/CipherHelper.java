package com.belrifen.lib.softencryption;

import com.belrifen.lib.crypto.sm.ByteUtils;
import com.belrifen.lib.crypto.sm.SmCryptoUtils;
import com.belrifen.lib.util.DigestUtil;

import org.bouncycastle.util.encoders.Hex;

import java.io.IOException;

/**
 * 加密帮助类
 *
 */
public class CipherHelper {

	/**
	 * SM4解密方法
	 */
	public String decrypt(String source,String key){
		//1.传入的数据转换成二进制
		byte[] inbt = ByteUtils.hexToBytes(source);
		//2.取出本次会话的KEY
		byte[] dWKey = Hex.encode(ByteUtils.parseHex(key));
		String sessionKey = new String(dWKey);
		byte[] bSrc = new byte[0];//初始化了一个数据变量
		try {
			//3.进行解密
			bSrc = SmCryptoUtils.sign(ByteUtils.parseHex(crdInitVec), Hex.decode(sessionKey.getBytes()), inbt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		//4.转换成16进制并返回
		return ByteUtils.bytesToHex(bSrc);
	}

	/**
	 * SM4解密与验签方法
	 */
	public String decrypt(String source,String signAPP,String sign,String vKey, String pKey){
		String sRetData = source+sign+signAPP;

		//1.传入的数据转换成二进制
		byte[] inbt = ByteUtils.hexToBytes(sRetData);
		//2.取出本次会话的KEY
		byte[] dWKey = Hex.encode(ByteUtils.parseHex(vKey));
		String sessionKey = new String(dWKey);
		byte[] bSrc = new byte[0];
		try {
			//3.进行解密
			bSrc = SmCryptoUtils.sign(ByteUtils.parseHex(crdInitVec), Hex.decode(sessionKey.getBytes()), inbt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		//4.拼接签名结果
		String signCell = "15" + ByteUtils.bytesToHex(bSrc);
		// 5.对公钥进行处理
		String hPuk = pKey.substring(2, pKey.length());
		byte[] bp = ByteUtils.parseHex(hPuk);
		String pukcell = new String(Hex.encode(bp));
		boolean verified = false;
		try {
			//6.用SM2签名校验
			verified = SmCryptoUtils.verifySignature(ByteUtils.parseHex(crdInitVec),
					Hex.decode(pukcell.getBytes()), inbt, bSrc);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!verified) {
			return "";
		}

		return sRetData + signCell;
	}

	/**
	 * SM2签名校验
	 */
	public boolean verify(String source, String sign, String pKey) {
		byte[] inbt = ByteUtils.hexToBytes(source);
		String pukcell = new String(Hex.encode(ByteUtils.parseHex(pKey)));
		byte[] signBytes = ByteUtils.parseHex(sign);
		boolean verified = false;
		try {
			verified = SmCryptoUtils.verifySignature(ByteUtils.parseHex(crdInitVec),
					Hex.decode(pukcell.getBytes()), inbt, signBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return verified;
	}

    private static final String crdInitVec = "31323334353637383132333435363738";

	/**
	 * 使用公钥处理数据，结果去掉前两位
	 */
	public String decryptWithPublicKey(String pubkey, String source) {
		byte[] inByte = ByteUtils.hexToBytes(source);
		String pub = "04" + pubkey;
		String ret = "";
		try {
			ret = SmCryptoUtils.sm2Encrypt(ByteUtils.parseHex(pub), inByte);
			ret = ret.substring(2,ret.length());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 两段数据拼接后取摘要，再用公钥处理
	 */
	public String decryptByHashedKey(String pubkey, String source01, String source02) {
		return decryptWithPublicKey(pubkey, DigestUtil.digestToHex(source01 + source02));
	}

}
