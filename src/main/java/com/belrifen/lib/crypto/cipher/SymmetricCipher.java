package com.belrifen.lib.crypto.cipher;

import com.belrifen.lib.crypto.sm.ByteUtils;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4对称加解密（ECB模式，PKCS7填充），十六进制输入输出
 */
public class SymmetricCipher {

    /**
     * 加密
     *
     * @param key   密钥十六进制（16字节）
     * @param plain 明文十六进制
     * @return 密文十六进制（大写），失败时为null
     */
    public static String encrypt(String key, String plain) {
        return process(true, key, plain);
    }

    /**
     * 解密
     *
     * @param key    密钥十六进制（16字节）
     * @param cipher 密文十六进制
     * @return 明文十六进制（大写），失败时为null
     */
    public static String decrypt(String key, String cipher) {
        return process(false, key, cipher);
    }

    private static String process(boolean forEncryption, String key, String data) {
        try {
            PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
            sm4.init(forEncryption, new KeyParameter(ByteUtils.hexToBytes(key)));
            byte[] in = ByteUtils.hexToBytes(data);
            byte[] out = new byte[sm4.getOutputSize(in.length)];
            int len = sm4.processBytes(in, 0, in.length, out, 0);
            len += sm4.doFinal(out, len);
            byte[] result = new byte[len];
            System.arraycopy(out, 0, result, 0, len);
            return ByteUtils.bytesToHex(result);
        } catch (Exception e) {
            return null;
        }
    }
}
