/*
 * Singleton entry point that pairs each server operation with a body builder. The body builders
 * validate their arguments and reset PrefsCache when the user id differs from the cached one (in
 * four of them, also when the org code differs). They then return the ResultDataInfo that
 * CardService builds, or a 00011 result from ResultInfoFactory on bad input. The request methods
 * parse the JSON header into a HashMap, require a non-empty signature and public key, check
 * connectivity and hand off to CardService, which answers through OnRidingCodeListener; three of
 * them may answer from cache first. Code generation checks the key state with KeyStateChecker
 * before CardService makes the code.
 */
package com.belrifen.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.belrifen.lib.api.CardService;
import com.belrifen.lib.exception.InputException;
import com.belrifen.lib.softencryption.CipherHelper;
import com.belrifen.lib.softencryption.KeyStateChecker;
import com.belrifen.lib.softencryption.ResultInfoFactory;
import com.belrifen.lib.util.CommonUtil;
import com.belrifen.lib.util.IdCardValidator;
import com.belrifen.lib.util.JsonUtil;
import com.belrifen.lib.util.LuhnUtil;
import com.belrifen.lib.util.PrefsCache;
import com.belrifen.lib.util.SvsHttpClient;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.model.info.ResultRidingCode;

import java.util.HashMap;

public class RidingCode {
    /**
     * The static instance keeps the first Context given to getInstance for as long as the class
     * stays loaded; the annotation only silences Android lint's warning about holding a Context in
     * a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static RidingCode instance = null;
    private final Context context;
    /**
     * Read once in the constructor from the first context; every body builder passes this same
     * value on to CardService.
     */
    private final String appKey;
    /**
     * Does all the body building, network requests and code creation that this class delegates;
     * the methods here only validate input, manage the cache and route.
     */
    private final CardService requester;
    /**
     * Used only by riseRidingCode and riseRidingCodeEX, to check the key state before any code is
     * produced.
     */
    private final KeyStateChecker signer;
    /**
     * Builds the ResultDataInfo that a body builder returns when its input is rejected, always
     * with code 00011 here.
     */
    private final ResultInfoFactory errorFactory;

    private RidingCode(Context maincontext) {
        this.context = maincontext;
        this.appKey = CommonUtil.getAppKey(maincontext);  // 获取App编号
        requester = new CardService(this.context);
        signer = new KeyStateChecker(this.context);
        errorFactory = new ResultInfoFactory();
    }

    /**
     * Synchronized lazy creation: only the first call's context is used, and later calls return
     * the same object even when they pass a different context.
     */
    public synchronized static RidingCode getInstance(Context maincontext) {
        if (instance == null) {
            instance = new RidingCode(maincontext);
        }
        return instance;
    }
    /**
     * 清除App缓存
     */
    public void cleanCache(){
        // Uses the same PrefsCache.clear call that the body builders make when the user changes,
        // so afterwards the cached ids compare as empty strings.
        PrefsCache.clear(context);
    }
    /**
     * 请求单个在线码
     * @param header 入网头对象
     * @param serverUserSignature 服务端用户签名
     * @param serverUserPublicKey 服务端用户公钥
     * @param listener 回调函数
     */
    public void getOnlineCodeSingle(String header, String serverUserSignature, String serverUserPublicKey, OnRidingCodeListener listener){
        // With no listener there is nowhere to report the failure, so the method only prints an
        // InputException stack trace and returns without sending anything.
        if (listener == null) {
            try {
                throw new InputException("listener 监听器传入为空");
            } catch (InputException e) {
                e.printStackTrace();
            }
        } else {
            // Parsed before the emptiness checks below; if the header does not yield a map,
            // headers is null and the request is reported as 00011.
            HashMap headers = JsonUtil.fromJson(header, HashMap.class);
            // Input is checked before connectivity, so bad arguments always get 00011 even when
            // offline; only valid input can get 00001.
            if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(serverUserSignature) && !TextUtils.isEmpty(serverUserPublicKey) && headers != null) {
                boolean hasNet = SvsHttpClient.isNetworkAvailable(context);
                if (hasNet){
                    // The result comes back through the listener from CardService, not as a return
                    // value.
                    requester.getOnlineCode(headers, serverUserSignature, serverUserPublicKey, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00011", "传入参数不合法");
            }
        }
    }
    /**
     * 请求单个在线码，body封装
     * @param codeUserId 在线码用户唯一标识
     * @param orgCode 厂商代码
     * @return 预加密报文体ResultDataInfo
     */
    public ResultDataInfo getOnlineCodeSingleBodyData(String codeUserId, String orgCode){
        ResultDataInfo bodyData;
        // Both ids are required; a rejected call leaves the cache untouched.
        if (TextUtils.isEmpty(codeUserId) || TextUtils.isEmpty(orgCode)){
            bodyData = errorFactory.buildResult("00011", "传入参数不合法");
        }else {
            // The cached ids default to an empty string. Example: the first call with "u1"/"o1"
            // compares against ""/"", so the cache is cleared and both ids are stored. A repeat
            // with "u1"/"o1" leaves the cache alone, while "u1"/"o2" clears it again.
            String prefLoginId = (String) PrefsCache.get("APP_USER_ID", "", context);
            String prefCodeOrgNo = (String) PrefsCache.get("APP_ORG_CODE", "", context);
            if (!codeUserId.equals(prefLoginId) || !orgCode.equals(prefCodeOrgNo)){
                // The clear comes before the two puts, so the new ids survive the reset while
                // everything else cached for the previous pair is dropped.
                PrefsCache.clear(context);
                // 保存本次请求的用户属性数据到缓存
                PrefsCache.put("APP_USER_ID", codeUserId, context);
                PrefsCache.put("APP_ORG_CODE", orgCode, context);
            }
            // The body is built whether or not the cache was reset.
            bodyData = requester.getOnlineCodeSignData(codeUserId, appKey, orgCode);
        }
        return bodyData;
    }
    /**
     * 开通乘车码，body封装
     * @param openappId APP用户唯一标识
     * @param codeOrgNo 厂商代码
     * @return 预加密报文体ResultDataInfo
     */
    public ResultDataInfo getOpenTcardSignBodyData(String openappId, String codeOrgNo){
        ResultDataInfo bodyData;
        // Only the user id is compared and stored in this builder; the cached org code is neither
        // checked nor updated, unlike in getOnlineCodeSingleBodyData.
        if (TextUtils.isEmpty(openappId) || TextUtils.isEmpty(codeOrgNo)){
            bodyData = errorFactory.buildResult("00011", "传入参数不合法");
        }else {
            String prefLoginId = (String) PrefsCache.get("APP_USER_ID", "", context);
            if (!openappId.equals(prefLoginId)){
                PrefsCache.clear(context);
                PrefsCache.put("APP_USER_ID", openappId, context);
            }
            // codeOrgNo still goes into the body even though it plays no part in the cache
            // decision.
            bodyData = requester.getOpenTcardSignData(openappId, appKey, codeOrgNo);
        }
        return bodyData;
    }
    /**
     * 获取金码用户信息
     * @param header 入网头对象
     * @param serverUserSignature 服务端用户签名
     * @param serverUserPublicKey 服务端用户公钥
     * @param listener 回调函数
     */
    public void getUserInfo(String header, String serverUserSignature, String serverUserPublicKey, OnRidingCodeListener listener){
        // Same shape as getOnlineCodeSingle: log and return on a null listener, 00011 for bad
        // input, 00001 offline, otherwise CardService reports through the listener.
        if (listener == null) {
            try {
                throw new InputException("listener 监听器传入为空");
            } catch (InputException e) {
                e.printStackTrace();
            }
        } else {
            HashMap headers = JsonUtil.fromJson(header, HashMap.class);
            if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(serverUserSignature) && !TextUtils.isEmpty(serverUserPublicKey) && headers != null) {
                boolean hasNet = SvsHttpClient.isNetworkAvailable(context);
                if (hasNet){
                    requester.queryRealName(headers, serverUserSignature, serverUserPublicKey, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00011", "传入参数不合法");
            }
        }
    }
    /**
     * 获取金码用户信息，body封装
     * @param openappId APP用户唯一标识
     * @return 预加密报文体ResultDataInfo
     */
    public ResultDataInfo getUserInfoSignBodyData(String openappId){
        ResultDataInfo bodyData;
        // Only openappId is required, so only the user id drives the cache reset.
        if (TextUtils.isEmpty(openappId)){
            bodyData = errorFactory.buildResult("00011", "传入参数不合法");
        }else {
            String prefLoginId = (String) PrefsCache.get("APP_USER_ID", "", context);
            if (!openappId.equals(prefLoginId)){
                PrefsCache.clear(context);
                PrefsCache.put("APP_USER_ID", openappId, context);
            }
            bodyData = requester.getQueryRealNameSignData(openappId, appKey);
        }
        return bodyData;
    }
    /**
     * 乘车码开通
     * @param header 入网头对象
     * @param serverUserSignature 服务端用户签名
     * @param serverUserPublicKey 服务端用户公钥
     * @param listener 回调函数
     */
    public void openTcard(String header, String serverUserSignature, String serverUserPublicKey, OnRidingCodeListener listener){
        // Same null-listener, input and network gate as the other request methods before
        // CardService.openTcard takes over.
        if (listener == null) {
            try {
                throw new InputException("listener 监听器传入为空");
            } catch (InputException e) {
                e.printStackTrace();
            }
        } else {
            HashMap headers = JsonUtil.fromJson(header, HashMap.class);
            if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(serverUserSignature) && !TextUtils.isEmpty(serverUserPublicKey) && headers != null) {
                boolean hasNet = SvsHttpClient.isNetworkAvailable(context);
                if (hasNet){
                    requester.openTcard(headers, serverUserSignature, serverUserPublicKey, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00011", "传入参数不合法");
            }
        }
    }
    /**
     * 实名开通提交；已实名时直接返回缓存的用户信息
     * @param header 入网头对象
     * @param serverUserSignature 服务端用户签名
     * @param serverUserPublicKey 服务端用户公钥
     * @param listener 回调函数
     */
    public void realNameData(String header, String serverUserSignature, String serverUserPublicKey, OnRidingCodeListener listener){
        if (listener == null) {
            try {
                throw new InputException("listener 监听器传入为空");
            } catch (InputException e) {
                e.printStackTrace();
            }
        } else {
            HashMap headers = JsonUtil.fromJson(header, HashMap.class);
            if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(serverUserSignature) && !TextUtils.isEmpty(serverUserPublicKey) && headers != null) {
                // The cached state is read only after the input check passes, so even the cached
                // answer needs a valid header, signature and public key. The network is never
                // checked on the cached path.
                String realNameState = (String) PrefsCache.get("REAL_NAME_STATE", "", context);
                // Only the exact string "1" counts; any other value, including the empty default
                // after a cache reset, goes to the server.
                if ("1".equals(realNameState)){  // 1-实名成功
                    // The user info is rebuilt entirely from cached fields, each defaulting to an
                    // empty string. state is the same "1" just tested, and no request is sent.
                    GCUserInfo userInfo = new GCUserInfo();
                    userInfo.setCodeUserId((String) PrefsCache.get("CODE_USER_ID", "", context));
                    userInfo.setCustName((String) PrefsCache.get("REAL_CUST_NAME", "", context));
                    userInfo.setCustPhone((String) PrefsCache.get("REAL_CUST_PHONE", "", context));
                    userInfo.setBankCardNo((String) PrefsCache.get("REAL_BANK_CARD_NO", "", context));
                    userInfo.setIdType((String) PrefsCache.get("REAL_ID_TYPE", "", context));
                    userInfo.setIdNumber((String) PrefsCache.get("REAL_ID_NUMBER", "", context));
                    userInfo.setState((String) PrefsCache.get("REAL_NAME_STATE", "", context));
                    listener.onSuccess("00000", "实名成功", userInfo);
                } else {
                    boolean hasNet = SvsHttpClient.isNetworkAvailable(context);
                    if (hasNet){
                        // Reached only when the state is not "1" and the network is up.
                        requester.submitRealName(headers, serverUserSignature, serverUserPublicKey, listener);
                    } else {
                        listener.onFail("00001", "无可用网络");
                    }
                }
            } else {
                listener.onFail("00011", "传入参数不合法");
            }
        }
    }
    /**
     * 实名开通提交，body封装
     * @param openappId APP用户唯一标识
     * @param custName 姓名
     * @param idNumber 证件号码
     * @param bankCardNo 银行卡号，不合法时置空
     * @param custPhone 手机号码，可为空，不合法时置空
     * @return 预加密报文体ResultDataInfo
     */
    public ResultDataInfo realNameSignBodyData(String openappId, String custName, String idNumber, String bankCardNo, String custPhone){
        ResultDataInfo bodyData;
        // TextUtils.isEmpty runs before length(), so a null custName is rejected rather than
        // throwing. A name over 25 characters or an idNumber that IdCardValidator rejects fails
        // the whole request with 00011.
        if (TextUtils.isEmpty(openappId) || TextUtils.isEmpty(custName) || TextUtils.isEmpty(idNumber)
                || custName.length() > 25 || !IdCardValidator.isValidIdCard(idNumber)){
            bodyData = errorFactory.buildResult("00011", "传入参数不合法");
        }else {
            String prefLoginId = (String) PrefsCache.get("APP_USER_ID", "", context);
            if (!openappId.equals(prefLoginId)){
                PrefsCache.clear(context);
                PrefsCache.put("APP_USER_ID", openappId, context);
            }
            // An invalid phone is sent as an empty string rather than failing the request; a null
            // phone skips this block and is passed on as null.
            if (!TextUtils.isEmpty(custPhone)){
                if (!LuhnUtil.isValidPhone(custPhone)) custPhone = "";
            }
            // Same rule for the bank card. For example, a number failing LuhnUtil.isValidLuhn goes
            // out as "" while the rest of the body is still built.
            if (!TextUtils.isEmpty(bankCardNo)){
                if (!LuhnUtil.isValidLuhn(bankCardNo)) bankCardNo = "";
            }
            // The argument order differs from this method's parameters: phone comes before bank
            // card, and idNumber comes last.
            bodyData = requester.getRealNameSignData(openappId, appKey, custName, custPhone, bankCardNo, idNumber);
        }
        return bodyData;
    }
    /**
     * 注册金码用户
     * @param header 入网头对象
     * @param serverUserSignature 服务端用户签名
     * @param serverUserPublicKey 服务端用户公钥
     * @param listener 回调函数
     */
    public void registerBelriFen(String header, String serverUserSignature, String serverUserPublicKey, OnRidingCodeListener listener){
        // Same gate as the other request methods; registration goes through
        // CardService.registerCodeUser.
        if (listener == null) {
            try {
                throw new InputException("listener 监听器传入为空");
            } catch (InputException e) {
                e.printStackTrace();
            }
        } else {
            HashMap headers = JsonUtil.fromJson(header, HashMap.class);
            if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(serverUserSignature) && !TextUtils.isEmpty(serverUserPublicKey) && headers != null) {
                boolean hasNet = SvsHttpClient.isNetworkAvailable(context);
                if (hasNet){
                    requester.registerCodeUser(headers, serverUserSignature, serverUserPublicKey, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00011", "传入参数不合法");
            }
        }
    }
    /**
     * 注册金码用户，body封装
     * @param codeUserId 码用户Id
     * @return 预加密报文体ResultDataInfo
     */
    public ResultDataInfo registerBelriFenSignBodyData(String codeUserId){
        ResultDataInfo bodyData;
        if (TextUtils.isEmpty(codeUserId)){
            bodyData = errorFactory.buildResult("00011", "传入参数不合法");
        }else {
            // The code user id is compared with, and stored under, the same APP_USER_ID key that
            // the other builders use for the app user id.
            String prefLoginId = (String) PrefsCache.get("APP_USER_ID", "", context);
            if (!codeUserId.equals(prefLoginId)){
                PrefsCache.clear(context);  // 缓存用户信息
                PrefsCache.put("APP_USER_ID", codeUserId, context);
            }
            bodyData = requester.getRegisterSignData(codeUserId, appKey);
        }
        return bodyData;
    }
    /**
     * 静默生码，在密钥状态验证通过后生码
     * @param codeUserId 在线码用户Id
     * @param keyInfo 在线码用户密钥信息
     * @return 生码结果ResultRidingCode
     *          注意：若生码失败，则返回中码字段为空字符串
     */
    public ResultRidingCode riseRidingCode(String codeUserId, String keyInfo){
        // Starts empty and is filled in only on failure; on success it is replaced by the object
        // CardService.createRidingCode returns.
        ResultRidingCode resultRidingCode = new ResultRidingCode();
        // keyInfo is checked only for null, so an empty keyInfo still reaches the key-state check.
        if (!TextUtils.isEmpty(codeUserId) && keyInfo != null){
            // Any code other than "00000" becomes the result code as-is, so callers see the
            // checker's own failure code rather than 00011.
            String verifyResultCode = signer.checkKeyState(codeUserId, keyInfo);
            if ("00000".equals(verifyResultCode)){
                // 验证状态通过，继续后续生码流程
                resultRidingCode = requester.createRidingCode();
            }else {
                resultRidingCode.setResultCode(verifyResultCode);
                resultRidingCode.setResultMsg("生码失败！");
                // An empty ridingCode is how callers tell failure apart without inspecting the
                // code.
                resultRidingCode.setRidingCode("");
            }
        }else {
            resultRidingCode.setResultCode("00011");  // 参数非法
            resultRidingCode.setResultMsg("传入参数不合法");
            resultRidingCode.setRidingCode("");
        }
        return resultRidingCode;
    }
    /**
     * 静默生码，在密钥状态验证通过后生码
     * @param codeUserId 在线码用户Id
     * @param keyInfo 在线码用户密钥信息
     * @param resultSignBody resultData数据包，长度须为64
     * @return 生码结果ResultRidingCode
     *          注意：若生码失败，则返回中码字段为空字符串
     */
    public ResultRidingCode riseRidingCodeEX(String codeUserId, String keyInfo, String resultSignBody){
        ResultRidingCode resultRidingCode = new ResultRidingCode();
        // resultSignBody must be non-null because its length is read directly. It needs exactly 64
        // characters and a pass from LuhnUtil.matchesFormat; for example, 63 or 65 characters
        // return 00011 without the key check running.
        if (!TextUtils.isEmpty(codeUserId) && resultSignBody.length() == 64 && LuhnUtil.matchesFormat(resultSignBody) && keyInfo != null){
            String verifyResultCode = signer.checkKeyState(codeUserId, keyInfo);
            if ("00000".equals(verifyResultCode)){
                // 验证状态通过，继续后续生码流程
                resultRidingCode = requester.createSpecialRidingCode(resultSignBody);
            }else {
                // The checker's code is passed through unchanged, as in riseRidingCode; only the
                // message differs.
                resultRidingCode.setResultCode(verifyResultCode);
                resultRidingCode.setResultMsg("验证生码数据无效，生码失败！");
                resultRidingCode.setRidingCode("");
            }
        }else {
            resultRidingCode.setResultCode("00011");  // 参数非法
            resultRidingCode.setResultMsg("传入参数不合法");
            resultRidingCode.setRidingCode("");
        }
        return resultRidingCode;
    }
    /**
     * 构建请求数据签名
     * @param bodyStr 原始请求数据Body
     * @param priKey 私钥字符串
     * @return 请求数据签名字符串
     */
    public String sign(String bodyStr, String priKey){
        // A new CipherHelper is made per call, and none of this instance's context, appKey or
        // cache takes part in signing.
        CipherHelper cipherHelper = new CipherHelper();
        return cipherHelper.sign(bodyStr, priKey);
    }
    /**
     * 更新发卡机构签名信息；本地签名信息仍有效时直接返回成功
     * @param header 入网头对象
     * @param serverUserSignature 服务端用户签名
     * @param serverUserPublicKey 服务端用户公钥
     * @param listener 回调函数
     */
    public void updateCardIssuerData(String header, String serverUserSignature, String serverUserPublicKey, OnRidingCodeListener listener){
        if (listener == null) {
            try {
                throw new InputException("listener 监听器传入为空");
            } catch (InputException e) {
                e.printStackTrace();
            }
        } else {
            HashMap headers = JsonUtil.fromJson(header, HashMap.class);
            if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(serverUserSignature) && !TextUtils.isEmpty(serverUserPublicKey) && headers != null) {
                // A non-empty cached issuer record that CommonUtil.isNotExpired accepts ends the
                // call right here.
                String prefCardIssuingInfo = (String) PrefsCache.get("CARD_ISSUING_INFO", "", context);
                if ( !TextUtils.isEmpty(prefCardIssuingInfo) && CommonUtil.isNotExpired(prefCardIssuingInfo)){
                    // The success data is a fixed string, not issuer details, and neither the
                    // network check nor CardService runs.
                    listener.onSuccess("00000", "更新发卡机构签名信息成功", "Update sign success!");
                }else {
                    boolean hasNet = SvsHttpClient.isNetworkAvailable(context);
                    if (hasNet){
                        // Reached when the cached issuer info is empty or expired and the network
                        // is up.
                        requester.updateSign(headers, serverUserSignature, serverUserPublicKey, listener);
                    } else {
                        listener.onFail("00001", "无可用网络");
                    }
                }
            } else {
                listener.onFail("00011", "传入参数不合法");
            }
        }
    }
    /**
     * 更新发卡机构签名信息扩展功能，body封装；可选参数为空时按空字符串处理
     * @param openappId APP用户唯一标识
     * @param codeOrgNo 厂商代码
     * @param cardTypeNo 卡产品类型
     * @param cardIssuerNo 发卡机构编号
     * @param cardIssuerName 发卡机构名称，长度不超过64
     * @param publicKey 公钥，长度不超过32
     * @param keyVersion 密钥版本，长度不超过8
     * @param mac MAC值，长度不超过8
     * @param header 附加数据
     * @param flag 附加标识
     * @return 预加密报文体ResultDataInfo
     */
    public ResultDataInfo updateCardIssuerPlusSignBodyData(String openappId, String codeOrgNo, String cardTypeNo,
                                                           String cardIssuerNo, String cardIssuerName,
                                                           String publicKey, String keyVersion, String mac,
                                                           String header, String flag){
        ResultDataInfo bodyData;
        // Null or empty optional fields become "" so the length checks below cannot hit null, and
        // the body carries empty strings instead of nulls.
        if (TextUtils.isEmpty(publicKey)) publicKey = "";
        if (TextUtils.isEmpty(keyVersion)) keyVersion = "";
        if (TextUtils.isEmpty(mac)) mac = "";
        if (TextUtils.isEmpty(header)) header = "";
        if (TextUtils.isEmpty(flag)) flag = "";
        if (TextUtils.isEmpty(cardIssuerName)) cardIssuerName = "";
        if (TextUtils.isEmpty(cardIssuerNo)) cardIssuerNo = "";
        // cardTypeNo is required only in this variant. The limits are name at most 64, publicKey
        // at most 32, and keyVersion and mac at most 8 characters; for example, a 9-character mac
        // returns 00011. cardIssuerNo, header and flag have no length limit.
        if (TextUtils.isEmpty(openappId) || TextUtils.isEmpty(codeOrgNo) || TextUtils.isEmpty(cardTypeNo)
                || cardIssuerName.length() > 64 || publicKey.length() > 32
                || keyVersion.length() > 8 || mac.length() > 8){
            bodyData = errorFactory.buildResult("00011", "传入参数不合法");
        }else {
            String prefLoginId = (String) PrefsCache.get("APP_USER_ID", "", context);
            String prefCodeOrgNo = (String) PrefsCache.get("APP_ORG_CODE", "", context);
            // Like getOnlineCodeSingleBodyData, a change in either the user id or the org code
            // resets the cache.
            if (!openappId.equals(prefLoginId) || !codeOrgNo.equals(prefCodeOrgNo)){
                PrefsCache.clear(context);
                // 保存本次请求的用户属性数据到缓存
                PrefsCache.put("APP_USER_ID", openappId, context);
                PrefsCache.put("APP_ORG_CODE", codeOrgNo, context);
            }
            // This differs from updateCardIssuerSignBodyData in calling
            // refreshKeysAndGetCardIssuerSignData and passing cardTypeNo.
            bodyData = requester.refreshKeysAndGetCardIssuerSignData(openappId, appKey, codeOrgNo,
                                                                             cardTypeNo, cardIssuerNo, cardIssuerName,
                                                                             publicKey, keyVersion, mac, header, flag);
        }
        return bodyData;
    }
    /**
     * 更新发卡机构签名信息，body封装；可选参数为空时按空字符串处理
     * @param openappId APP用户唯一标识
     * @param codeOrgNo 厂商代码
     * @param cardIssuerNo 发卡机构编号
     * @param cardIssuerName 发卡机构名称，长度不超过64
     * @param publicKey 公钥，长度不超过32
     * @param keyVersion 密钥版本，长度不超过8
     * @param mac MAC值，长度不超过8
     * @param header 附加数据
     * @param flag 附加标识
     * @return 预加密报文体ResultDataInfo
     */
    public ResultDataInfo updateCardIssuerSignBodyData(String openappId, String codeOrgNo,
                                                       String cardIssuerNo, String cardIssuerName,
                                                       String publicKey, String keyVersion, String mac,
                                                       String header, String flag){
        ResultDataInfo bodyData;
        if (TextUtils.isEmpty(publicKey)) publicKey = "";
        if (TextUtils.isEmpty(keyVersion)) keyVersion = "";
        if (TextUtils.isEmpty(mac)) mac = "";
        if (TextUtils.isEmpty(header)) header = "";
        if (TextUtils.isEmpty(flag)) flag = "";
        if (TextUtils.isEmpty(cardIssuerName)) cardIssuerName = "";
        if (TextUtils.isEmpty(cardIssuerNo)) cardIssuerNo = "";
        // Same checks as the plus variant except that cardTypeNo is absent, so only openappId and
        // codeOrgNo are required.
        if (TextUtils.isEmpty(openappId) || TextUtils.isEmpty(codeOrgNo)
                || cardIssuerName.length() > 64 || publicKey.length() > 32
                || keyVersion.length() > 8 || mac.length() > 8){
            bodyData = errorFactory.buildResult("00011", "传入参数不合法");
        }else {
            String prefLoginId = (String) PrefsCache.get("APP_USER_ID", "", context);
            String prefCodeOrgNo = (String) PrefsCache.get("APP_ORG_CODE", "", context);
            if (!openappId.equals(prefLoginId) || !codeOrgNo.equals(prefCodeOrgNo)){
                PrefsCache.clear(context);
                // 保存本次请求的用户属性数据到缓存
                PrefsCache.put("APP_USER_ID", openappId, context);
                PrefsCache.put("APP_ORG_CODE", codeOrgNo, context);
            }
            // Same cache handling as the plus variant, but the body comes from
            // getUpdateCardIssuerSignData.
            bodyData = requester.getUpdateCardIssuerSignData(openappId, appKey, codeOrgNo,
                                                               cardIssuerNo, cardIssuerName,
                                                               publicKey, keyVersion, mac, header, flag);
        }
        return bodyData;
    }

    /**
     * 更新密钥；本地密钥完整且仍有效时直接返回成功
     * @param header 入网头对象
     * @param serverUserSignature 服务端用户签名
     * @param serverUserPublicKey 服务端用户公钥
     * @param listener 回调函数
     */
    public void updateKeyData(String header, String serverUserSignature, String serverUserPublicKey, OnRidingCodeListener listener){
        // Same null-listener and input gate as the other request methods, followed by a local key
        // check before any network use.
        if (listener == null) {
            try {
                throw new InputException("listener 监听器传入为空");
            } catch (InputException e) {
                e.printStackTrace();
            }
        } else {
            HashMap headers = JsonUtil.fromJson(header, HashMap.class);
            if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(serverUserSignature) && !TextUtils.isEmpty(serverUserPublicKey) && headers != null) {
                // All five cached key fields default to an empty string, so after a cache reset
                // the check below fails and the request goes to the server.
                String prefKeyEffectiveTime = (String) PrefsCache.get("KEY_EFFECTIVE_TIME", "", context);
                String prefUserPublicKeyX = (String) PrefsCache.get("USER_PUBLIC_KEY_X", "", context);
                String prefUserPublicKeyY = (String) PrefsCache.get("USER_PUBLIC_KEY_Y", "", context);
                String prefUserPrivateKey = (String) PrefsCache.get("USER_PRIVATE_KEY", "", context);
                String prefUserPrivateKeySm4 = (String) PrefsCache.get("USER_PRIVATE_KEY_SM4_KEY", "", context);
                // Every field must be non-empty and the effective time must pass
                // CommonUtil.isTimestampValid. For example, a missing SM4 key alone is enough to
                // force an update.
                if ( !TextUtils.isEmpty(prefKeyEffectiveTime)
                        && !TextUtils.isEmpty(prefUserPublicKeyX)
                        && !TextUtils.isEmpty(prefUserPublicKeyY)
                        && !TextUtils.isEmpty(prefUserPrivateKey)
                        && !TextUtils.isEmpty(prefUserPrivateKeySm4)
                        && CommonUtil.isTimestampValid(prefKeyEffectiveTime) ){
                    // As in updateCardIssuerData, the success data here is a fixed string and no
                    // request is made.
                    listener.onSuccess("00000", "更新密钥成功", "Update key success!");
                }else {
                    boolean hasNet = SvsHttpClient.isNetworkAvailable(context);
                    if (hasNet){
                        requester.updateKey(headers, serverUserSignature, serverUserPublicKey, listener);
                    } else {
                        listener.onFail("00001", "无可用网络");
                    }
                }
            } else {
                listener.onFail("00011", "传入参数不合法");
            }
        }
    }
    /**
     * 更新密钥，body封装
     * @param openappId APP用户唯一标识
     * @param codeOrgNo 厂商编号
     * @param serverUserPublicKey 服务端用户公钥
     * @return 预加密报文体ResultDataInfo
     */
    public ResultDataInfo updateKeySignBodyData(String openappId, String codeOrgNo, String serverUserPublicKey){
        ResultDataInfo bodyData;
        // Unlike the other builders, this one also requires the server public key, which is
        // forwarded into the body.
        if (TextUtils.isEmpty(openappId) || TextUtils.isEmpty(codeOrgNo) || TextUtils.isEmpty(serverUserPublicKey)){
            bodyData = errorFactory.buildResult("00011", "传入参数不合法");
        }else {
            String prefLoginId = (String) PrefsCache.get("APP_USER_ID", "", context);
            String prefCodeOrgNo = (String) PrefsCache.get("APP_ORG_CODE", "", context);
            // A change in either the user id or the org code resets the cache before the new pair
            // is stored.
            if (!openappId.equals(prefLoginId) || !codeOrgNo.equals(prefCodeOrgNo)){
                PrefsCache.clear(context);
                // 保存本次请求的用户属性数据到缓存
                PrefsCache.put("APP_USER_ID", openappId, context);
                PrefsCache.put("APP_ORG_CODE", codeOrgNo, context);
            }
            bodyData = requester.getUpdateKeySignData(openappId, appKey, codeOrgNo, serverUserPublicKey);
        }
        return bodyData;
    }


}
