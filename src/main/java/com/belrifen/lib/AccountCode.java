/*
 * Provides one app-wide entry point for wallet account operations: repeat payments, recharges,
 * ticket purchases, withholding agreements, card and Alipay binding, balance and transaction
 * queries, refunds and payment-password changes. Each operation checks its arguments and then
 * hands off to a GatewayApi that is built once from the first Context supplied. Results come back
 * through an OnAccountCodeListener. Local failures are reported synchronously through onFail, in
 * this order: 00011 for empty required arguments, 00025 when WeChat is missing (WeChat variants
 * only), and 00001 when there is no network. The two password flows combine a server check with
 * PasswordDialog prompts and carry a business serial into the final set-password call.
 */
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

/**
 * Process-wide singleton; obtain it through getInstance, because the constructor is private. The
 * Context, app key and GatewayApi it holds are fixed when the instance is first created and are
 * shared by every later caller.
 */
public class AccountCode {
    /**
     * Silences the lint warning for holding a Context in a static field. The instance, and the
     * Context it holds, stay reachable for as long as the class stays loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static AccountCode instance = null;
    /**
     * App key read once from the Context at construction and passed as the appId argument of every
     * gateway call. Because the field is final, an existing instance never picks up a different
     * key.
     */
    private final String appId;
    /**
     * Context from the first getInstance call. It is used for the network and WeChat checks, for
     * logging and for building the gateway.
     */
    private final Context context;
    /**
     * Single gateway client shared by all operations. Each call passes it either the caller's
     * listener or, in the password flows, a wrapping listener.
     */
    private final GatewayApi api;

    /**
     * Reads the app key before building GatewayApi. Both are derived from the same Context, which
     * is stored exactly as given.
     */
    private AccountCode(Context context) {
        this.context = context;
        this.appId = CommonUtil.getAppKey(context);
        this.api = new GatewayApi(this.context);
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two instances. Only the
     * first call's Context is used; later calls return the existing instance and ignore their
     * argument. For example, calling first with an Activity and then with the Application context
     * keeps the Activity.
     */
    public static synchronized AccountCode getInstance(Context context) {
        if (instance == null) {
            instance = new AccountCode(context);
        }
        return instance;
    }

    /**
     * Asks again for payment of an existing order through the Alipay page-pay request. This method
     * sets the pattern most operations below follow: validate the required strings, then check the
     * network, then delegate with the listener.
     */
    public void againPayment(String userId, String orderId, OnAccountCodeListener listener) {
        // TextUtils.isEmpty is true for both null and "", so either value fails here. A string of
        // spaces such as " " passes the check.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId)) {
            // This failure is delivered on the caller's thread before the method returns; the
            // gateway is never contacted.
            listener.onFail("00011", "传入参数不合法");
        } else {
            // Network availability is checked on every call rather than cached, so each request
            // reflects the connection state at that moment.
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestAlipayPagePay(userId, appId, orderId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Same checks as againPayment, but routed to the Zs page-pay request. returnUrl is not
     * validated and is passed straight through.
     */
    public void againPaymentCmb(String userId, String orderId, String returnUrl, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestZsPagePay(userId, appId, orderId, returnUrl, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * WeChat page-pay variant of againPayment. Unlike the H5 variant below, it does not require
     * the WeChat app to be installed.
     */
    public void againPaymentWeiXin(String userId, String orderId, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestWechatPagePay(userId, appId, orderId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Adds a WeChat-installed check between argument validation and the network check. With valid
     * arguments, no WeChat and no network, the caller therefore gets 00025 rather than 00001.
     */
    public void againPaymentWeiXinH5(String userId, String orderId, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (CommonUtil.isWeChatInstalled(context)) {
                if (PayGateClient.isNetworkAvailable(context)) {
                    api.requestWechatH5Pay(userId, appId, orderId, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00025", "用户手机没有微信应用");
            }
        }
    }

    /**
     * Binds an Alipay account number; userId, orgCode and thirdPayNo are all required. The gateway
     * receives appId after orgCode, following its own parameter order.
     */
    public void bindAlipayNo(String userId, String orgCode, String thirdPayNo, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(thirdPayNo) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.bindAlipayNo(userId, orgCode, appId, thirdPayNo, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Binds a bank card. The required fields are userId, orgCode, mobile, depositCardNo,
     * depositCardName and depositBranch. realName and idCardNo are not checked, so a call where
     * only those two are empty still reaches the gateway.
     */
    public void bindBankCard(String userId, String orgCode, String realName, String mobile, String idCardNo, String depositCardNo, String depositCardName, String depositBranch, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(depositCardNo) || TextUtils.isEmpty(depositCardName) || TextUtils.isEmpty(depositBranch) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.bindBankInfo(userId, orgCode, appId, realName, mobile, idCardNo, depositCardNo, depositCardName, depositBranch, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Buys a marketing ticket for an order through the Alipay page-buy request. tranAmt is a
     * string and is only tested for emptiness; no numeric parsing happens here.
     */
    public void buyMarketingTicket(String userId, String orgCode, String orderId, String tranAmt, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(tranAmt)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestAlipayPageBuy(userId, orgCode, appId, orderId, tranAmt, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Zs page-buy variant with the same four required fields; returnUrl is passed on unchecked.
     */
    public void buyMarketingTicketCmb(String userId, String orgCode, String orderId, String tranAmt, String returnUrl, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(tranAmt)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestZsPageBuy(userId, orgCode, appId, orderId, tranAmt, returnUrl, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * WeChat H5 purchase. If WeChat is not installed, 00025 is returned before the network is
     * looked at.
     */
    public void buyMarketingTicketWeiXinH5(String userId, String orgCode, String orderId, String tranAmt, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(tranAmt)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (CommonUtil.isWeChatInstalled(context)) {
                if (PayGateClient.isNetworkAvailable(context)) {
                    api.requestWechatH5Buy(userId, orgCode, appId, orderId, tranAmt, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00025", "用户手机没有微信应用");
            }
        }
    }

    /**
     * Ends a withholding agreement through the Zs unsign request. The Alipay and WeChat versions
     * that follow differ only in which gateway method they call.
     */
    public void closeWithhold(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestZsAgreeUnsign(userId, orgCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Alipay unsign variant; it requires userId and orgCode.
     */
    public void closeWithholdAlipay(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestAlipayAgreeUnsign(userId, orgCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * WeChat unsign variant. Unlike the WeChat sign methods, it does not check whether WeChat is
     * installed.
     */
    public void closeWithholdWeiXin(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestWxUnsign(userId, orgCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Resets the payment password after an identity check. It requires userId, idCardNo, publicKey
     * and a non-null Activity to host the dialogs. The gateway first verifies the ID number; only
     * after that is the user prompted twice for the new password. The serial returned by the check
     * then accompanies the final setPayPassword call. Every exit path (check failure, cancel,
     * mismatch or the set request) ends at the same listener.
     */
    public void forgetPayPassword(String userId, String idCardNo, String publicKey, final Activity activity, final OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(idCardNo) || TextUtils.isEmpty(publicKey) || activity == null) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                // The wrapping listener forwards failures unchanged. On success, it decides
                // whether to open the password dialogs.
                api.checkIdCardNo(userId, appId, idCardNo, new OnAccountCodeListener() {
                    @Override
                    public void onFail(String errCode, String errMsg) {
                        listener.onFail(errCode, errMsg);
                    }

                    @Override
                    public void onSuccess(String statusCode, String resultMsg, Object resultData) {
                        // The cast expects the result data to be the business serial as a String.
                        // A null value passes the cast and then fails the emptiness test below.
                        final String businessSerial = (String) resultData;
                        // Both conditions must hold. For example, status 00000 with an empty
                        // serial takes the else branch and is reported as a failure with that
                        // status and message, because setPayPassword would have no serial to send.
                        if ("00000".equals(statusCode) && !TextUtils.isEmpty(businessSerial)) {
                            // Posted to the Activity's UI thread so that the dialog work runs
                            // there, whichever thread delivers this callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PasswordDialog passwordDialog = new PasswordDialog(activity, "请输入新支付密码");
                                    passwordDialog.show();
                                    // First prompt for the new password. The value entered here
                                    // becomes the final parameter password, which the confirmation
                                    // step compares against.
                                    passwordDialog.setCallback(new PasswordDialog.PasswordCallback() {
                                        @Override
                                        public void onForgetPassword() {

                                        }

                                        @Override
                                        public void onPasswordEntered(final String password) {
                                            // Logs only the fixed message text; the entered value
                                            // is not appended.
                                            LogUtil.log(context, "用户设置密码第一次为：");
                                            // 跳转到再次输入密码页面，为用户设置密码
                                            PasswordDialog passwordDialog = new PasswordDialog(activity, "请再次输入密码");
                                            passwordDialog.show();
                                            // A second dialog collects the confirmation, and its
                                            // callback closes over the first entry.
                                            passwordDialog.setCallback(new PasswordDialog.PasswordCallback() {
                                                @Override
                                                public void onForgetPassword() {

                                                }

                                                @Override
                                                public void onPasswordEntered(String rePassword) {
                                                    LogUtil.log(context, "用户设置密码第二次为：");
                                                    // Exact String comparison, so any difference in
                                                    // characters, spaces or length fails. A mismatch
                                                    // reports 00022 and ends the flow without prompting
                                                    // again, so the caller must start over.
                                                    if (!rePassword.equals(password)) {
                                                        listener.onFail("00022",
                                                                "两次输入的支付密码不一致");
                                                    } else {
                                                        LogUtil.log(context, "用户设置密码设置成功：");
                                                        // Sends the confirmed password together with the
                                                        // serial from the ID check and the caller's
                                                        // publicKey. The original listener is passed on, so
                                                        // the outcome of this request reaches the caller
                                                        // directly.
                                                        api.setPayPassword(userId, appId, rePassword, businessSerial, publicKey, listener);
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
                            // Either the status is not 00000 or the serial is empty; the server's
                            // status and message are passed on as the failure.
                            listener.onFail(statusCode, resultMsg);
                        }
                    }
                });
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Queries account information; userId and orgCode are required.
     */
    public void getAccountInfo(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getAccountInfo(userId, orgCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Looks up the bound Alipay account number through findAlipayNo, with the same two required
     * fields.
     */
    public void getAlipayInfo(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.findAlipayNo(userId, orgCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Pages through balance detail records. Only userId, pageNo and pageSize are required, so
     * orgCode, tranStat, startDate and endDate may be empty or null and are forwarded as given.
     * Paging values are strings and are not range-checked; for example, pageNo "0" is passed
     * unchanged.
     */
    public void getBalanceDetailList(String userId, String orgCode, String pageNo, String pageSize, String tranStat, String startDate, String endDate, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pageNo) || TextUtils.isEmpty(pageSize)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getRechargeRefundInfos(userId, orgCode, appId, pageNo, pageSize, tranStat, startDate, endDate, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Lists bound bank cards through findBankInfos; userId and orgCode are required.
     */
    public void getBindBankCardList(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.findBankInfos(userId, orgCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Fetches channel and agent flag information for the user and organisation.
     */
    public void getChannelInfo(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getChannelAndAgentFlag(userId, orgCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Only userId is required here. orgCode comes after appId in this gateway call's argument
     * order.
     */
    public void getRefundChannelList(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getRefundChannels(userId, appId, orgCode, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Lists transit cards for the user. openFlg is optional and forwarded as given.
     */
    public void getTcardList(String userId, String openFlg, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getTransitCards(userId, appId, openFlg, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Fetches one transaction by its order number; both userId and orderId are required.
     */
    public void getTransactionDetail(String userId, String orderId, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getTranInfoByNo(userId, appId, orderId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Same required fields and optional filters as getBalanceDetailList, but this queries payment
     * orders.
     */
    public void getTransactionList(String userId, String orgCode, String pageNo, String pageSize, String tranStat, String startDate, String endDate, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pageNo) || TextUtils.isEmpty(pageSize)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getPaymentOrders(userId, orgCode, appId, pageNo, pageSize, tranStat, startDate, endDate, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Changes the payment password in three prompts: the current password, then the new one twice.
     * Unlike forgetPayPassword, the first dialog is created and shown directly on the calling
     * thread, so this method must be called from the Activity's UI thread. The later dialogs
     * follow a gateway response and are posted with runOnUiThread.
     */
    public void modifyPayPassword(String userId, String publicKey, final Activity activity, final OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(publicKey) || activity == null) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                // 跳转到密码键盘页面，为用户输入原密码
                PasswordDialog passwordDialog = new PasswordDialog(activity, "请输入原支付密码");
                passwordDialog.show();
                // Callback for the old-password prompt. Cancelling here reports 00021 before any
                // server call is made.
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
                        // The gateway verifies the old password using the caller's publicKey. A
                        // successful check supplies the serial that authorises setting the new
                        // password.
                        api.checkPassword(userId, appId, password, publicKey, new OnAccountCodeListener() {
                            @Override
                            public void onFail(String errCode, String errMsg) {
                                // Failures the gateway reports through onFail are forwarded with
                                // its own code and message.
                                listener.onFail(errCode, errMsg);
                            }

                            @Override
                            public void onSuccess(String statusCode, String resultMsg, Object resultData) {
                                // Cast as in forgetPayPassword. Here only the status decides
                                // whether to continue, and the serial goes to setPayPassword as
                                // received.
                                final String businessSerial = (String) resultData;
                                // Any status other than 00000 becomes 00023 with the
                                // wrong-original-password message, so the server's own status and
                                // message are replaced.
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
                                                            // Compares the confirmation with the first new
                                                            // entry. For example, "123456" followed by "123465"
                                                            // gives 00022 and ends the flow.
                                                            if (!rePassword.equals(password)) {
                                                                listener.onFail("00022",
                                                                        "两次输入的支付密码不一致");
                                                            } else {
                                                                LogUtil.log(context, "用户设置密码设置成功：");
                                                                // Sends only the confirmed new password, with the
                                                                // serial from checkPassword and the same publicKey
                                                                // used to verify the old one.
                                                                api.setPayPassword(userId, appId, rePassword, businessSerial, publicKey, listener);
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancel(boolean revoke) {
                                                            // Cancelling the confirmation reports 00021 after
                                                            // the old password has already been accepted;
                                                            // nothing is sent to the gateway.
                                                            LogUtil.log(context, "关闭密码键盘");
                                                            listener.onFail("00021", "取消操作");
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onCancel(boolean revoke) {
                                                    // Cancelling the new-password prompt likewise
                                                    // reports 00021.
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

    /**
     * Signs an Alipay withholding agreement. Here returnUrl is required but orgCode is not, which
     * is the reverse of openWithholdCmb below.
     */
    public void openWithhold(String userId, String orgCode, String returnUrl, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(returnUrl)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestAlipayPageSign(userId, orgCode, appId, returnUrl, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Zs sign variant: userId and orgCode are required, and returnUrl may be empty.
     */
    public void openWithholdCmb(String userId, String orgCode, String returnUrl, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestZsPageSign(userId, orgCode, appId, returnUrl, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * WeChat sign variant. It needs the app installed, and returnUrl is forwarded unchecked.
     */
    public void openWithholdWeiXin(String userId, String orgCode, String returnUrl, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (CommonUtil.isWeChatInstalled(context)) {
                if (PayGateClient.isNetworkAvailable(context)) {
                    api.requestWxPageSign(userId, orgCode, appId, returnUrl, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00025", "用户手机没有微信应用");
            }
        }
    }

    /**
     * WeChat H5 sign variant. It takes no returnUrl but still requires WeChat to be installed.
     */
    public void openWithholdWeiXinH5(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (CommonUtil.isWeChatInstalled(context)) {
                if (PayGateClient.isNetworkAvailable(context)) {
                    api.requestWxH5PageSign(userId, orgCode, appId, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00025", "用户手机没有微信应用");
            }
        }
    }

    /**
     * Reads the account balance; userId and orgCode are required.
     */
    public void queryBalance(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getBalance(userId, orgCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Retrieves the available payment ways for the user and organisation.
     */
    public void queryPayWay(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.getPayWays(userId, orgCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Tops up the account by tranAmt through the Alipay page recharge. userId, tranAmt and orgCode
     * must be non-empty. The amount is not parsed, so "0" or "-5" passes these checks.
     */
    public void rechargeAccount(String userId, String orgCode, String tranAmt, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tranAmt) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestAlipayPageRecharge(userId, orgCode, appId, tranAmt, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Zs recharge variant with the same required fields; returnUrl is not checked.
     */
    public void rechargeAccountCmb(String userId, String orgCode, String tranAmt, String returnUrl, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tranAmt) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestZsPageRecharge(userId, orgCode, appId, tranAmt, returnUrl, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * WeChat page recharge. Unlike the H5 variant, it does not check whether WeChat is installed.
     */
    public void rechargeAccountWeiXin(String userId, String orgCode, String tranAmt, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tranAmt) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.requestWechatPageRecharge(userId, orgCode, appId, tranAmt, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * WeChat H5 recharge. It reports 00025 when WeChat is missing, before checking the network.
     */
    public void rechargeAccountWeiXinH5(String userId, String orgCode, String tranAmt, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tranAmt) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (CommonUtil.isWeChatInstalled(context)) {
                if (PayGateClient.isNetworkAvailable(context)) {
                    api.requestWechatH5Recharge(userId, orgCode, appId, tranAmt, listener);
                } else {
                    listener.onFail("00001", "无可用网络");
                }
            } else {
                listener.onFail("00025", "用户手机没有微信应用");
            }
        }
    }

    /**
     * Applies for a refund. Only userId is checked, so orgCode and channelId may be null or empty
     * when they are passed to applyRefund.
     */
    public void refundAccount(String userId, String orgCode, String channelId, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.applyRefund(userId, appId, orgCode, channelId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Cancels a refund application through cancelRefund; only userId is required.
     */
    public void refundRecallAccount(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.cancelRefund(userId, appId, orgCode, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Sends the payment configuration string payConf. userId, payConf and orgCode are all
     * required, and appId precedes orgCode in the gateway call.
     */
    public void setPaymentMode(String userId, String orgCode, String payConf, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(payConf) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.setPayConf(userId, appId, orgCode, payConf, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

    /**
     * Unbinds the Alipay account number; it mirrors bindAlipayNo without the thirdPayNo argument.
     */
    public void unbindAlipayNo(String userId, String orgCode, OnAccountCodeListener listener) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orgCode)) {
            listener.onFail("00011", "传入参数不合法");
        } else {
            if (PayGateClient.isNetworkAvailable(context)) {
                api.unbindAlipayNo(userId, orgCode, appId, listener);
            } else {
                listener.onFail("00001", "无可用网络");
            }
        }
    }

}
