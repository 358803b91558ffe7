/*
 * Wraps SmCryptoUtils SM2 calls for hex-string inputs: plain signing, signing with an immediate
 * self-check, verification, and public-key encryption of raw data or of a digest. Each method
 * catches IOException, prints the trace, and returns a fallback (empty signature hex, false, or
 * empty string) instead of throwing. All signing and verification use the single SM2_USER_ID
 * constant.
 */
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
	 * SM2签名方法
	 */
	public String sign(String source,String privateKey){
		//1.传入的数据转换成二进制
		byte[] sourceBytes = ByteUtils.hexToBytes(source);
		//2.取出本次会话的KEY
		byte[] keyHexBytes = Hex.encode(ByteUtils.parseHex(privateKey));
		String sessionKey = new String(keyHexBytes);
		byte[] signature = new byte[0];//初始化了一个数据变量
		try {
			//3.进行签名
			signature = SmCryptoUtils.sign(ByteUtils.parseHex(SM2_USER_ID), Hex.decode(sessionKey.getBytes()), sourceBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		//4.转换成16进制并返回
		return ByteUtils.bytesToHex(signature);
	}

	/**
	 * SM2签名与验签方法，返回数据与签名的拼接
	 */
	public String signCode(String codeHead,String timestamp,String cardInfo,String privateKey, String publicKey){
		// The order is header, then card info, then timestamp; the returned string starts with
		// this exact concatenation.
		String codeData = codeHead+cardInfo+timestamp;

		//1.传入的数据转换成二进制
		byte[] codeBytes = ByteUtils.hexToBytes(codeData);
		//2.取出本次会话的KEY
		byte[] keyHexBytes = Hex.encode(ByteUtils.parseHex(privateKey));
		String sessionKey = new String(keyHexBytes);
		byte[] signature = new byte[0];
		try {
			//3.进行签名
			signature = SmCryptoUtils.sign(ByteUtils.parseHex(SM2_USER_ID), Hex.decode(sessionKey.getBytes()), codeBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		//4.拼接签名结果
		String signCell = "15" + ByteUtils.bytesToHex(signature);
		// 5.对公钥进行处理
		String publicKeyXY = publicKey.substring(2, publicKey.length());
		byte[] publicKeyBytes = ByteUtils.parseHex(publicKeyXY);
		String publicKeyHex = new String(Hex.encode(publicKeyBytes));
		boolean verified = false;
		try {
			//6.用SM2签名校验
			verified = SmCryptoUtils.verifySignature(ByteUtils.parseHex(SM2_USER_ID),
					Hex.decode(publicKeyHex.getBytes()), codeBytes, signature);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the fresh signature does not check against the given public key, the caller gets an
		// empty string rather than data plus signature.
		if (!verified) {
			return "";
		}

		return codeData + signCell;
	}

	/**
	 * SM2签名校验
	 */
	public boolean verify(String source, String sign, String publicKey) {
		byte[] sourceBytes = ByteUtils.hexToBytes(source);
		String publicKeyHex = new String(Hex.encode(ByteUtils.parseHex(publicKey)));
		byte[] signBytes = ByteUtils.parseHex(sign);
		boolean verified = false;
		try {
			verified = SmCryptoUtils.verifySignature(ByteUtils.parseHex(SM2_USER_ID),
					Hex.decode(publicKeyHex.getBytes()), sourceBytes, signBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return verified;
	}

    private static final String SM2_USER_ID = "31323334353637383132333435363738";

	/**
	 * 使用公钥处理数据，结果去掉前两位
	 */
	public String encryptWithPublicKey(String pubkey, String source) {
		byte[] inByte = ByteUtils.hexToBytes(source);
		// "04" is prepended, so pubkey is taken without that prefix; the encryptor's output also
		// loses its first two characters.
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
	public String encryptDigestWithPublicKey(String pubkey, String source01, String source02) {
		// The two sources are joined before hashing, so ("ab","c") and ("a","bc") produce the same
		// digest and the same output.
		return encryptWithPublicKey(pubkey, DigestUtil.digestToHex(source01 + source02));
	}

}
