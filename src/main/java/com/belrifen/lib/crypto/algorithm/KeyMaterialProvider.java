package com.belrifen.lib.crypto.algorithm;

import com.belrifen.lib.crypto.sm.ByteUtils;
import com.belrifen.lib.crypto.sm.SmCryptoUtils;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地SM2密钥对生成
 */
public class KeyMaterialProvider {

    /**
     * 生成SM2密钥对
     *
     * @return "privateKey"：私钥d（64位十六进制），"publicKey"：公钥X||Y（128位十六进制），均为大写
     */
    public static Map<String, String> generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(SmCryptoUtils.DOMAIN, new SecureRandom()));
        AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
        ECPoint q = ((ECPublicKeyParameters) keyPair.getPublic()).getQ();

        Map<String, String> map = new HashMap<>();
        map.put("privateKey", ByteUtils.bytesToHex(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) keyPair.getPrivate()).getD())));
        // 未压缩编码04||X||Y，去掉04
        map.put("publicKey", ByteUtils.bytesToHex(q.getEncoded(false)).substring(2));
        return map;
    }
}
