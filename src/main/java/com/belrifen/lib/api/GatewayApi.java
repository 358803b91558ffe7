/*
 * Wraps each account, recharge, payment, agreement-signing, refund and card operation as one
 * encrypted JSON POST, and reports the outcome through an OnAccountCodeListener. Every method puts
 * its request fields into a map and serializes it with JsonUtil. It hex-encodes that JSON,
 * encrypts the hex with SymmetricCipher under a key that BelriFenEncryptor derives from one fixed
 * constant, and posts {"data": ciphertext} through PayGateClient, or CyHttpClient for the card
 * list. Each callback turns a transport error or a non-200 reply into code "00002", and a
 * resultCode other than "00000" into that code; success passes the first body element or the whole
 * parsed response. The shared Context serves package checks, launching an external URL and
 * blanking the cached CARD_ISSUING_INFO preference, which is the only state one call leaves for
 * another.
 */
package com.belrifen.lib.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.crypto.cipher.SymmetricCipher;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.lib.model.vo.AccountInfoVo;
import com.belrifen.lib.model.vo.BalanceDetailVo;
import com.belrifen.lib.model.vo.BankDetailVo;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.belrifen.lib.model.vo.CmbRechargeVo;
import com.belrifen.lib.model.vo.CommonVo;
import com.belrifen.lib.model.vo.PayWayVo;
import com.belrifen.lib.model.vo.PaymentOrderDetailVo;
import com.belrifen.lib.model.vo.PaymentOrderVo;
import com.belrifen.lib.model.vo.RefundChannelListVo;
import com.belrifen.lib.model.vo.TcardListVo;
import com.belrifen.lib.model.vo.WeiXinRechargeH5Vo;
import com.belrifen.lib.model.vo.WeiXinRechargeVo;
import com.belrifen.lib.softencryption.CipherHelper;
import com.belrifen.lib.softencryption.BelriFenEncryptor;
import com.belrifen.lib.util.CommonUtil;
import com.belrifen.lib.util.CyHttpClient;
import com.belrifen.lib.util.JsonUtil;
import com.belrifen.lib.util.PayGateClient;
import com.belrifen.lib.util.PrefsCache;
import com.belrifen.lib.util.RadixUtil;
import com.belrifen.lib.util.UrlParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Its fields are set once at construction and never reassigned. Every method builds its own map
 * and anonymous callback, so no request data is kept on the instance between calls.
 */
public class GatewayApi {
    /**
     * Used only by setPayPassword and checkPassword. It seals the password with the caller's
     * public key and the userId before the value goes into the request JSON. The whole JSON is
     * then encrypted again with the symmetric key, so the password is wrapped twice on the way
     * out.
     */
    private CipherHelper cipher = new CipherHelper();
    /**
     * Every request method calls decryptDate on this object with the same constant to get the
     * symmetric key string. The result is not cached, so the key is derived again on every call.
     */
    private BelriFenEncryptor encryptor = new BelriFenEncryptor();
    /**
     * Needed for the package-availability checks that set zsEnvFlg, for the installed-app check,
     * PackageManager query and startActivity in requestAlipayPageSign, and for the PrefsCache
     * writes. The instance keeps whatever Context the caller passes for its whole lifetime.
     */
    private final Context context;

    /**
     * Only stores the Context. No network, cipher or preference work happens until a request
     * method is called.
     */
    public GatewayApi(Context context) {
        this.context = context;
    }

    /**
     * Asks the gateway for account information keyed by userId, appKey and orgCode. On success
     * only the first AccountInfoBody of the returned list reaches the listener, and any further
     * entries are ignored.
     */
    public void getAccountInfo(String userId, String orgCode, String appKey,
                               final OnAccountCodeListener listener) {

        // The map holds the plaintext request first and is reused below as the outgoing envelope.
        // The put order has no meaning, because HashMap keeps no insertion order.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        // Every method in this class derives its key from this same constant. A change to the
        // constant, or to what decryptDate returns for it, therefore affects all endpoints
        // together.
        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        // Clearing drops the plaintext fields, so the posted JSON carries only "data". Without it,
        // userId, appKey and orgCode would travel unencrypted next to the ciphertext.
        map.clear();
        map.put("data", data);
        // The path is relative; PayGateClient supplies the rest of the address. The callback below
        // is the only place where this request's result reaches the listener.
        PayGateClient.postJson("gateway/cust/getaccountinfo",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A call that produced no response at all is reported as "00002" with a
                        // fixed message. The IOException itself is not passed to the listener.
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only HTTP 200 with a body counts as a gateway answer. Any other status,
                        // such as 500, goes to the same "00002" path as a dropped connection.
                        if (200 == response.code() && response.body() != null) {

                            // ResponseBody.string() reads the whole body and closes it. That is
                            // why only the non-200 branch needs an explicit response.close().
                            String body = response.body().string();

                            AccountInfoVo vo = JsonUtil.fromJson(body, AccountInfoVo.class);
                            // Calling equals on the literal means a reply without resultCode
                            // evaluates to false and reaches the failure branch with a null code,
                            // instead of throwing.
                            if ("00000".equals(vo.getResultCode())) {

                                // A "00000" reply whose body list is null or empty still counts as
                                // failure. For example {"resultCode":"00000","body":[]} produces
                                // onFail("00000", failure message), so a caller can see code
                                // "00000" on the failure side.
                                if (vo.getBody() != null && vo.getBody().size() > 0) {
                                    AccountInfoBody infoBody = vo.getBody().get(0);

                                    listener.onSuccess("00000", "获取账户信息成功", infoBody);
                                } else {
                                    listener.onFail(vo.getResultCode(), "获取账户信息失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "获取账户信息失败");
                            }

                        } else {
                            // The body is never read on this path, so the response is closed here
                            // to release its connection.
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Sends payConf unchanged together with userId, appKey and orgCode. Success does not depend on
     * the reply's body; the body is only inspected to decide whether the cached card-issuing entry
     * is blanked.
     */
    public void setPayConf(String userId, String appKey, String orgCode, String payConf,

                           final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("payConf", payConf);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/payconf/setpayconf",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // Falls back to "" for a null or empty list so that the "0" test
                                // below cannot throw. For example: body ["0"] blanks the cache;
                                // body ["1"], [] or null gives no cache change. All four cases
                                // still report success.
                                String body0 = vo.getBody() != null && vo.getBody().size() > 0 ? vo.getBody().get(0) : "";
                                if ("0".equals(body0)) {

                                    // Blanks the CARD_ISSUING_INFO preference. The three unsign
                                    // methods and applyRefund also blank it, each on its own
                                    // success.
                                    PrefsCache.put("CARD_ISSUING_INFO", "", context);
                                }

                                // The payload is an empty string. A caller learns only that the
                                // mode was accepted and gets no data back.
                                listener.onSuccess("00000", "设置支付模式成功", "");
                            } else {
                                listener.onFail(vo.getResultCode(), "设置支付模式失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 发起招行支付充值
     */
    public void requestZsPageRecharge(String userId, String orgCode, String appKey,
                                      String tranAmt, String returnUrl,

                                      final OnAccountCodeListener listener) {

        // Requests a balance-recharge order for tranAmt, which is sent exactly as the caller
        // formats it; no amount parsing or range check happens here. On success the first
        // CmbRechargeVo body element goes to the listener unchanged.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("tranAmt", tranAmt);

        // zsEnvFlg reports the result of CommonUtil.isPackageInfoAvailable on this device. When it
        // returns true the JSON carries "zsEnvFlg":"1", otherwise "0". The same flag logic appears
        // in requestZsPagePay and requestZsPageBuy.
        if (CommonUtil.isPackageInfoAvailable(context)) {
            map.put("zsEnvFlg", "1");
        } else {
            map.put("zsEnvFlg", "0");
        }

        // returnUrl is passed through as given. A null here is handled by whatever JsonUtil does
        // with null map values.
        map.put("returnUrl", returnUrl);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/recharge/zspagerecharge",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CmbRechargeVo rechargeVo = JsonUtil.fromJson(body,
                                    CmbRechargeVo.class);
                            // Any code other than "00000" is forwarded as the failure code with a
                            // fixed message. The server's own message, if the reply has one, is
                            // not passed on.
                            if ("00000".equals(rechargeVo.getResultCode())) {

                                if (rechargeVo.getBody() != null && rechargeVo.getBody().size() > 0) {

                                    // The listener receives the raw first element of the
                                    // CmbRechargeVo body. Its type is whatever that class
                                    // declares, so callers must cast accordingly.
                                    listener.onSuccess("00000", "充值余额订单申请成功", rechargeVo.getBody().get(0));
                                } else {
                                    listener.onFail(rechargeVo.getResultCode(), "充值余额订单申请失败");
                                }
                            } else {
                                listener.onFail(rechargeVo.getResultCode(), "充值余额订单申请失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 获取支付订单列表
     */
    public void getPaymentOrders(String userId, String orgCode, String appKey,
                                 String pageNo, String pageSize, String tranStat,
                                 String startDate, String endDate,

                                 final OnAccountCodeListener listener) {

        // Fetches one page of payment orders. pageNo, pageSize, tranStat, startDate and endDate
        // are all strings sent unchanged, so format and range rules are left to the caller and the
        // gateway. getRechargeRefundInfos sends the same field set to a different endpoint.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("tranStat", tranStat);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        // The reply is parsed as PaymentOrderVo. Its first body element, not the whole object, is
        // what onSuccess receives below.
        PayGateClient.postJson("gateway/tran/gettraninfos",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            PaymentOrderVo vo = JsonUtil.fromJson(body, PaymentOrderVo.class);

                            // An empty page, meaning resultCode "00000" with no body entries, is
                            // reported as failure rather than as an empty list.
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    listener.onSuccess("00000", "获取支付订单列表成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "获取支付订单列表失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "获取支付订单列表失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 添加银行卡
     */
    public void bindBankInfo(String userId, String orgCode, String appKey,
                             String realName, String mobile, String idCardNo,
                             String depositCardNo, String depositCardName, String depositBranch,

                             final OnAccountCodeListener listener) {

        // Binds a bank card. The parameter names differ from the JSON keys: depositCardNo is sent
        // as bankNo, depositCardName as bankBranchName, and depositBranch as bankPlace. Anyone
        // renaming parameters must keep the keys the gateway reads.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("bankNo", depositCardNo);
        map.put("bankBranchName", depositCardName);
        map.put("idCardNo", idCardNo);
        map.put("mobile", mobile);
        map.put("realName", realName);
        map.put("bankPlace", depositBranch);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = null;
        try {
            // Unlike most methods, the JSON is turned into explicit UTF-8 bytes and hex-encoded
            // with RadixUtil.toHex. The String.getBytes overload taking a charset name declares
            // UnsupportedEncodingException, which is why it sits in a try block.
            strHex = RadixUtil.toHex(jsonStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (strHex == null) {

            // Reports code "99999", a code used only here and in bindAlipayNo, when no hex string
            // was produced.
            listener.onFail("99999", "添加银行卡失败");
        }
        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/custbank/bindbankinfo",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            // Only resultCode is checked on this path. The body list may be empty
                            // and the call still succeeds with an empty-string payload.
                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                listener.onSuccess("00000", "添加银行卡成功", "");
                            } else {
                                listener.onFail(vo.getResultCode(), "添加银行卡失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 获取渠道与代签标志
     */
    public void getChannelAndAgentFlag(String userId, String orgCode, String appKey,
                                       final OnAccountCodeListener listener) {

        // Looks up channel and agent-sign information. After checking that the body list is
        // non-empty, it hands the whole ChannelInfoVo to the listener rather than its first
        // element, so callers read the list themselves.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/channel/getchannelandagentflg",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            ChannelInfoVo vo = JsonUtil.fromJson(body, ChannelInfoVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // Passing vo instead of vo.getBody().get(0) is deliberate in
                                    // its effect: the listener gets every entry plus resultCode.
                                    // The non-empty check above still turns an empty list into
                                    // failure.
                                    listener.onSuccess("00000", "获取渠道信息成功", vo);
                                } else {
                                    listener.onFail(vo.getResultCode(), "获取渠道信息失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "获取渠道信息失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Requests a recharge order for tranAmt. returnUrl is always sent as an empty string, whatever
     * the caller wants, and the reply is read as CommonVo. Its first string body element is the
     * success payload.
     */
    public void requestAlipayPageRecharge(String userId, String orgCode, String appKey,
                                          String tranAmt,

                                          final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("tranAmt", tranAmt);

        // The key is present but empty, so the gateway sees returnUrl set to "" rather than
        // absent.
        map.put("returnUrl", "");
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/recharge/alipaypagerecharge",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo rechargeVo = JsonUtil.fromJson(body,
                                    CommonVo.class);
                            if ("00000".equals(rechargeVo.getResultCode())) {

                                if (rechargeVo.getBody() != null && rechargeVo.getBody().size() > 0) {

                                    // CommonVo bodies hold strings, so the payload here is a plain
                                    // String.
                                    listener.onSuccess("00000", "充值余额订单申请成功", rechargeVo.getBody().get(0));
                                } else {
                                    listener.onFail(rechargeVo.getResultCode(), "充值余额订单申请失败");
                                }
                            } else {
                                listener.onFail(rechargeVo.getResultCode(), "充值余额订单申请失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Sets the payment password. The plaintext password never enters the map: only the sealed
     * value from encryptDigestWithPublicKey does, together with the caller's token. No orgCode is
     * sent on this endpoint.
     */
    public void setPayPassword(String userId, String appKey, String password, String token, String publicKey,

                               final OnAccountCodeListener listener) {

        // userId is passed to the sealing call as well, so the sealed value depends on the user as
        // well as the password and key. The same call shape is repeated in checkPassword, and both
        // must stay in step.
        String sealedPassword = cipher.encryptDigestWithPublicKey(publicKey, password, userId);

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("password", sealedPassword);
        map.put("token", token);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/cust/setpassword",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // The payload is an empty string. Success means the gateway
                                // accepted the request and carries no further data.
                                listener.onSuccess("00000", "设置支付密码请求成功", "");
                            } else {
                                listener.onFail(vo.getResultCode(), "设置支付密码请求失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Fetches balance-detail pages with the same paging and date fields as getPaymentOrders, sent
     * under the same keys. The reply is parsed as BalanceDetailVo and its first body element is
     * returned.
     */
    public void getRechargeRefundInfos(String userId, String orgCode, String appKey,
                                       String pageNo, String pageSize, String tranStat,
                                       String startDate, String endDate,

                                       final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("tranStat", tranStat);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        // Only the path and the response class separate this from getPaymentOrders. Copying one
        // into the other needs both changed.
        PayGateClient.postJson("gateway/recharge/getrechargerefundinfos",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            BalanceDetailVo vo = JsonUtil.fromJson(body,
                                    BalanceDetailVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    listener.onSuccess("00000", "获取余额明细列表成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "获取余额明细列表失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "获取余额明细列表失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Queries the balance. The first string of the CommonVo body is passed on as returned, with no
     * conversion to a number here.
     */
    public void getBalance(String userId, String orgCode, String appKey,
                           final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/cust/getbalance",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // Whatever the gateway returns as the first element, for
                                    // example a decimal string, reaches the listener unchanged.
                                    listener.onSuccess("00000", "查询余额成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "查询余额失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "查询余额失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Requests a recharge order for tranAmt with no returnUrl key at all, unlike
     * requestAlipayPageRecharge, which sends it empty. The first WeiXinRechargeVo body element is
     * the payload.
     */
    public void requestWechatPageRecharge(String userId, String orgCode, String appKey,
                                          String tranAmt,
                                          final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("tranAmt", tranAmt);

        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/recharge/wechatpagerecharge",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            WeiXinRechargeVo rechargeVo = JsonUtil.fromJson(body,
                                    WeiXinRechargeVo.class);
                            if ("00000".equals(rechargeVo.getResultCode())) {

                                if (rechargeVo.getBody() != null && rechargeVo.getBody().size() > 0) {

                                    // The payload is the element object, not a URL. Compare
                                    // requestWechatH5Recharge, which pulls getMwebUrl() out of its
                                    // element.
                                    listener.onSuccess("00000", "充值余额订单申请成功", rechargeVo.getBody().get(0));
                                } else {
                                    listener.onFail(rechargeVo.getResultCode(), "充值余额订单申请失败");
                                }
                            } else {
                                listener.onFail(rechargeVo.getResultCode(), "充值余额订单申请失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 支付方式
     */
    public void getPayWays(String userId, String orgCode, String appKey,
                           final OnAccountCodeListener listener) {

        // Lists the available payment channels. As in getChannelAndAgentFlag, the whole PayWayVo
        // is returned once its body is known to be non-empty.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/channel/getchannels",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            PayWayVo vo = JsonUtil.fromJson(body, PayWayVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // Returning vo lets callers iterate every channel. A
                                    // non-"00000" code or an empty list both end in onFail.
                                    listener.onSuccess("00000", "查询支付方式成功", vo);
                                } else {
                                    listener.onFail(vo.getResultCode(), "查询支付方式失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "查询支付方式失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Requests a recharge order of the H5 variant. tradeType is fixed to "MWEB" and appType to
     * "android", and the only value returned is the first element's mweb URL string.
     */
    public void requestWechatH5Recharge(String userId, String orgCode, String appKey,
                                        String tranAmt,
                                        final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        map.put("tranAmt", tranAmt);

        // These two constants are sent on every call of this method and of requestWechatH5Pay and
        // requestWechatH5Buy; only appType appears in the two wx signing methods.
        map.put("tradeType", "MWEB");
        map.put("appType", "android");

        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/recharge/wechatpagerechargeh5",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            WeiXinRechargeH5Vo rechargeVo = JsonUtil.fromJson(body,
                                    WeiXinRechargeH5Vo.class);
                            if ("00000".equals(rechargeVo.getResultCode())) {

                                if (rechargeVo.getBody() != null && rechargeVo.getBody().size() > 0) {

                                    // Only getMwebUrl() of the first element is passed, so the
                                    // listener gets a String. A null URL in that element is passed
                                    // through as null.
                                    listener.onSuccess("00000", "充值余额订单申请成功", rechargeVo.getBody().get(0).getMwebUrl());
                                } else {
                                    listener.onFail(rechargeVo.getResultCode(), "充值余额订单申请失败");
                                }
                            } else {
                                listener.onFail(rechargeVo.getResultCode(), "充值余额订单申请失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Looks up one transaction. orderId is sent under the key "tranSno", and the first
     * PaymentOrderDetailVo body element is returned. No orgCode is part of this request.
     */
    public void getTranInfoByNo(String userId, String appKey, String orderId,
                                final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        // The JSON key is tranSno even though the parameter is orderId. The pay-again methods use
        // the same key, while the coupon-buy methods send "orderId".
        map.put("tranSno", orderId);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/tran/gettraninfobyno",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            PaymentOrderDetailVo vo = JsonUtil.fromJson(body, PaymentOrderDetailVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    listener.onSuccess("00000", "获取支付订单详细成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "获取支付订单详细失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "获取支付订单详细失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Retries payment of an existing transaction identified by orderId, sent as tranSno. It
     * computes zsEnvFlg the same way as requestZsPageRecharge and returns the first CmbRechargeVo
     * body element.
     */
    public void requestZsPagePay(String userId, String appKey, String orderId, String returnUrl,
                                 final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("tranSno", orderId);

        // Example: when CommonUtil.isPackageInfoAvailable(context) is false, the request carries
        // "zsEnvFlg":"0" alongside tranSno and returnUrl.
        if (CommonUtil.isPackageInfoAvailable(context)) {
            map.put("zsEnvFlg", "1");
        } else {
            map.put("zsEnvFlg", "0");
        }
        map.put("returnUrl", returnUrl);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/tran/zspagepay",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CmbRechargeVo vo = JsonUtil.fromJson(body, CmbRechargeVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // The payload type matches requestZsPageRecharge, so the same
                                    // handling code can consume both.
                                    listener.onSuccess("00000", "银行卡重新支付成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "银行卡重新支付失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "银行卡重新支付失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Retries payment of an existing transaction sent as tranSno. The first string of the CommonVo
     * body is returned.
     */
    public void requestAlipayPagePay(String userId, String appKey, String orderId,
                                     final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("tranSno", orderId);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/tran/alipaypagepay",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // The listener gets the gateway's first string as is; this
                                    // method does nothing with it on the device.
                                    listener.onSuccess("00000", "重新支付成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "重新支付失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "重新支付失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Starts agent signing. Unlike the other signing methods, it acts on the device itself: it
     * opens the returned first body string as a URI with ACTION_VIEW and reports success once an
     * activity has been started, not once signing has completed.
     */
    public void requestAlipayPageSign(String userId, String orgCode, String appKey,
                                      String returnUrl,

                                      final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("returnUrl", returnUrl);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/agentsign/alipaypagesign",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // The installed-app check runs before any intent is built.
                                    // When it fails the listener gets "00008", and the URL from
                                    // the gateway is discarded.
                                    if (CommonUtil.isAlipayInstalled(context)) {

                                        PackageManager packageManager = context.getPackageManager();

                                        // Uri.parse accepts any string, so a malformed body value
                                        // is caught only by the activity query below, which then
                                        // finds no handler.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vo.getBody().get(0)));
                                        // FLAG_ACTIVITY_NEW_TASK is needed because the stored
                                        // Context may not be an Activity, and Android requires
                                        // this flag to start an activity from a non-Activity
                                        // context.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Resolving the intent first avoids an
                                        // ActivityNotFoundException from startActivity. An empty
                                        // result is reported as "00024" instead.
                                        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                                        if (!activities.isEmpty()) {

                                            context.startActivity(intent);

                                            // Success carries an empty payload, and it is sent
                                            // right after the launch request. The listener cannot
                                            // learn from this whether the user finished signing.
                                            listener.onSuccess("00000", "开通代扣成功", "");
                                        } else {
                                            listener.onFail("00024", "SchemeUrl找不到");
                                        }

                                    } else {
                                        listener.onFail("00008", "用户手机无支付宝应用");
                                    }

                                } else {
                                    listener.onFail(vo.getResultCode(), "开通代扣失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "开通代扣失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Retries payment of an existing transaction sent as tranSno. The first WeiXinRechargeVo body
     * element is returned, the same payload type as requestWechatPageRecharge.
     */
    public void requestWechatPagePay(String userId, String appKey, String orderId,
                                     final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("tranSno", orderId);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/tran/wechatpagepay",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            WeiXinRechargeVo vo = JsonUtil.fromJson(body, WeiXinRechargeVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // The element object is passed, not a URL string; the H5
                                    // counterpart requestWechatH5Pay extracts getMwebUrl()
                                    // instead.
                                    listener.onSuccess("00000", "重新支付成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "重新支付失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "重新支付失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 发起招行协议签约
     */
    public void requestZsPageSign(String userId, String orgCode, String appKey,
                                  String returnUrl,

                                  final OnAccountCodeListener listener) {

        // Requests agent signing with returnUrl and orgCode. The first CmbRechargeVo body element
        // is returned unchanged, with no device-side launch, unlike requestAlipayPageSign.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("returnUrl", returnUrl);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/agentsign/zspagesign",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CmbRechargeVo vo = JsonUtil.fromJson(body, CmbRechargeVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // The listener decides what to do with this element; nothing
                                    // is opened or cached here.
                                    listener.onSuccess("00000", "申请免密签约成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "申请免密签约失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "申请免密签约失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Retries payment of an existing transaction as tranSno, using the same fixed "MWEB" and
     * "android" fields as requestWechatH5Recharge, and returns only the first element's mweb URL.
     */
    public void requestWechatH5Pay(String userId, String appKey, String orderId,
                                   final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("tranSno", orderId);

        map.put("tradeType", "MWEB");

        map.put("appType", "android");

        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/tran/wechatpagepayh5",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            WeiXinRechargeH5Vo rechargeVo = JsonUtil.fromJson(body,
                                    WeiXinRechargeH5Vo.class);
                            if ("00000".equals(rechargeVo.getResultCode())) {

                                if (rechargeVo.getBody() != null && rechargeVo.getBody().size() > 0) {

                                    // The payload is a String or null, whatever getMwebUrl() holds
                                    // on the first element.
                                    listener.onSuccess("00000", "重新支付成功", rechargeVo.getBody().get(0).getMwebUrl());
                                } else {
                                    listener.onFail(rechargeVo.getResultCode(), "重新支付失败");
                                }
                            } else {
                                listener.onFail(rechargeVo.getResultCode(), "重新支付失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 微信协议签约
     */
    public void requestWxPageSign(String userId, String orgCode, String appKey,
                                  String returnUrl,
                                  final OnAccountCodeListener listener) {

        // Requests signing with returnUrl, orgCode and appType "android". The first CommonVo
        // string is returned as is, without the follow-up fetch that requestWxH5PageSign performs.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        map.put("returnUrl", returnUrl);
        map.put("appType", "android");
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/agentsign/wxPageSign",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // The payload is the gateway's first string; the listener must
                                    // handle it, since this method neither opens nor parses it.
                                    listener.onSuccess("00000", "申请免密签约成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "申请免密签约失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "申请免密签约失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 微信H5协议签约
     */
    public void requestWxH5PageSign(String userId, String orgCode, String appKey,
                                    final OnAccountCodeListener listener) {

        // Signing happens in two stages. The gateway first returns a URL as its first body string.
        // That URL is then fetched with a plain GET, and the redirect_url parameter parsed from
        // that second response is what the listener receives.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        map.put("appType", "android");
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/agentsign/wxPageSignh5",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // Declared final because the anonymous Runnable below captures
                                    // it.
                                    final String url = vo.getBody().get(0);

                                    // 请求签约地址，从返回内容中取出 redirect_url
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // A fresh OkHttpClient is used, not PayGateClient. The
                                            // second request goes straight to the returned URL
                                            // with no encryption envelope and none of
                                            // PayGateClient's settings.
                                            OkHttpClient client = new OkHttpClient();
                                            final Request request = new Request.Builder()
                                                    .url(url)
                                                    .get()
                                                    .build();
                                            Call call = client.newCall(request);
                                            call.enqueue(new Callback() {
                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    listener.onFail("00002", "网络连接异常/请求服务失败");
                                                }

                                                @Override
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    if (200 == response.code() && response.body() != null) {

                                                        // This body and the map below are new locals of the
                                                        // inner callback. They shadow the outer response
                                                        // body and request map, which are not used here.
                                                        String body = response.body().string();

                                                        try {

                                                            // UrlParser.parse turns the response text into
                                                            // key/value pairs. Any exception it raises is caught
                                                            // below and reported as "00002", the same as a
                                                            // network error.
                                                            Map<String, String> map = UrlParser.parse(body);

                                                            // If the parsed map has no redirect_url entry,
                                                            // Map.get returns null and onSuccess is still called
                                                            // with null. Callers must check the payload.
                                                            listener.onSuccess("00000", "申请免密签约成功", map.get("redirect_url"));

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            listener.onFail("00002", "网络连接异常/请求服务失败");
                                                        }
                                                    } else {
                                                        response.close();
                                                        listener.onFail("00002", "网络连接异常/请求服务失败");
                                                    }
                                                }
                                            });


                                        }
                                    }).start();
                                } else {
                                    listener.onFail(vo.getResultCode(), "申请免密签约失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "申请免密签约失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 绑定自己的支付宝账号
     *
     * @param thirdPayNo 第三方支付宝账号
     */
    public void bindAlipayNo(String userId, String orgCode, String appKey,
                             String thirdPayNo,

                             final OnAccountCodeListener listener) {

        // Binds an external account number given as thirdPayNo. Like bindBankInfo, it hex-encodes
        // explicit UTF-8 bytes, and success depends only on resultCode. No orgCode is sent.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("thirdPayNo", thirdPayNo);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = null;
        try {
            // This is the same UTF-8 byte path as bindBankInfo. The charset-name overload of
            // getBytes forces the checked-exception handling around it.
            strHex = RadixUtil.toHex(jsonStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (strHex == null) {

            listener.onFail("99999", "绑定支付宝失败");
        }
        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/thirdpay/bindalipayno",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // The payload is empty; no account details come back from this
                                // call.
                                listener.onSuccess("00000", "绑定支付宝成功", "");
                            } else {
                                listener.onFail(vo.getResultCode(), "绑定支付宝失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 发起支付宝解除协议签约
     */
    public void requestAlipayAgreeUnsign(String userId, String orgCode, String appKey,
                                         final OnAccountCodeListener listener) {

        // Cancels the agent agreement for userId and appKey. On "00000" it blanks the cached
        // CARD_ISSUING_INFO entry before notifying the listener, so a listener reading that
        // preference sees the cleared value.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);

        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/agentsign/alipayagreeunsign",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // The cache is blanked before onSuccess, an order that matters to
                                // a listener reading CARD_ISSUING_INFO immediately. The body list
                                // is not checked, so an empty reply still clears it.
                                PrefsCache.put("CARD_ISSUING_INFO", "", context);

                                listener.onSuccess("00000", "免密解约成功", "");
                            } else {
                                listener.onFail(vo.getResultCode(), "免密解约失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 检测原支付密码
     */
    public void checkPassword(String userId, String appKey, String password, String publicKey,

                              final OnAccountCodeListener listener) {

        // Checks the current password. The seal uses the same
        // encryptDigestWithPublicKey(publicKey, password, userId) call as setPayPassword, so both
        // must use the same public key and userId for the gateway to compare them.
        String sealedPassword = cipher.encryptDigestWithPublicKey(publicKey, password, userId);

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("password", sealedPassword);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/cust/checkpassword",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // The first body string is the check result as the gateway
                                    // states it. A "00000" code alone is not a match: the listener
                                    // must inspect this value.
                                    listener.onSuccess("00000", "检测原支付密码成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "检测原支付密码失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "检测原支付密码失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 发起招行解除协议签约
     */
    public void requestZsAgreeUnsign(String userId, String orgCode, String appKey,
                                     final OnAccountCodeListener listener) {

        // Cancels the other agent agreement. It follows the same rule as requestAlipayAgreeUnsign,
        // blanking CARD_ISSUING_INFO on "00000" before the listener is told.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/agentsign/zsagreeunsign",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // As in the other unsign methods, the cache write happens whether
                                // or not the reply has a body.
                                PrefsCache.put("CARD_ISSUING_INFO", "", context);

                                listener.onSuccess("00000", "免密解约成功", "");
                            } else {
                                listener.onFail(vo.getResultCode(), "免密解约失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Requests a refund through the channel identified by channelId, on the v2 refund path. On
     * success it also blanks CARD_ISSUING_INFO, the only non-unsign, non-setPayConf method here
     * that does.
     */
    public void applyRefund(String userId, String appKey, String orgCode, String channelId,

                            final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        map.put("channelId", channelId);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/refund/v2/refund",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // Blanked before onSuccess. getRefundChannels and cancelRefund do
                                // not touch this entry, so cancelling a refund does not restore
                                // it.
                                PrefsCache.put("CARD_ISSUING_INFO", "", context);

                                listener.onSuccess("00000", "申请退款成功", "");
                            } else {
                                listener.onFail(vo.getResultCode(), "申请退款失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 发起微信解除协议签约
     */
    public void requestWxUnsign(String userId, String orgCode, String appKey,
                                final OnAccountCodeListener listener) {

        // Cancels the third agreement type. On "00000" it blanks CARD_ISSUING_INFO before
        // notifying the listener, like the other two unsign methods.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/agentsign/wxunsign",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // An empty body is accepted here as well; only resultCode gates
                                // the cache write.
                                PrefsCache.put("CARD_ISSUING_INFO", "", context);

                                listener.onSuccess("00000", "免密解约成功", "");
                            } else {
                                listener.onFail(vo.getResultCode(), "免密解约失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 获取支付宝账号
     */
    public void findAlipayNo(String userId, String orgCode, String appKey,
                             final OnAccountCodeListener listener) {

        // Reads the bound external account number. The first CommonVo string is returned, and an
        // empty list is reported as failure even with code "00000".
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/thirdpay/findalipayno",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // A caller can expect a non-null first element here only if
                                    // the gateway never puts null inside the list; this code does
                                    // not check the element itself.
                                    listener.onSuccess("00000", "获取支付宝账号成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "获取支付宝账号失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "获取支付宝账号失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 解绑支付宝
     */
    public void unbindAlipayNo(String userId, String orgCode, String appKey,
                               final OnAccountCodeListener listener) {

        // Unbinds the external account. The cached card-issuing entry is left alone, unlike the
        // unsign methods, and success carries an empty payload.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/thirdpay/unbindalipayno",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // Only resultCode decides the outcome; nothing from the body is
                                // read.
                                listener.onSuccess("00000", "解绑支付宝成功", "");
                            } else {
                                listener.onFail(vo.getResultCode(), "解绑支付宝失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 获取银行卡明细
     */
    public void findBankInfos(String userId, String orgCode, String appKey,

                              final OnAccountCodeListener listener) {

        // Lists bound bank cards. Once the list is known to be non-empty, the whole BankDetailVo
        // is returned, so a user with no cards gets onFail rather than an empty success.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/custbank/findbankinfos",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            BankDetailVo vo = JsonUtil.fromJson(body, BankDetailVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // Returning vo gives callers every card. The empty-list rule
                                    // above means zero cards arrives as onFail("00000", failure
                                    // message).
                                    listener.onSuccess("00000", "获取银行卡列表成功", vo);
                                } else {
                                    listener.onFail(vo.getResultCode(), "获取银行卡列表失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "获取银行卡列表失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Verifies an ID card number against the account. The first CommonVo string carries the
     * gateway's verdict, so "00000" means only that the request was handled.
     */
    public void checkIdCardNo(String userId, String appKey, String idCardNo,

                              final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("idCardNo", idCardNo);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/cust/checkidcardno",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // The success message says the verification request succeeded;
                                    // the listener must read the payload for the result itself.
                                    listener.onSuccess("00000", "身份证号验证请求成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "身份证号验证失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "身份证号验证失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Fetches the transit-card list filtered by openFlg. This is the only method that posts
     * through CyHttpClient instead of PayGateClient, on the path card/cardList, but it uses the
     * same encrypted {"data": ...} envelope.
     */
    public void getTransitCards(String userId, String appKey, String openFlg,

                                final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("openFlg", openFlg);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        // The path has no gateway/ prefix, which fits a client configured with a different base
        // than PayGateClient.
        CyHttpClient.postJson("card/cardList",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            TcardListVo vo = JsonUtil.fromJson(body, TcardListVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // Only null is rejected here, not an empty list.
                                // {"resultCode":"00000","body":[]} is a success with the whole
                                // TcardListVo, so callers must handle zero cards themselves.
                                if (vo.getBody() != null) {

                                    listener.onSuccess("00000", "获取交通卡片列表成功", vo);
                                } else {
                                    listener.onFail(vo.getResultCode(), "获取交通卡片列表失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "获取交通卡片列表失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Lists the refund accounts for the user on the v2 refund path. Like getTransitCards, it
     * accepts an empty list as success and returns the whole RefundChannelListVo.
     */
    public void getRefundChannels(String userId, String appKey, String orgCode,
                                  final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/refund/v2/getcustrefundacct",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            RefundChannelListVo vo = JsonUtil.fromJson(body, RefundChannelListVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // An empty list passes this null check. Callers deciding whether a
                                // refund is possible must inspect the list size themselves.
                                if (vo.getBody() != null) {

                                    listener.onSuccess("00000", "获取退款渠道列表成功", vo);
                                } else {
                                    listener.onFail(vo.getResultCode(), "获取退款渠道列表失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "获取退款渠道列表失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * Cancels pending refunds for the user and orgCode. Success depends only on resultCode,
     * carries an empty payload, and leaves CARD_ISSUING_INFO unchanged even though applyRefund
     * blanks it.
     */
    public void cancelRefund(String userId, String appKey, String orgCode,
                             final OnAccountCodeListener listener) {

        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/refund/v2/refundallbackout",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                // Nothing from the body is used; the listener learns only that the
                                // gateway accepted the cancellation.
                                listener.onSuccess("00000", "撤销退款成功", "");
                            } else {
                                listener.onFail(vo.getResultCode(), "撤销退款失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 支付宝购买营销券
     */
    public void requestAlipayPageBuy(String userId, String orgCode, String appKey,
                                     String orderId, String tranAmt,
                                     final OnAccountCodeListener listener) {

        // Creates a coupon purchase order. The order identifier goes out under the key "orderId",
        // not "tranSno" as in the pay-again methods, together with tranAmt and orgCode, and the
        // first CommonVo string is returned.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        map.put("tranAmt", tranAmt);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/ticket/alipaypagebuy",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CommonVo vo = JsonUtil.fromJson(body, CommonVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // The payload is the gateway's first string, passed through
                                    // with no parsing here.
                                    listener.onSuccess("00000", "购买营销券订单申请成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "购买营销券订单申请失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "购买营销券订单申请失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 微信H5购买营销券
     */
    public void requestWechatH5Buy(String userId, String orgCode, String appKey,
                                   String orderId, String tranAmt,
                                   final OnAccountCodeListener listener) {

        // Creates a coupon purchase order in the H5 variant, with fixed tradeType "MWEB" and
        // appType "android". Only the first element's mweb URL is returned, as in
        // requestWechatH5Recharge.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        map.put("tranAmt", tranAmt);

        map.put("tradeType", "MWEB");
        map.put("appType", "android");

        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/ticket/wechatpagebuyh5",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            WeiXinRechargeH5Vo vo = JsonUtil.fromJson(body, WeiXinRechargeH5Vo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // The listener gets a String URL, or null if the first element
                                    // has none.
                                    listener.onSuccess("00000", "购买营销券订单申请成功", vo.getBody().get(0).getMwebUrl());
                                } else {
                                    listener.onFail(vo.getResultCode(), "购买营销券订单申请失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "购买营销券订单申请失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }

    /**
     * 招行支付购买营销券
     */
    public void requestZsPageBuy(String userId, String orgCode, String appKey,
                                 String orderId, String tranAmt, String returnUrl,
                                 final OnAccountCodeListener listener) {

        // Creates a coupon purchase order with the same zsEnvFlg detection as
        // requestZsPageRecharge. It returns the first CmbRechargeVo body element, so the success
        // payload matches the recharge and pay-again variants.
        Map<String, String> map = new HashMap();
        map.put("userId", userId);
        map.put("appKey", appKey);
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        map.put("tranAmt", tranAmt);

        // Example: on a device where CommonUtil.isPackageInfoAvailable returns true, the request
        // JSON holds "zsEnvFlg":"1" along with orderId, tranAmt, orgCode and returnUrl.
        if (CommonUtil.isPackageInfoAvailable(context)) {
            map.put("zsEnvFlg", "1");
        } else {
            map.put("zsEnvFlg", "0");
        }

        map.put("returnUrl", returnUrl);
        String jsonStr = JsonUtil.toJson(map);

        // 1、字符串转成Hex
        String strHex = RadixUtil.stringToHex(jsonStr);

        String key = encryptor.decryptDate("C2240020FE76FA8D83AB73D3C988DDE3");
        // 2、加密
        String data = SymmetricCipher.encrypt(key, strHex);

        map.clear();
        map.put("data", data);
        PayGateClient.postJson("gateway/ticket/zspagebuy",
                JsonUtil.toJson(map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listener.onFail("00002", "网络连接异常/请求服务失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (200 == response.code() && response.body() != null) {

                            String body = response.body().string();

                            CmbRechargeVo vo = JsonUtil.fromJson(body, CmbRechargeVo.class);
                            if ("00000".equals(vo.getResultCode())) {

                                if (vo.getBody() != null && vo.getBody().size() > 0) {

                                    // Same element type as requestZsPagePay, so one handler can
                                    // process purchase, recharge and pay-again replies.
                                    listener.onSuccess("00000", "购买营销券订单申请成功", vo.getBody().get(0));
                                } else {
                                    listener.onFail(vo.getResultCode(), "购买营销券订单申请失败");
                                }
                            } else {
                                listener.onFail(vo.getResultCode(), "购买营销券订单申请失败");
                            }

                        } else {
                            response.close();
                            listener.onFail("00002", "网络连接异常/请求服务失败");
                        }
                    }
                });
    }
}
