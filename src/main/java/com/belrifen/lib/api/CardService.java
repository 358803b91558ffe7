/*
 * Builds request payloads for the card backend, sends signed requests to it, and signs offline
 * riding QR codes on the device. Key material, real-name data and card data are kept in PrefsCache
 * under fixed string keys. The get…SignData methods return a ResultDataInfo that holds two things:
 * a JSON map of request fields, and a hex string that joins the same values in a fixed order. Each
 * network method posts a parameter map plus a signature, hex-encodes the response fields again in
 * a set order, and checks them with cipher.verify. Only after that check does it write to
 * PrefsCache and report success to the listener. Shared state moves in sequence:
 * getUpdateKeySignData caches a protect key, updateKey installs it with the server's key pair,
 * updateSign stores CARD_ISSUING_INFO, and the riding-code methods read all of these.
 */
package com.belrifen.lib.api;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.crypto.algorithm.KeyMaterialProvider;
import com.belrifen.lib.crypto.cipher.SymmetricCipher;
import com.belrifen.lib.model.body.OnlineCodeSingleBody;
import com.belrifen.lib.model.body.OpenTcardBody;
import com.belrifen.lib.model.body.RealNameBody;
import com.belrifen.lib.model.body.RegisterCodeUserBody;
import com.belrifen.lib.model.body.UpdateCardIssuerBody;
import com.belrifen.lib.model.body.UpdateKeyBody;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;
import com.belrifen.lib.model.vo.OnlineCodeSingleVo;
import com.belrifen.lib.model.vo.OpenTcardVo;
import com.belrifen.lib.model.vo.RealNameVo;
import com.belrifen.lib.model.vo.RegisterCodeUserVo;
import com.belrifen.lib.model.vo.UpdateCardIssuerVo;
import com.belrifen.lib.model.vo.UpdateKeyVo;
import com.belrifen.lib.softencryption.CipherHelper;
import com.belrifen.lib.softencryption.BelriFenEncryptor;
import com.belrifen.lib.util.CommonUtil;
import com.belrifen.lib.util.CyHttpClient;
import com.belrifen.lib.util.JsonUtil;
import com.belrifen.lib.util.PrefsCache;
import com.belrifen.lib.util.RadixUtil;
import com.belrifen.lib.util.SvsHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 乘车码服务
 */
public class CardService {
    /**
     * 上下文
     */
    private final Context context;

    /**
     * One shared instance serves every method and callback here: encryptWithPublicKey wraps a
     * fresh protect key, signCode produces riding codes, and verify checks every server response
     * before anything from it is stored.
     */
    private final CipherHelper cipher = new CipherHelper();
    /**
     * Wraps and unwraps the protect key. encryptDate produces the form stored under
     * USER_PRIVATE_KEY_SM4_KEY and its _CACHE twin, and decryptDate recovers the key before any
     * stored key part is rebuilt or decrypted.
     */
    private BelriFenEncryptor encryptor = new BelriFenEncryptor();

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public CardService(Context context) {
        this.context = context;
    }

    /**
     * 本地密钥缺失或已过期时，重新生成并保存一套本地密钥（有效期一天）
     */
    private void refreshKeysIfNeeded() {
        // Every read uses an empty-string default, so a value that was never written counts as
        // missing in the check below.
        String userPrivateKey = (String) PrefsCache.get("USER_PRIVATE_KEY", "", context);
        String userPublicKeyX = (String) PrefsCache.get("USER_PUBLIC_KEY_X", "", context);
        String userPublicKeyY = (String) PrefsCache.get("USER_PUBLIC_KEY_Y", "", context);
        String userPrivateKeySM4Key = (String) PrefsCache.get("USER_PRIVATE_KEY_SM4_KEY", "", context);
        String keyEffectiveTime = (String) PrefsCache.get("KEY_EFFECTIVE_TIME", "", context);

        // The stored set is reused only when all four key strings are non-empty and
        // KEY_EFFECTIVE_TIME passes CommonUtil.isTimestampValid. A single missing or stale value
        // regenerates the whole set, so this method never keeps old parts next to new ones.
        boolean allValid = !TextUtils.isEmpty(userPublicKeyX)
                && !TextUtils.isEmpty(userPublicKeyY)
                && !TextUtils.isEmpty(userPrivateKey)
                && !TextUtils.isEmpty(userPrivateKeySM4Key)
                && CommonUtil.isTimestampValid(keyEffectiveTime);

        if (!allValid) {
            // The random UUID becomes the protect key. It encrypts each part of the new key pair
            // below, and is itself stored only in the form encryptDate returns.
            String uuid = CommonUtil.generateUuid();
            Map<String, String> keyPair = KeyMaterialProvider.generateKeyPair();

            long riseTime = System.currentTimeMillis();
            // Expiry is one day after now: 24 * 60 * 60 * 1000L = 86,400,000 ms. The L suffix
            // keeps the product in long arithmetic. The clock is read twice, so effectiveTime can
            // exceed riseTime by slightly more than a day.
            long effectiveTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;

            // The private key goes through CommonUtil.encrypt, while the two public parts below go
            // through SymmetricCipher.encrypt. The riding-code methods later pass the same protect
            // key to CommonUtil.decrypt and CommonUtil.buildPublicKey to get them back.
            PrefsCache.put("USER_PRIVATE_KEY", CommonUtil.encrypt(uuid, keyPair.get("privateKey")), context);
            // Splits the public key string into characters 0–63 and 64–127, stored as X and Y. The
            // string must hold at least 128 characters or substring throws
            // StringIndexOutOfBoundsException, and anything past index 127 is dropped.
            String publicKeyPart1 = keyPair.get("publicKey").substring(0, 64);
            String publicKeyPart2 = keyPair.get("publicKey").substring(64, 128);
            PrefsCache.put("USER_PUBLIC_KEY_X", SymmetricCipher.encrypt(uuid, publicKeyPart1), context);
            PrefsCache.put("USER_PUBLIC_KEY_Y", SymmetricCipher.encrypt(uuid, publicKeyPart2), context);

            // Stores the protect key itself, wrapped by encryptDate. Without this entry no later
            // method can recover the key that opens the three values above.
            PrefsCache.put("USER_PRIVATE_KEY_SM4_KEY", encryptor.encryptDate(uuid), context);
            // Both times are stored as decimal strings of epoch milliseconds, built by
            // concatenation with an empty string.
            PrefsCache.put("KEY_RISE_TIME", "" + riseTime, context);
            PrefsCache.put("KEY_EFFECTIVE_TIME", "" + effectiveTime, context);

            // Empties the map so the generated key strings are no longer reachable through it
            // after the method returns.
            keyPair.clear();
        }
    }

    /**
     * Builds the registration payload. tranTime is taken once, so the JSON map and the hex body
     * carry the identical value. Because HashMap gives no key order, only the hex body fixes the
     * sequence transId, userId, appKey, tranTime. The segments have no separators, so reordering
     * them changes the body even when the values are the same.
     */
    public ResultDataInfo getRegisterSignData(String userId, String appKey) {
        String tranTime = CommonUtil.formatNow();
        Map<String, String> signParamData = new HashMap<>();

        // The transaction id appears twice, as a map entry and as the first hex segment; a change
        // to one must be made to the other.
        signParamData.put("transId", "01000");
        signParamData.put("userId", userId);
        signParamData.put("appKey", appKey);
        signParamData.put("tranTime", tranTime);

        // getBytes uses the platform default charset, and a null userId or appKey throws
        // NullPointerException here before any result is built.
        String signBodyData = RadixUtil.toHex("01000".getBytes())
                + RadixUtil.toHex(userId.getBytes())
                + RadixUtil.toHex(appKey.getBytes())
                + RadixUtil.toHex(tranTime.getBytes());

        ResultDataInfo resultDataInfo = new ResultDataInfo();
        // The result is always 00000; no field is validated beyond what getBytes throws on null.
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("申请注册待签名数据成功！");
        resultDataInfo.setSignParamData(JsonUtil.toJson(signParamData));
        resultDataInfo.setSignBodyData(signBodyData);
        return resultDataInfo;
    }

    /**
     * Same layout as the registration payload, with orgCode placed between appKey and tranTime in
     * both the map and the hex body.
     */
    public ResultDataInfo getOnlineCodeSignData(String userId, String appKey, String orgCode) {
        String tranTime = CommonUtil.formatNow();
        Map<String, String> signParamData = new HashMap<>();

        signParamData.put("transId", "01005");
        signParamData.put("userId", userId);
        signParamData.put("appKey", appKey);
        signParamData.put("orgCode", orgCode);
        signParamData.put("tranTime", tranTime);

        String signBodyData = RadixUtil.toHex("01005".getBytes())
                + RadixUtil.toHex(userId.getBytes())
                + RadixUtil.toHex(appKey.getBytes())
                + RadixUtil.toHex(orgCode.getBytes())
                + RadixUtil.toHex(tranTime.getBytes());

        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("获取联机发码（单码）待签名数据成功！");
        resultDataInfo.setSignParamData(JsonUtil.toJson(signParamData));
        resultDataInfo.setSignBodyData(signBodyData);

        return resultDataInfo;
    }

    /**
     * Generates a fresh protect key for a coming key update and sends it to the server encrypted
     * with serverUserPublicKey. The wrapped form is parked under USER_PRIVATE_KEY_SM4_KEY_CACHE,
     * not the live entry, so the key set in use stays intact until updateKey's verified response
     * copies it over. Calling this again before updateKey completes overwrites the cache, and
     * updateKey then installs whichever protect key was cached last.
     */
    public ResultDataInfo getUpdateKeySignData(String userId, String appKey, String orgCode, String serverUserPublicKey) {
        String tranTime = CommonUtil.formatNow();
        String protectKey = CommonUtil.generateUuid();
        String sm4Key = encryptor.encryptDate(protectKey);
        encryptor.decryptDate(sm4Key);

        PrefsCache.put("USER_PRIVATE_KEY_SM4_KEY_CACHE", sm4Key, context);

        // encryptHex is appended to the body as returned, not passed through toHex, and the map
        // sends the same string under protectKey.
        String encryptHex = cipher.encryptWithPublicKey(serverUserPublicKey, protectKey);

        Map<String, String> signParamData = new HashMap<>();
        signParamData.put("transId", "01003");
        signParamData.put("userId", userId);
        signParamData.put("appKey", appKey);
        signParamData.put("orgCode", orgCode);
        signParamData.put("protectKey", encryptHex);
        signParamData.put("tranTime", tranTime);

        // Body order is transId, userId, appKey, orgCode, the encrypted protect key, then
        // tranTime.
        String signBodyData = RadixUtil.toHex("01003".getBytes())
                + RadixUtil.toHex(userId.getBytes())
                + RadixUtil.toHex(appKey.getBytes())
                + RadixUtil.toHex(orgCode.getBytes())
                + encryptHex
                + RadixUtil.toHex(tranTime.getBytes());

        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("更新用户密钥待签名数据成功！");
        resultDataInfo.setSignParamData(JsonUtil.toJson(signParamData));
        resultDataInfo.setSignBodyData(signBodyData);
        return resultDataInfo;
    }

    /**
     * idType is fixed to "1" in both the map and the body, so callers cannot choose it. The body
     * joins nine segments in the order transId, userId, appKey, custName, custPhone, bankCardNo,
     * idType, idNumber, tranTime.
     */
    public ResultDataInfo getRealNameSignData(String userId, String appKey, String custName, String custPhone,
                                              String bankCardNo, String idNumber) {
        String idType = "1";
        String tranTime = CommonUtil.formatNow();
        Map<String, String> signParamData = new HashMap<>();

        signParamData.put("transId", "01001");
        signParamData.put("userId", userId);
        signParamData.put("appKey", appKey);
        signParamData.put("custName", custName);
        signParamData.put("custPhone", custPhone);
        signParamData.put("bankCardNo", bankCardNo);
        signParamData.put("idType", idType);
        signParamData.put("idNumber", idNumber);
        signParamData.put("tranTime", tranTime);

        String signBodyData = RadixUtil.toHex("01001".getBytes())
                + RadixUtil.toHex(userId.getBytes())
                + RadixUtil.toHex(appKey.getBytes())
                + RadixUtil.toHex(custName.getBytes())
                + RadixUtil.toHex(custPhone.getBytes())
                + RadixUtil.toHex(bankCardNo.getBytes())
                + RadixUtil.toHex(idType.getBytes())
                + RadixUtil.toHex(idNumber.getBytes())
                + RadixUtil.toHex(tranTime.getBytes());

        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("获取实名待签名数据成功！");
        resultDataInfo.setSignParamData(JsonUtil.toJson(signParamData));
        resultDataInfo.setSignBodyData(signBodyData);
        return resultDataInfo;
    }

    /**
     * Builds the card-issuer update payload from the key set already stored, without refreshing it
     * first. The protect key is unwrapped from USER_PRIVATE_KEY_SM4_KEY and passed with the stored
     * X and Y parts to buildPublicKey. The payload is built only when both values come back
     * non-empty; otherwise the method returns code 00005.
     */
    public ResultDataInfo getUpdateCardIssuerSignData(String userId, String appKey, String orgCode, String userAcctCode,
                                                      String isserRefData, String payAcctCode, String cardMechanismCode,
                                                      String codePlatformCode, String flagType, String payInfo) {
        String sm4Key = (String) PrefsCache.get("USER_PRIVATE_KEY_SM4_KEY", "", context);

        String protectKey = encryptor.decryptDate(sm4Key);
        String xCode = (String) PrefsCache.get("USER_PUBLIC_KEY_X", "", context);
        String yCode = (String) PrefsCache.get("USER_PUBLIC_KEY_Y", "", context);

        String publicKey = CommonUtil.buildPublicKey(protectKey, xCode, yCode);
        ResultDataInfo resultDataInfo;
        // TextUtils.isEmpty is true for null as well as for a zero-length string, so either
        // outcome from decryptDate or buildPublicKey leads to the 00005 branch.
        if (!TextUtils.isEmpty(protectKey) && !TextUtils.isEmpty(publicKey)) {
            // Keeps the first length / 2 + 1 characters. For a 128-character key this is
            // substring(0, 65), 65 characters, and the same string goes into the map as publicKey.
            String halfPublicKey = publicKey.substring(0, publicKey.length() / 2 + 1);

            String tranTime = CommonUtil.formatNow();

            // The body order differs from the argument order. halfPublicKey follows orgCode
            // without hex encoding, and isserRefData, the second argument, comes after
            // codePlatformCode.
            String signBodyData = RadixUtil.toHex("01004".getBytes())
                    + RadixUtil.toHex(userId.getBytes())
                    + RadixUtil.toHex(appKey.getBytes())
                    + RadixUtil.toHex(orgCode.getBytes())
                    + halfPublicKey
                    + RadixUtil.toHex(userAcctCode.getBytes())
                    + RadixUtil.toHex(payAcctCode.getBytes())
                    + RadixUtil.toHex(cardMechanismCode.getBytes())
                    + RadixUtil.toHex(codePlatformCode.getBytes())
                    + RadixUtil.toHex(isserRefData.getBytes())
                    + RadixUtil.toHex(flagType.getBytes())
                    + RadixUtil.toHex(payInfo.getBytes())
                    + RadixUtil.toHex(tranTime.getBytes());

            Map<String, String> signParamData = new HashMap<>();
            signParamData.put("transId", "01004");
            signParamData.put("userId", userId);
            signParamData.put("appKey", appKey);
            signParamData.put("orgCode", orgCode);
            signParamData.put("publicKey", halfPublicKey);
            signParamData.put("userAcctCode", userAcctCode);
            signParamData.put("payAcctCode", payAcctCode);
            signParamData.put("cardMechanismCode", cardMechanismCode);
            signParamData.put("codePlatformCode", codePlatformCode);
            signParamData.put("isserRefData", isserRefData);
            signParamData.put("flagType", flagType);
            signParamData.put("payInfo", payInfo);
            signParamData.put("tranTime", tranTime);

            resultDataInfo = new ResultDataInfo();
            resultDataInfo.setResultCode("00000");
            resultDataInfo.setResultMsg("更新发卡方新信息待签名数据成功！");
            resultDataInfo.setSignParamData(JsonUtil.toJson(signParamData));
            resultDataInfo.setSignBodyData(signBodyData);
        } else {
            // The failure result also puts 00005 into both data fields, so a caller reading only
            // signParamData or signBodyData still sees the code.
            resultDataInfo = new ResultDataInfo();
            resultDataInfo.setResultCode("00005");
            resultDataInfo.setResultMsg("生码数据不充分");
            resultDataInfo.setSignParamData("00005");
            resultDataInfo.setSignBodyData("00005");
        }
        return resultDataInfo;
    }

    /**
     * 先确保本地密钥可用，再生成更新发卡方信息的待签名数据；reserved 参数不参与计算
     */
    public ResultDataInfo refreshKeysAndGetCardIssuerSignData(String userId, String appKey, String orgCode, String reserved,
                                                              String userAcctCode, String isserRefData, String payAcctCode,
                                                              String cardMechanismCode, String codePlatformCode,
                                                              String flagType, String payInfo) {
        // Exceptions from key generation or storage are printed and swallowed. The method then
        // carries on with whatever PrefsCache holds, and returns 00005 when the protect key or the
        // rebuilt public key comes out empty.
        try {
            refreshKeysIfNeeded();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From here the logic matches getUpdateCardIssuerSignData line for line, so a change to
        // the body layout must be made in both methods.
        String sm4Key = (String) PrefsCache.get("USER_PRIVATE_KEY_SM4_KEY", "", context);

        String protectKey = encryptor.decryptDate(sm4Key);
        String xCode = (String) PrefsCache.get("USER_PUBLIC_KEY_X", "", context);
        String yCode = (String) PrefsCache.get("USER_PUBLIC_KEY_Y", "", context);

        String publicKey = CommonUtil.buildPublicKey(protectKey, xCode, yCode);
        ResultDataInfo resultDataInfo;
        if (!TextUtils.isEmpty(protectKey) && !TextUtils.isEmpty(publicKey)) {
            String halfPublicKey = publicKey.substring(0, publicKey.length() / 2 + 1);

            String tranTime = CommonUtil.formatNow();

            String signBodyData = RadixUtil.toHex("01004".getBytes())
                    + RadixUtil.toHex(userId.getBytes())
                    + RadixUtil.toHex(appKey.getBytes())
                    + RadixUtil.toHex(orgCode.getBytes())
                    + halfPublicKey
                    + RadixUtil.toHex(userAcctCode.getBytes())
                    + RadixUtil.toHex(payAcctCode.getBytes())
                    + RadixUtil.toHex(cardMechanismCode.getBytes())
                    + RadixUtil.toHex(codePlatformCode.getBytes())
                    + RadixUtil.toHex(isserRefData.getBytes())
                    + RadixUtil.toHex(flagType.getBytes())
                    + RadixUtil.toHex(payInfo.getBytes())
                    + RadixUtil.toHex(tranTime.getBytes());

            Map<String, String> signParamData = new HashMap<>();
            signParamData.put("transId", "01004");
            signParamData.put("userId", userId);
            signParamData.put("appKey", appKey);
            signParamData.put("orgCode", orgCode);
            signParamData.put("publicKey", halfPublicKey);
            signParamData.put("userAcctCode", userAcctCode);
            signParamData.put("payAcctCode", payAcctCode);
            signParamData.put("cardMechanismCode", cardMechanismCode);
            signParamData.put("codePlatformCode", codePlatformCode);
            signParamData.put("isserRefData", isserRefData);
            signParamData.put("flagType", flagType);
            signParamData.put("payInfo", payInfo);
            signParamData.put("tranTime", tranTime);

            resultDataInfo = new ResultDataInfo();
            resultDataInfo.setResultCode("00000");
            resultDataInfo.setResultMsg("更新发卡方新信息待签名数据成功！");
            resultDataInfo.setSignParamData(JsonUtil.toJson(signParamData));
            resultDataInfo.setSignBodyData(signBodyData);
        } else {
            resultDataInfo = new ResultDataInfo();
            resultDataInfo.setResultCode("00005");
            resultDataInfo.setResultMsg("生码数据不充分");
            resultDataInfo.setSignParamData("00005");
            resultDataInfo.setSignBodyData("00005");
        }
        return resultDataInfo;
    }

    /**
     * Signs an offline riding code on the device from the stored key set and CARD_ISSUING_INFO.
     * These come from refreshKeysIfNeeded or updateKey, and from updateSign. It returns 00000 with
     * the upper-cased code only when signCode yields exactly 728 characters, and 00007 with an
     * empty code otherwise.
     */
    public ResultRidingCode createRidingCode() {
        ResultRidingCode resultRidingCode = new ResultRidingCode();

        // The protect key unwrapped here is the one key that opens both the stored public parts
        // and the stored private key.
        String sm4Key = (String) PrefsCache.get("USER_PRIVATE_KEY_SM4_KEY", "", context);

        String protectKey = encryptor.decryptDate(sm4Key);
        String xCode = (String) PrefsCache.get("USER_PUBLIC_KEY_X", "", context);
        String yCode = (String) PrefsCache.get("USER_PUBLIC_KEY_Y", "", context);
        String userPrivateKey = (String) PrefsCache.get("USER_PRIVATE_KEY", "", context);

        String publicKey = CommonUtil.buildPublicKey(protectKey, xCode, yCode);
        // The private key is recovered with CommonUtil.decrypt using the protect key. Both keys
        // are then upper-cased before every signCode call below.
        String privateKey = CommonUtil.decrypt(protectKey, userPrivateKey);

        String cardInfo = (String) PrefsCache.get("CARD_ISSUING_INFO", "", context);
        publicKey = publicKey.toUpperCase();
        privateKey = privateKey.toUpperCase();

        // Seconds since the epoch: integer division drops the milliseconds, so for example 5,999
        // ms gives 5. The value then goes through RadixUtil.formatLong with 16 and 8.
        long timeStamp = System.currentTimeMillis() / 1000;
        String timeStampHex = RadixUtil.formatLong(timeStamp, 16, 8);

        // 800169 is a fixed first argument to signCode. createSpecialRidingCode passes 850169 in
        // the same position.
        String qrData = cipher.signCode("800169", timeStampHex, cardInfo, privateKey, publicKey);

        int codeLength = qrData.length();

        // 码长不符时，按下一秒的时间戳最多重试 10 次
        int retries = 0;
        // A retry differs from the first attempt in two ways: the timestamp is the current second
        // plus one, and its formatted form is upper-cased. With the first call this makes at most
        // 11 signCode calls.
        while (codeLength != 728 && retries < 10) {
            timeStamp = System.currentTimeMillis() / 1000 + 1;
            timeStampHex = RadixUtil.formatLong(timeStamp, 16, 8).toUpperCase();
            qrData = cipher.signCode("800169", timeStampHex, cardInfo, privateKey, publicKey);
            codeLength = qrData.length();
            retries++;
        }
        // The length test after the loop, not the loop itself, decides the result, so a code
        // accepted on the tenth retry still counts as success.
        if (codeLength == 728) {
            resultRidingCode.setResultCode("00000");
            resultRidingCode.setResultMsg("生码成功！");
            resultRidingCode.setRidingCode(qrData.toUpperCase());

            // Records the seconds value used for the accepted code, stored as a long rather than a
            // string.
            PrefsCache.put("QR_RIDING_DATE", timeStamp, context);
        } else {
            resultRidingCode.setResultCode("00007");
            resultRidingCode.setResultMsg("生码过程失败");
            resultRidingCode.setRidingCode("");
        }

        return resultRidingCode;
    }

    /**
     * Follows createRidingCode, but first splices the caller's code into a copy of
     * CARD_ISSUING_INFO. The stored entry itself is not changed.
     */
    public ResultRidingCode createSpecialRidingCode(String code) {
        ResultRidingCode resultRidingCode = new ResultRidingCode();

        String sm4Key = (String) PrefsCache.get("USER_PRIVATE_KEY_SM4_KEY", "", context);

        String protectKey = encryptor.decryptDate(sm4Key);
        String xCode = (String) PrefsCache.get("USER_PUBLIC_KEY_X", "", context);
        String yCode = (String) PrefsCache.get("USER_PUBLIC_KEY_Y", "", context);
        String userPrivateKey = (String) PrefsCache.get("USER_PRIVATE_KEY", "", context);

        String publicKey = CommonUtil.buildPublicKey(protectKey, xCode, yCode);
        String privateKey = CommonUtil.decrypt(protectKey, userPrivateKey);

        String cardInfo = (String) PrefsCache.get("CARD_ISSUING_INFO", "", context);

        // assert only checks when assertions are enabled, so in a normal run this line does
        // nothing, and a null would throw NullPointerException at the StringBuilder constructor
        // instead.
        assert cardInfo != null;
        StringBuilder stringBuilder = new StringBuilder(cardInfo);
        // Replaces characters 390 to 453, which is 64 characters, with code. The stored string
        // must be at least 390 characters long or replace throws StringIndexOutOfBoundsException.
        // A code of other than 64 characters changes the total length; a 60-character code, for
        // example, makes it 4 shorter.
        stringBuilder.replace(390, 454, code);
        cardInfo = stringBuilder.toString();

        publicKey = publicKey.toUpperCase();
        privateKey = privateKey.toUpperCase();

        long timeStamp = System.currentTimeMillis() / 1000;
        String timeStampHex = RadixUtil.formatLong(timeStamp, 16, 8);

        String qrData = cipher.signCode("850169", timeStampHex, cardInfo, privateKey, publicKey);

        int codeLength = qrData.length();

        // 码长不符时，按下一秒的时间戳最多重试 10 次
        int retries = 0;
        // The same retry rule and 728-character acceptance as createRidingCode apply, with 850169
        // in every signing call.
        while (codeLength != 728 && retries < 10) {
            timeStamp = System.currentTimeMillis() / 1000 + 1;
            timeStampHex = RadixUtil.formatLong(timeStamp, 16, 8).toUpperCase();
            qrData = cipher.signCode("850169", timeStampHex, cardInfo, privateKey, publicKey);
            codeLength = qrData.length();
            retries++;
        }
        if (codeLength == 728) {
            resultRidingCode.setResultCode("00000");
            resultRidingCode.setResultMsg("生码成功！");
            resultRidingCode.setRidingCode(qrData.toUpperCase());

            // Both generators write the same QR_RIDING_DATE entry, so it holds the timestamp of
            // whichever code was made last.
            PrefsCache.put("QR_RIDING_DATE", timeStamp, context);
        } else {
            resultRidingCode.setResultCode("00007");
            resultRidingCode.setResultMsg("生码过程失败");
            resultRidingCode.setRidingCode("");
        }

        return resultRidingCode;
    }

    /**
     * 注册
     *
     * @param baseParam            携带参数
     * @param serverUserSignature  服务端用户签名
     * @param serverUserPublicKey  服务端用户公钥
     * @param onRidingCodeListener 回调
     */
    public void registerCodeUser(Map<String, String> baseParam, String serverUserSignature,
                                 String serverUserPublicKey, OnRidingCodeListener onRidingCodeListener) {
        // Copies baseParam into a new map, so adding signature leaves the caller's map unchanged;
        // a signature key already in baseParam is replaced.
        Map<String, String> params = new HashMap<>();
        params.putAll(baseParam);
        params.put("signature", serverUserSignature);

        // Posts to sdk/cust/register. Each branch below ends in a single listener call: network
        // failure, non-200 or missing body, non-00000 result, empty body list, signature mismatch,
        // or success.
        SvsHttpClient.postJson("sdk/cust/register", JsonUtil.toJson(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body. The else branch closes the response itself
                // because no body is consumed there.
                if (response.code() == 200 && response.body() != null) {
                    String info = response.body().string();

                    RegisterCodeUserVo resultVo = JsonUtil.fromJson(info, RegisterCodeUserVo.class);
                    String resultCode = resultVo.getResultCode();
                    // Only a 00000 result with a non-empty body list reaches the signature check.
                    // Any other result code is forwarded unchanged to onFail.
                    if ("00000".equals(resultCode)) {
                        if (resultVo.getBody() != null && resultVo.getBody().size() > 0) {
                            // Only the first element of the body list is used; any further
                            // elements are ignored.
                            RegisterCodeUserBody resultBody = resultVo.getBody().get(0);

                            // Rebuilds the string checked against the response signature: ten
                            // fields, each hex-encoded and joined in exactly this order.
                            // Reordering or dropping a field makes verify fail even on unaltered
                            // data.
                            StringBuilder sb = new StringBuilder();
                            sb.append(RadixUtil.toHex(resultBody.getTransId().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getAppKey().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getCodeUserId().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getCustName().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getCustPhone().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getBankCardNo().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getIdType().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getIdNumber().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getState().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getServerTime().getBytes()));

                            // Nothing is stored before this check passes, so a response whose
                            // signature does not verify leaves PrefsCache unchanged.
                            boolean checked = cipher.verify(sb.toString(), resultBody.getSignature(), serverUserPublicKey);
                            if (checked) {
                                // Registration stores CODE_USER_ID in addition to the REAL_*
                                // entries that submitRealName also writes.
                                PrefsCache.put("CODE_USER_ID", resultBody.getCodeUserId(), context);

                                PrefsCache.put("REAL_CUST_NAME", resultBody.getCustName(), context);
                                PrefsCache.put("REAL_CUST_PHONE", resultBody.getCustPhone(), context);
                                PrefsCache.put("REAL_BANK_CARD_NO", resultBody.getBankCardNo(), context);
                                PrefsCache.put("REAL_ID_TYPE", resultBody.getIdType(), context);
                                PrefsCache.put("REAL_ID_NUMBER", resultBody.getIdNumber(), context);
                                PrefsCache.put("REAL_NAME_STATE", resultBody.getState(), context);

                                GCUserInfo gcUserInfo = new GCUserInfo();
                                gcUserInfo.setCodeUserId(resultBody.getCodeUserId());
                                gcUserInfo.setCustName(resultBody.getCustName());
                                gcUserInfo.setCustPhone(resultBody.getCustPhone());
                                gcUserInfo.setBankCardNo(resultBody.getBankCardNo());
                                gcUserInfo.setIdType(resultBody.getIdType());
                                gcUserInfo.setIdNumber(resultBody.getIdNumber());
                                gcUserInfo.setState(resultBody.getState());
                                onRidingCodeListener.onSuccess("00000", "注册成功", gcUserInfo);
                            } else {
                                onRidingCodeListener.onFail("00006", "注册返回数据验签失败");
                            }
                        } else {
                            // A success result code with a missing or empty body list is passed to
                            // onFail as it is, so the failure callback can receive 00000.
                            onRidingCodeListener.onFail(resultVo.getResultCode(), "注册失败");
                        }
                    } else {
                        onRidingCodeListener.onFail(resultVo.getResultCode(), "注册失败");
                    }
                } else {
                    // The HTTP status is not passed on: every non-200 status and a null body map
                    // to 00002.
                    response.close();
                    onRidingCodeListener.onFail("00002", "注册失败");
                }
            }
        });
    }

    /**
     * Same four-segment layout as the registration payload, differing only in the transId 01007.
     */
    public ResultDataInfo getQueryRealNameSignData(String userId, String appKey) {
        String tranTime = CommonUtil.formatNow();
        Map<String, String> signParamData = new HashMap<>();

        signParamData.put("transId", "01007");
        signParamData.put("userId", userId);
        signParamData.put("appKey", appKey);
        signParamData.put("tranTime", tranTime);

        String signBodyData = RadixUtil.toHex("01007".getBytes())
                + RadixUtil.toHex(userId.getBytes())
                + RadixUtil.toHex(appKey.getBytes())
                + RadixUtil.toHex(tranTime.getBytes());

        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("获取实名信息待签名数据成功！");
        resultDataInfo.setSignParamData(JsonUtil.toJson(signParamData));
        resultDataInfo.setSignBodyData(signBodyData);
        return resultDataInfo;
    }

    /**
     * Unlike the other payload builders, neither the map nor the hex body holds a transId; the
     * body starts directly with userId.
     */
    public ResultDataInfo getOpenTcardSignData(String userId, String appKey, String orgCode) {
        String tranTime = CommonUtil.formatNow();
        Map<String, String> signParamData = new HashMap<>();

        signParamData.put("userId", userId);
        signParamData.put("appKey", appKey);
        signParamData.put("orgCode", orgCode);
        signParamData.put("tranTime", tranTime);

        String signBodyData = RadixUtil.toHex(userId.getBytes())
                + RadixUtil.toHex(appKey.getBytes())
                + RadixUtil.toHex(orgCode.getBytes())
                + RadixUtil.toHex(tranTime.getBytes());

        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode("00000");
        resultDataInfo.setResultMsg("申请开通交通卡待签名数据成功！");
        resultDataInfo.setSignParamData(JsonUtil.toJson(signParamData));
        resultDataInfo.setSignBodyData(signBodyData);
        return resultDataInfo;
    }

    /**
     * 提交实名
     *
     * @param baseParam            携带参数
     * @param serverUserSignature  服务端用户签名
     * @param serverUserPublicKey  服务端用户公钥
     * @param onRidingCodeListener 回调
     */
    public void submitRealName(Map<String, String> baseParam, String serverUserSignature,
                               String serverUserPublicKey, OnRidingCodeListener onRidingCodeListener) {
        // Follows the same request and verification sequence as registerCodeUser against
        // sdk/cust/realName, with the same ten fields in the same order.
        Map<String, String> params = new HashMap<>();
        params.putAll(baseParam);
        params.put("signature", serverUserSignature);
        SvsHttpClient.postJson("sdk/cust/realName", JsonUtil.toJson(params),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == 200 && response.body() != null) {
                            String info = response.body().string();

                            RealNameVo resultVo = JsonUtil.fromJson(info, RealNameVo.class);
                            String resultCode = resultVo.getResultCode();
                            if ("00000".equals(resultCode)) {
                                if (resultVo.getBody() != null && resultVo.getBody().size() > 0) {
                                    RealNameBody resultBody = resultVo.getBody().get(0);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(RadixUtil.toHex(resultBody.getTransId().getBytes()));
                                    sb.append(RadixUtil.toHex(resultBody.getAppKey().getBytes()));
                                    sb.append(RadixUtil.toHex(resultBody.getCodeUserId().getBytes()));
                                    sb.append(RadixUtil.toHex(resultBody.getCustName().getBytes()));
                                    sb.append(RadixUtil.toHex(resultBody.getCustPhone().getBytes()));
                                    sb.append(RadixUtil.toHex(resultBody.getBankCardNo().getBytes()));
                                    sb.append(RadixUtil.toHex(resultBody.getIdType().getBytes()));
                                    sb.append(RadixUtil.toHex(resultBody.getIdNumber().getBytes()));
                                    sb.append(RadixUtil.toHex(resultBody.getState().getBytes()));
                                    sb.append(RadixUtil.toHex(resultBody.getServerTime().getBytes()));

                                    boolean checked = cipher.verify(sb.toString(), resultBody.getSignature(), serverUserPublicKey);

                                    if (checked) {
                                        // Overwrites only the REAL_* entries. CODE_USER_ID keeps
                                        // whatever registration or queryRealName stored, although
                                        // the returned GCUserInfo carries the response's
                                        // codeUserId.
                                        PrefsCache.put("REAL_CUST_NAME", resultBody.getCustName(), context);
                                        PrefsCache.put("REAL_CUST_PHONE", resultBody.getCustPhone(), context);
                                        PrefsCache.put("REAL_BANK_CARD_NO", resultBody.getBankCardNo(), context);
                                        PrefsCache.put("REAL_ID_TYPE", resultBody.getIdType(), context);
                                        PrefsCache.put("REAL_ID_NUMBER", resultBody.getIdNumber(), context);
                                        PrefsCache.put("REAL_NAME_STATE", resultBody.getState(), context);

                                        GCUserInfo gcUserInfo = new GCUserInfo();
                                        gcUserInfo.setCodeUserId(resultBody.getCodeUserId());
                                        gcUserInfo.setCustName(resultBody.getCustName());
                                        gcUserInfo.setCustPhone(resultBody.getCustPhone());
                                        gcUserInfo.setBankCardNo(resultBody.getBankCardNo());
                                        gcUserInfo.setIdType(resultBody.getIdType());
                                        gcUserInfo.setIdNumber(resultBody.getIdNumber());
                                        gcUserInfo.setState(resultBody.getState());
                                        onRidingCodeListener.onSuccess("00000", "实名成功", gcUserInfo);
                                    } else {
                                        onRidingCodeListener.onFail("00006", "实名返回数据验签失败");
                                    }
                                } else {
                                    onRidingCodeListener.onFail(resultVo.getResultCode(), "实名失败");
                                }
                            } else {
                                onRidingCodeListener.onFail(resultVo.getResultCode(), "实名失败");
                            }
                        } else {
                            response.close();
                            onRidingCodeListener.onFail("00002", "实名失败");
                        }
                    }
                });
    }

    /**
     * 更新key
     *
     * @param baseParam            携带参数
     * @param serverUserSignature  服务端用户签名
     * @param serverUserPublicKey  服务端用户公钥
     * @param onRidingCodeListener 回调
     */
    public void updateKey(Map<String, String> baseParam, String serverUserSignature,
                          String serverUserPublicKey, OnRidingCodeListener onRidingCodeListener) {
        // Empties the whole stored key set before the request is sent. Until a verified response
        // arrives, the riding-code methods read empty keys, and a failed or rejected update leaves
        // them empty; the next refreshKeysIfNeeded call then regenerates a full local set.
        PrefsCache.put("USER_PUBLIC_KEY_X", "", context);
        PrefsCache.put("USER_PUBLIC_KEY_Y", "", context);
        PrefsCache.put("USER_PRIVATE_KEY", "", context);
        PrefsCache.put("USER_PRIVATE_KEY_SM4_KEY", "", context);

        PrefsCache.put("KEY_EFFECTIVE_TIME", "", context);
        PrefsCache.put("KEY_RISE_TIME", "", context);

        // CARD_ISSUING_INFO is emptied together with the keys, so updateSign has to run again
        // before a code can be signed from fresh issuer data.
        PrefsCache.put("CARD_ISSUING_INFO", "", context);

        Map<String, String> params = new HashMap<>();
        params.putAll(baseParam);
        params.put("signature", serverUserSignature);
        SvsHttpClient.postJson("sdk/security/genSM2Key", JsonUtil.toJson(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    String info = response.body().string();

                    UpdateKeyVo resultVo = JsonUtil.fromJson(info, UpdateKeyVo.class);
                    String resultCode = resultVo.getResultCode();
                    if ("00000".equals(resultCode)) {
                        if (resultVo.getBody() != null && resultVo.getBody().size() > 0) {
                            UpdateKeyBody resultBody = resultVo.getBody().get(0);
                            // publicKeyX, publicKeyY and privateKey are appended as received,
                            // without toHex, between the hex-encoded appKey and keyEffectiveTime.
                            StringBuilder sb = new StringBuilder();
                            sb.append(RadixUtil.toHex(resultBody.getTransId().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getAppKey().getBytes()));
                            sb.append(resultBody.getPublicKeyX());
                            sb.append(resultBody.getPublicKeyY());
                            sb.append(resultBody.getPrivateKey());
                            sb.append(RadixUtil.toHex(resultBody.getKeyEffectiveTime().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getKeyCreateTime().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getServerTime().getBytes()));

                            boolean checked = cipher.verify(sb.toString(), resultBody.getSignature(), serverUserPublicKey);

                            if (checked) {
                                // Reads the protect key cached by getUpdateKeySignData. If nothing
                                // was cached, the default empty string is what gets installed as
                                // USER_PRIVATE_KEY_SM4_KEY below.
                                String sm4Key = (String) PrefsCache.get("USER_PRIVATE_KEY_SM4_KEY_CACHE", "", context);
                                // The server's key parts are stored exactly as received. The
                                // riding-code methods later open them with the protect key
                                // installed two lines below.
                                PrefsCache.put("USER_PUBLIC_KEY_X", resultVo.getBody().get(0).getPublicKeyX(), context);
                                PrefsCache.put("USER_PUBLIC_KEY_Y", resultVo.getBody().get(0).getPublicKeyY(), context);
                                PrefsCache.put("USER_PRIVATE_KEY", resultVo.getBody().get(0).getPrivateKey(), context);
                                PrefsCache.put("USER_PRIVATE_KEY_SM4_KEY", sm4Key, context);
                                // Rise and effective times are taken from the server here, so
                                // later isTimestampValid checks in updateSign and
                                // refreshKeysIfNeeded judge the key by the server's
                                // KEY_EFFECTIVE_TIME.
                                PrefsCache.put("KEY_RISE_TIME", resultVo.getBody().get(0).getKeyCreateTime(), context);
                                PrefsCache.put("KEY_EFFECTIVE_TIME", resultVo.getBody().get(0).getKeyEffectiveTime(), context);

                                // The success payload is a fixed string; no key data is handed to
                                // the listener.
                                onRidingCodeListener.onSuccess("00000", "更新密钥成功", "Update key success!");
                            } else {
                                onRidingCodeListener.onFail("00006", "更新密钥返回数据验签失败");
                            }
                        } else {
                            onRidingCodeListener.onFail(resultVo.getResultCode(), "更新密钥失败");
                        }
                    } else {
                        onRidingCodeListener.onFail(resultVo.getResultCode(), "更新密钥失败");
                    }
                } else {
                    response.close();
                    onRidingCodeListener.onFail("00002", "更新密钥失败");
                }
            }
        });
    }

    /**
     * 更新签名
     *
     * @param baseParam            携带参数
     * @param serverUserSignature  服务端用户签名
     * @param serverUserPublicKey  服务端用户公钥
     * @param onRidingCodeListener 回调
     */
    public void updateSign(Map<String, String> baseParam, String serverUserSignature,
                           String serverUserPublicKey, OnRidingCodeListener onRidingCodeListener) {
        // Proceeds only while KEY_EFFECTIVE_TIME passes isTimestampValid. Otherwise it fails at
        // once with 00003, sends no request and leaves CARD_ISSUING_INFO as it was.
        String riseTime = (String) PrefsCache.get("KEY_EFFECTIVE_TIME", "", context);
        boolean verify = CommonUtil.isTimestampValid(riseTime);
        if (verify) {
            // The old issuer data is cleared before the request, so a failed or rejected response
            // leaves the entry empty rather than holding the previous value.
            PrefsCache.put("CARD_ISSUING_INFO", "", context);

            Map<String, String> params = new HashMap<>();
            params.putAll(baseParam);
            params.put("signature", serverUserSignature);

            SvsHttpClient.postJson("sdk/security/sign", JsonUtil.toJson(params), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200 && response.body() != null) {
                        String info = response.body().string();

                        UpdateCardIssuerVo resultVo = JsonUtil.fromJson(info, UpdateCardIssuerVo.class);
                        String resultCode = resultVo.getResultCode();
                        if ("00000".equals(resultCode)) {
                            if (resultVo.getBody() != null && resultVo.getBody().size() > 0) {
                                UpdateCardIssuerBody resultBody = resultVo.getBody().get(0);
                                // signData is appended raw between the hex-encoded appKey and
                                // signEffectiveCount, and the same string becomes
                                // CARD_ISSUING_INFO after verification.
                                StringBuilder sb = new StringBuilder();
                                sb.append(RadixUtil.toHex(resultBody.getTransId().getBytes()));
                                sb.append(RadixUtil.toHex(resultBody.getAppKey().getBytes()));
                                sb.append(resultBody.getSignData());
                                sb.append(RadixUtil.toHex(resultBody.getSignEffectiveCount().getBytes()));
                                sb.append(RadixUtil.toHex(resultBody.getServerTime().getBytes()));

                                boolean checked = cipher.verify(sb.toString(), resultBody.getSignature(), serverUserPublicKey);

                                if (checked) {
                                    PrefsCache.put("CARD_ISSUING_INFO", resultVo.getBody().get(0).getSignData(), context);

                                    // The count is parsed only after verification. A non-numeric
                                    // value throws NumberFormatException after CARD_ISSUING_INFO
                                    // was written and before the listener is called.
                                    int produceCount = Integer.parseInt(resultBody.getSignEffectiveCount());

                                    // Stored as an int, unlike the string entries written around
                                    // it.
                                    PrefsCache.put("PRODUCE_QR_COUNT", produceCount, context);

                                    onRidingCodeListener.onSuccess("00000", "更新发卡机构签名信息成功", "Update sign success!");
                                } else {
                                    onRidingCodeListener.onFail("00006", "更新发卡机构签名返回数据验签失败");
                                }
                            } else {
                                onRidingCodeListener.onFail(resultVo.getResultCode(), "更新发卡机构签名信息失败");
                            }
                        } else {
                            onRidingCodeListener.onFail(resultVo.getResultCode(), "更新发卡机构签名信息失败");
                        }
                    } else {
                        response.close();
                        onRidingCodeListener.onFail("00002", "更新发卡机构签名信息失败");
                    }
                }
            });
        } else {
            onRidingCodeListener.onFail("00003", "更新签名时，用户级密钥已失效");
        }
    }


    /**
     * 查询实名接口
     *
     * @param baseParam            携带参数
     * @param serverUserSignature  服务端用户签名
     * @param serverUserPublicKey  服务端用户公钥
     * @param onRidingCodeListener 回调
     */
    public void queryRealName(Map<String, String> baseParam, String serverUserSignature,
                              String serverUserPublicKey, OnRidingCodeListener onRidingCodeListener) {
        // Same request flow as registerCodeUser against sdk/cust/queryRealName. The verified
        // string also includes userAcctCode after codeUserId, so the same RealNameBody type is
        // checked with eleven fields here instead of ten.
        Map<String, String> params = new HashMap<>();
        params.putAll(baseParam);
        params.put("signature", serverUserSignature);

        SvsHttpClient.postJson("sdk/cust/queryRealName", JsonUtil.toJson(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {

                    String info = response.body().string();

                    RealNameVo resultVo = JsonUtil.fromJson(info, RealNameVo.class);
                    String resultCode = resultVo.getResultCode();
                    if ("00000".equals(resultCode)) {
                        if (resultVo.getBody() != null && resultVo.getBody().size() > 0) {
                            RealNameBody resultBody = resultVo.getBody().get(0);
                            StringBuilder sb = new StringBuilder();
                            sb.append(RadixUtil.toHex(resultBody.getTransId().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getAppKey().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getCodeUserId().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getUserAcctCode().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getCustName().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getCustPhone().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getBankCardNo().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getIdType().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getIdNumber().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getState().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getServerTime().getBytes()));

                            boolean checked = cipher.verify(sb.toString(), resultBody.getSignature(), serverUserPublicKey);

                            if (checked) {
                                // Writes CODE_USER_ID and the REAL_* entries, the same set as
                                // registerCodeUser. userAcctCode is covered by the check but
                                // neither stored nor returned.
                                PrefsCache.put("CODE_USER_ID", resultBody.getCodeUserId(), context);
                                PrefsCache.put("REAL_NAME_STATE", resultBody.getState(), context);
                                PrefsCache.put("REAL_CUST_NAME", resultBody.getCustName(), context);
                                PrefsCache.put("REAL_CUST_PHONE", resultBody.getCustPhone(), context);
                                PrefsCache.put("REAL_BANK_CARD_NO", resultBody.getBankCardNo(), context);
                                PrefsCache.put("REAL_ID_TYPE", resultBody.getIdType(), context);
                                PrefsCache.put("REAL_ID_NUMBER", resultBody.getIdNumber(), context);

                                GCUserInfo gcUserInfo = new GCUserInfo();
                                gcUserInfo.setCodeUserId(resultBody.getCodeUserId());
                                gcUserInfo.setCustName(resultBody.getCustName());
                                gcUserInfo.setCustPhone(resultBody.getCustPhone());
                                gcUserInfo.setBankCardNo(resultBody.getBankCardNo());
                                gcUserInfo.setIdType(resultBody.getIdType());
                                gcUserInfo.setIdNumber(resultBody.getIdNumber());
                                gcUserInfo.setState(resultBody.getState());

                                onRidingCodeListener.onSuccess("00000", "查询实名信息成功", gcUserInfo);
                            } else {
                                onRidingCodeListener.onFail("00006", "查询实名信息返回数据验签失败");
                            }
                        } else {
                            onRidingCodeListener.onFail(resultVo.getResultCode(), "查询实名信息失败");
                        }
                    } else {
                        onRidingCodeListener.onFail(resultVo.getResultCode(), "查询实名信息失败");
                    }
                } else {
                    response.close();
                    onRidingCodeListener.onFail("00002", "查询实名信息失败");
                }
            }
        });
    }

    /**
     * 获取联机码
     *
     * @param baseParam            携带参数
     * @param serverUserSignature  服务端用户签名
     * @param serverUserPublicKey  服务端用户公钥
     * @param onRidingCodeListener 回调
     */
    public void getOnlineCode(Map<String, String> baseParam, String serverUserSignature,
                              String serverUserPublicKey, OnRidingCodeListener onRidingCodeListener) {
        // Stores nothing: after verification, the server's qrCode string is passed straight to the
        // listener.
        Map<String, String> params = new HashMap<>();
        params.putAll(baseParam);
        params.put("signature", serverUserSignature);

        SvsHttpClient.postJson("sdk/online/qr", JsonUtil.toJson(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    String info = response.body().string();

                    OnlineCodeSingleVo resultVo = JsonUtil.fromJson(info, OnlineCodeSingleVo.class);
                    String resultCode = resultVo.getResultCode();
                    if ("00000".equals(resultCode)) {
                        if (resultVo.getBody() != null && resultVo.getBody().size() > 0) {
                            OnlineCodeSingleBody resultBody = resultVo.getBody().get(0);
                            StringBuilder sb = new StringBuilder();
                            sb.append(RadixUtil.toHex(resultBody.getTransId().getBytes()));
                            sb.append(RadixUtil.toHex(resultBody.getAppKey().getBytes()));
                            // qrCode is appended raw between the hex-encoded appKey and
                            // serverTime.
                            sb.append(resultBody.getQrCode());
                            sb.append(RadixUtil.toHex(resultBody.getServerTime().getBytes()));

                            boolean checked = cipher.verify(sb.toString(), resultBody.getSignature(), serverUserPublicKey);

                            if (checked) {
                                onRidingCodeListener.onSuccess("00000", "获取联机发码（单码）成功", resultBody.getQrCode());
                            } else {
                                onRidingCodeListener.onFail("00006", "获取联机发码（单码）返回数据验签失败");
                            }
                        } else {
                            onRidingCodeListener.onFail(resultVo.getResultCode(), "获取联机发码（单码）失败");
                        }
                    } else {
                        onRidingCodeListener.onFail(resultVo.getResultCode(), "获取联机发码（单码）失败");
                    }
                } else {
                    response.close();
                    onRidingCodeListener.onFail("00002", "获取联机发码（单码）失败");
                }
            }
        });
    }

    /**
     * 开通交通卡
     *
     * @param baseParam            携带参数
     * @param serverUserSignature  服务端用户签名
     * @param serverUserPublicKey  服务端用户公钥
     * @param onRidingCodeListener 回调
     */
    public void openTcard(Map<String, String> baseParam, String serverUserSignature,
                          String serverUserPublicKey, OnRidingCodeListener onRidingCodeListener) {
        Map<String, String> params = new HashMap<>();
        params.putAll(baseParam);
        params.put("signature", serverUserSignature);
        // This is the only request in the class sent through CyHttpClient; every other one goes
        // through SvsHttpClient.
        CyHttpClient.postJson("card/openCard", JsonUtil.toJson(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRidingCodeListener.onFail("00002", "网络连接异常/请求服务失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    String info = response.body().string();

                    OpenTcardVo resultVo = JsonUtil.fromJson(info, OpenTcardVo.class);
                    String resultCode = resultVo.getResultCode();
                    if ("00000".equals(resultCode)) {
                        if (resultVo.getBody() != null && resultVo.getBody().size() > 0) {
                            OpenTcardBody resultBody = resultVo.getBody().get(0);
                            StringBuilder sb = new StringBuilder();
                            // Only cardNo is covered: its hex alone is checked against the
                            // response's sign field. No transId or time is part of this check.
                            sb.append(RadixUtil.toHex(resultBody.getCardNo().getBytes()));
                            boolean checked = cipher.verify(sb.toString(), resultBody.getSign(), serverUserPublicKey);

                            if (checked) {
                                // The card number goes to the listener but is not written to
                                // PrefsCache.
                                onRidingCodeListener.onSuccess("00000", "开通交通卡成功", resultBody.getCardNo());
                            } else {
                                onRidingCodeListener.onFail("00006", "开通交通卡返回数据验签失败");
                            }
                        } else {
                            onRidingCodeListener.onFail(resultVo.getResultCode(), "开通交通卡失败");
                        }
                    } else {
                        onRidingCodeListener.onFail(resultVo.getResultCode(), "开通交通卡失败");
                    }
                } else {
                    response.close();
                    onRidingCodeListener.onFail("00002", "开通交通卡失败");
                }
            }
        });
    }
}
