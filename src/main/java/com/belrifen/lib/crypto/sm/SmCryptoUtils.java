package com.belrifen.lib.crypto.sm;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2签名、验签、公钥加密（曲线sm2p256v1，摘要SM3）
 */
public class SmCryptoUtils {

    /**
     * SM2曲线参数
     */
    public static final ECDomainParameters DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));

    /**
     * SM2签名
     *
     * @param userId  用户身份标识
     * @param privKey 私钥d（32字节）
     * @param msg     待签名数据
     * @return DER编码的签名SEQUENCE{r,s}
     */
    public static byte[] sign(byte[] userId, byte[] privKey, byte[] msg) throws IOException {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(true, new ParametersWithID(new ECPrivateKeyParameters(new BigInteger(1, privKey), DOMAIN), userId));
            signer.update(msg, 0, msg.length);
            return signer.generateSignature();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * SM2验签
     *
     * @param userId 用户身份标识
     * @param pubKey 公钥X||Y（64字节）
     * @param msg    原数据
     * @param sig    DER编码的签名
     * @return 验签是否通过
     */
    public static boolean verifySignature(byte[] userId, byte[] pubKey, byte[] msg, byte[] sig) throws IOException {
        SM2Signer signer = new SM2Signer();
        try {
            signer.init(false, new ParametersWithID(new ECPublicKeyParameters(decodePoint(pubKey), DOMAIN), userId));
        } catch (Exception e) {
            throw new IOException(e);
        }
        signer.update(msg, 0, msg.length);
        return signer.verifySignature(sig);
    }

    /**
     * SM2公钥加密
     *
     * @param pubKey 公钥04||X||Y（65字节）
     * @param plain  明文
     * @return 密文十六进制（大写），C1||C3||C2，C1为未压缩点，以"04"开头
     */
    public static String sm2Encrypt(byte[] pubKey, byte[] plain) throws IOException {
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(decodePoint(pubKey), DOMAIN), new SecureRandom()));
            return ByteUtils.bytesToHex(engine.processBlock(plain, 0, plain.length));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * 公钥字节转曲线点，64字节的X||Y补04前缀
     */
    private static ECPoint decodePoint(byte[] pubKey) {
        if (pubKey.length == 64) {
            byte[] full = new byte[65];
            full[0] = 0x04;
            System.arraycopy(pubKey, 0, full, 1, 64);
            pubKey = full;
        }
        return DOMAIN.getCurve().decodePoint(pubKey);
    }
}
