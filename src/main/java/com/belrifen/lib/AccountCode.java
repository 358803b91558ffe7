package com.belrifen.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belrifen.lib.api.GatewayApi;
import com.belrifen.lib.keyboard.PasswordDialog;
import com.belrifen.lib.util.CommonUtil;
import com.belrifen.lib.util.LogUtil;
import com.belrifen.lib.util.PayGateClient;

public class AccountCode {
    @SuppressLint("StaticFieldLeak")
    private static AccountCode instance = null;
    private final String appId;
    private final Context context;
    private final GatewayApi api;

    private AccountCode(Context context) {
        this.context = context;
        this.appId = CommonUtil.getAppKey(context);
        this.api = new GatewayApi(this.context);
    }

    public static synchronized AccountCode getInstance(Context context) {
        if (instance == null) {
            instance = new AccountCode(context);
        }
        return instance;
    }

    public void againPayment(String paymentNo, String payChannelNo, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(paymentNo) || TextUtils.isEmpty(payChannelNo)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestAlipayPagePay(paymentNo, appId, payChannelNo, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void againPaymentCmb(String orderNo, String withholdNo, String verifyCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(withholdNo)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestZsPagePay(orderNo, appId, withholdNo, verifyCode, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void againPaymentWeiXin(String paymentNo, String withholdNo, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(paymentNo) || TextUtils.isEmpty(withholdNo)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestWechatPagePay(paymentNo, appId, withholdNo, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void againPaymentWeiXinH5(String paymentNo, String payChannelNo, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(paymentNo) || TextUtils.isEmpty(payChannelNo)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (CommonUtil.isWeChatInstalled(context)) {
                if (PayGateClient.isNetworkAvailable(context)) {
                    api.requestWechatH5Pay(paymentNo, appId, payChannelNo, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00025", "用户手机没有微信应用");
            }
        }
    }

    public void bindAlipayNo(String alipayNo, String alipayName, String alipayType, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(alipayNo) || TextUtils.isEmpty(alipayType) || TextUtils.isEmpty(alipayName)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.bindAlipayNo(alipayNo, alipayName, appId, alipayType, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void bindBankCard(String bankName, String bankCode, String bankType, String accountNo, String accountName, String idType, String idNo, String mobile, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(idType) || TextUtils.isEmpty(idNo) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(bankCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.bindBankInfo(bankName, bankCode, appId, bankType, accountNo, accountName, idType, idNo, mobile, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void buyMarketingTicket(String userId, String orgCode, String orderId, String amount, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(amount)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestAlipayPageBuy(userId, orgCode, appId, orderId, amount, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void buyMarketingTicketCmb(String userId, String orgCode, String orderId, String amount, String returnUrl, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(amount)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestZsPageBuy(userId, orgCode, appId, orderId, amount, returnUrl, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void buyMarketingTicketWeiXinH5(String userId, String orgCode, String orderId, String amount, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(amount)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (CommonUtil.isWeChatInstalled(context)) {
                if (PayGateClient.isNetworkAvailable(context)) {
                    api.requestWechatH5Buy(userId, orgCode, appId, orderId, amount, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00025", "用户手机没有微信应用");
            }
        }
    }

    public void closeWithhold(String withholdNo, String verifyCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(withholdNo) || TextUtils.isEmpty(verifyCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestZsAgreeUnsign(withholdNo, verifyCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void closeWithholdAlipay(String withholdNo, String terminalType, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(withholdNo) || TextUtils.isEmpty(terminalType)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestAlipayAgreeUnsign(withholdNo, terminalType, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void closeWithholdWeiXin(String withholdNo, String terminalType, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(withholdNo) || TextUtils.isEmpty(terminalType)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestWxUnsign(withholdNo, terminalType, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void forgetPayPassword(String idNo, String accessToken, String terminalType, final Activity activity, final OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(idNo) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(terminalType) || activity == null) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.checkIdCardNo(idNo, appId, accessToken, new OnAccountCodeListener() {
                    @Override
                    public void onFail(String errCode, String errMsg) {
                        listener.onFail(errCode, errMsg);
                    }

                    @Override
                    public void onSuccess(String statusCode, String resultMsg, Object resultData) {
                        final String businessSerial = (String) resultData;
                        if ("00000".equals(statusCode) && !TextUtils.isEmpty(businessSerial)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PasswordDialog passwordDialog = new PasswordDialog(activity, "请输入新支付密码");
                                    passwordDialog.show();
                                    passwordDialog.setCallback(new PasswordDialog.PasswordCallback() {
                                        @Override
                                        public void onForgetPassword() {

                                        }

                                        @Override
                                        public void onPasswordEntered(final String password) {
                                            LogUtil.log(context, "用户设置密码第一次为：");
                                            // 跳转到再次输入密码页面，为用户设置密码
                                            PasswordDialog passwordDialog = new PasswordDialog(activity, "请再次输入密码");
                                            passwordDialog.show();
                                            passwordDialog.setCallback(new PasswordDialog.PasswordCallback() {
                                                @Override
                                                public void onForgetPassword() {

                                                }

                                                @Override
                                                public void onPasswordEntered(String rePassword) {
                                                    LogUtil.log(context, "用户设置密码第二次为：");
                                                    if (!rePassword.equals(password)) {
                                                        listener.onFail("00022",
                                                                "两次输入的支付密码不一致");
                                                    } else {
                                                        LogUtil.log(context, "用户设置密码设置成功：");
                                                        api.setPayPassword(idNo, appId, rePassword, businessSerial, terminalType, listener);
                                                    }
                                                }

                                                @Override
                                                public void onCancel(boolean revoke) {
                                                    LogUtil.log(context, "关闭密码键盘");
                                                    listener.onFail("00021", "取消操作");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancel(boolean revoke) {
                                            LogUtil.log(context, "关闭密码键盘");
                                            listener.onFail("00021", "取消操作");
                                        }
                                    });
                                }
                            });
                        } else {
                            listener.onFail(statusCode, resultMsg);
                        }
                    }
                });
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void getAccountInfo(String queryType, String accessToken, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(queryType) || TextUtils.isEmpty(accessToken)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getAccountInfo(queryType, accessToken, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void getAlipayInfo(String page, String accessToken, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(accessToken)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.findAlipayNo(page, accessToken, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void getBalanceDetailList(String accessToken, String accType, String orderCategory, String beginTime, String endTime, String position, String pageSize, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(orderCategory) || TextUtils.isEmpty(beginTime)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getRechargeRefundInfos(accessToken, accType, appId, orderCategory, beginTime, endTime, position, pageSize, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void getBindBankCardList(String queryType, String accessToken, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(queryType) || TextUtils.isEmpty(accessToken)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.findBankInfos(queryType, accessToken, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void getChannelInfo(String channelId, String category, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(category)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getChannelAndAgentFlag(channelId, category, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void getRefundChannelList(String accessToken, String payItem, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(accessToken)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getRefundChannels(accessToken, appId, payItem, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void getTcardList(String accessToken, String special, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(accessToken)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getTransitCards(accessToken, appId, special, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void getTransactionDetail(String accessToken, String merchOrderNo, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(merchOrderNo)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getTranInfoByNo(accessToken, appId, merchOrderNo, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void getTransactionList(String accessToken, String accType, String orderCategory, String beginTime, String endTime, String position, String pageSize, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(orderCategory) || TextUtils.isEmpty(beginTime)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getPaymentOrders(accessToken, accType, appId, orderCategory, beginTime, endTime, position, pageSize, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void modifyPayPassword(String idNo, String accessToken, final Activity activity, final OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(idNo) || TextUtils.isEmpty(accessToken) || activity == null) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                // 跳转到密码键盘页面，为用户输入原密码
                PasswordDialog passwordDialog = new PasswordDialog(activity, "请输入原支付密码");
                passwordDialog.show();
                passwordDialog.setCallback(new PasswordDialog.PasswordCallback() {
                    @Override
                    public void onForgetPassword() {

                    }

                    @Override
                    public void onCancel(boolean revoke) {
                        LogUtil.log(context, "关闭密码键盘");
                        listener.onFail("00021", "取消操作");
                    }

                    @Override
                    public void onPasswordEntered(String password) {
                        LogUtil.log(context, "用户设置原密码为：");
                        api.checkPassword(idNo, appId, password, accessToken, new OnAccountCodeListener() {
                            @Override
                            public void onFail(String errCode, String errMsg) {
                                listener.onFail(errCode, errMsg);
                            }

                            @Override
                            public void onSuccess(String statusCode, String resultMsg, Object resultData) {
                                final String businessSerial = (String) resultData;
                                if ("00000".equals(statusCode)) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PasswordDialog passwordDialog = new PasswordDialog(activity, "请输入新支付密码");
                                            passwordDialog.show();
                                            passwordDialog.setCallback(new PasswordDialog.PasswordCallback() {
                                                @Override
                                                public void onForgetPassword() {

                                                }

                                                @Override
                                                public void onPasswordEntered(final String password) {
                                                    LogUtil.log(context, "用户设置密码第一次为：");
                                                    // 跳转到再次输入密码页面，为用户设置密码
                                                    PasswordDialog passwordDialog = new PasswordDialog(activity, "请再次输入密码");
                                                    passwordDialog.show();
                                                    passwordDialog.setCallback(new PasswordDialog.PasswordCallback() {
                                                        @Override
                                                        public void onForgetPassword() {

                                                        }

                                                        @Override
                                                        public void onPasswordEntered(String rePassword) {
                                                            LogUtil.log(context, "用户设置密码第二次为：");
                                                            if (!rePassword.equals(password)) {
                                                                listener.onFail("00022",
                                                                        "两次输入的支付密码不一致");
                                                            } else {
                                                                LogUtil.log(context, "用户设置密码设置成功：");
                                                                api.setPayPassword(idNo, appId, rePassword, businessSerial, accessToken, listener);
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancel(boolean revoke) {
                                                            LogUtil.log(context, "关闭密码键盘");
                                                            listener.onFail("00021", "取消操作");
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onCancel(boolean revoke) {
                                                    LogUtil.log(context, "关闭密码键盘");
                                                    listener.onFail("00021", "取消操作");
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    listener.onFail("00023",
                                            "原支付密码输入错误");
                                }
                            }
                        });
                    }
                });
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void openWithhold(String notifyUrl, String type, String terminalType, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(terminalType)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestAlipayPageSign(notifyUrl, type, appId, terminalType, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void openWithholdCmb(String accountNo, String accountName, String terminalType, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(accountName)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestZsPageSign(accountNo, accountName, appId, terminalType, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void openWithholdWeiXin(String merSignNo, String notifyUrl, String terminalType, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(merSignNo) || TextUtils.isEmpty(notifyUrl)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (CommonUtil.isWeChatInstalled(context)) {
                if (PayGateClient.isNetworkAvailable(context)) {
                    api.requestWxPageSign(merSignNo, notifyUrl, appId, terminalType, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00025", "用户手机没有微信应用");
            }
        }
    }

    public void openWithholdWeiXinH5(String notifyUrl, String miniOpenId, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(miniOpenId)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (CommonUtil.isWeChatInstalled(context)) {
                if (PayGateClient.isNetworkAvailable(context)) {
                    api.requestWxH5PageSign(notifyUrl, miniOpenId, appId, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00025", "用户手机没有微信应用");
            }
        }
    }

    public void queryBalance(String accessToken, String accType, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(accType)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getBalance(accessToken, accType, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void queryPayWay(String channelId, String category, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(category)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getPayWays(channelId, category, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void rechargeAccount(String amount, String page, String signNo, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(signNo) || TextUtils.isEmpty(page)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestAlipayPageRecharge(amount, page, appId, signNo, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void rechargeAccountCmb(String amount, String page, String details, String verifyCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(details) || TextUtils.isEmpty(page)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestZsPageRecharge(amount, page, appId, details, verifyCode, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void rechargeAccountWeiXin(String amount, String page, String notifyUrl, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(page)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestWechatPageRecharge(amount, page, appId, notifyUrl, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void rechargeAccountWeiXinH5(String amount, String page, String miniOpenId, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(miniOpenId) || TextUtils.isEmpty(page)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (CommonUtil.isWeChatInstalled(context)) {
                if (PayGateClient.isNetworkAvailable(context)) {
                    api.requestWechatH5Recharge(amount, page, appId, miniOpenId, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00025", "用户手机没有微信应用");
            }
        }
    }

    public void refundAccount(String accessToken, String merchOrderNo, String refundAmount, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(accessToken)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.applyRefund(accessToken, appId, merchOrderNo, refundAmount, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void refundRecallAccount(String accessToken, String merchOrderNo, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(accessToken)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.cancelRefund(accessToken, appId, merchOrderNo, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void setPaymentMode(String channelId, String state, String type, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(type) || TextUtils.isEmpty(state)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.setPayConf(channelId, appId, state, type, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    public void unbindAlipayNo(String accountType, String accessToken, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(accountType) || TextUtils.isEmpty(accessToken)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.unbindAlipayNo(accountType, accessToken, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

}
