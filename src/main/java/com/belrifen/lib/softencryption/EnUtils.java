/*
 * Builds a hex string from three parts in this order: the hex of n() on the C1 value that
 * computeC1 derives from signData on the default SM2 parameters, a 32-byte value from the
 * encryptor after it is fed a copy of sm2Puk, and that copy itself. Null or empty input on either
 * side returns null.
 */
package com.belrifen.lib.softencryption;

import com.belrifen.lib.crypto.sm.ByteUtils;
import com.belrifen.lib.crypto.sm.Sm2Encryptor;
import com.belrifen.lib.crypto.sm.Sm2Params;

import org.a.b.a.g;

public class EnUtils {

    /**
     * en 加密
     *
     * @return 返回en
     */
    public static String en(byte[] signData, byte[] sm2Puk) {
        String en = null;
        // 外部输入参数安全性校验
        if (null != signData && signData.length != 0
                && null != sm2Puk && sm2Puk.length != 0) {
            byte[] sm4Key = new byte[sm2Puk.length];
            // Copies the key so later use of sm4Key never touches the caller's array.
            System.arraycopy(sm2Puk, 0, sm4Key, 0, sm2Puk.length);

            Sm2Encryptor m_Sm2Encryptor;
            g m_C1;// SM2密文C1
            byte[] m_C2;// SM2密文C2
            byte[] m_C3;// SM2密文C3
            m_Sm2Encryptor = new Sm2Encryptor();

            Sm2Params sm2Params = Sm2Params.defaultParams();
            m_C1 = m_Sm2Encryptor.computeC1(sm2Params, sm2Params.curve.a(signData));

            // C3加密（乱序摘要加密）
            m_Sm2Encryptor.update(sm4Key);
            // doFinal fills exactly this 32-byte buffer.
            m_C3 = new byte[32];
            m_Sm2Encryptor.doFinal(m_C3);
            m_C2 = sm4Key;
            en = ByteUtils.toHexString(m_C1.n()) + ByteUtils.toHexString(m_C3) + ByteUtils.toHexString(m_C2);
        }
        return en;
    }
}
