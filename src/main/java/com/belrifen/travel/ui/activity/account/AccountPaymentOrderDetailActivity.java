/*
 * Shows one transaction's details and lets the user pay again when it has failed. On every resume,
 * loadOrderDetail fetches the record for the stored user id and the "tranSno" intent extra, and
 * showOrderDetail fills the views on the UI thread. A failed status reveals the pay button and
 * starts queryPayWay, which caches the channel list in mPayWayVo. Tapping pay opens a channel
 * picker; repay then asks the server for fresh payment data for that channel and hands it to
 * Alipay on a worker thread, to the WeChat SDK, or to the CMB app or page. The Alipay result comes
 * back through handler, which reloads the details on success.
 */
package com.belrifen.travel.ui.activity.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.model.body.PayWayBody;
import com.belrifen.lib.model.body.PaymentOrderDetailBody;
import com.belrifen.lib.model.body.WeiXinRechargeBody;
import com.belrifen.lib.model.vo.PayWayVo;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.entity.PayResultInfo;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.widget.dialog.PaymentModeChoiceDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class AccountPaymentOrderDetailActivity extends BaseActivity {
    TextView titleText;
    LinearLayout titleBackLayout;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;
    TextView statusText;
    TextView moneyText;
    TextView modeText;
    TextView typeText;
    TextView dateText;
    TextView noText;

    Button payButton;

    /**
     * Read from prefs in loadOrderDetail and reused by repay and queryPayWay, so those calls only
     * carry a real id after a load has run.
     */
    private String userId;

    /**
     * Comes from the "tranSno" intent extra and is the key for the detail query and for every
     * repay call.
     */
    private String tranSno;

    private String tranStatus;

    /**
     * Shared client from AppContext, assigned in loadOrderDetail and again in queryPayWay; repay
     * relies on one of them having run first.
     */
    private AccountCode accountCode;
    /**
     * Created anew on each WeChat repay and then read by the worker thread in payWithWeixin.
     */
    private IWXAPI wxApi;
    /**
     * Set to this in init; the callbacks and the dialog use it for runOnUiThread, resources and as
     * the dialog context.
     */
    private Activity activity;
    /**
     * Stays null until queryPayWay gets a non-empty list, and onPayClick refuses to open the
     * picker until then; nothing clears it, so a list from an earlier load persists.
     */
    private PayWayVo mPayWayVo;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_payment_order_detail;
    }

    /**
     * Binds every view by id and sets the title; only the back area is made visible, and the next
     * area keeps its layout visibility.
     */
    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) findViewById(R.id.include_title_back);
        titleNextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
        statusText = (TextView) findViewById(R.id.account_order_detail_status);
        moneyText = (TextView) findViewById(R.id.account_order_detail_money);
        modeText = (TextView) findViewById(R.id.account_order_detail_mode);
        typeText = (TextView) findViewById(R.id.account_order_detail_stype);
        dateText = (TextView) findViewById(R.id.account_order_detail_date);
        noText = (TextView) findViewById(R.id.account_order_detail_no);
        payButton = (Button) findViewById(R.id.account_order_detail_btn);
        titleText.setText("账单详细");
        titleBackLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);
        activity = this;
    }

    @Override
    protected void onPauseMethod() {
    }

    /**
     * Reloading on every resume is what refreshes the status after the user returns from Alipay,
     * WeChat or the CMB page.
     */
    @Override
    protected void onResumeMethod() {
        loadOrderDetail();
    }

    /**
     * Shows the loading dialog before the request, and each callback dismisses it; the intent
     * extra and prefs are read again on every call.
     */
    private void loadOrderDetail(){
        mLoadingDialog.show();
        accountCode = AppContext.getInstance().getAccountCode();
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        // The caller must put a String under "tranSno", or this cast throws ClassCastException.
        tranSno = (String) getIntent().getSerializableExtra("tranSno");
        accountCode.getTransactionDetail(userId, tranSno, new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String message) {
                DebugLog.log("AccountPaymentOrderDetailActivity.class", "获取交易详细信息：" + code + "  -  " + message);
                // showToast posts through runOnUiThread, so it works whichever thread the callback
                // runs on.
                showToast(code+"：获取支付方式失败");
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String code, String message, Object data) {
                // The cast assumes the success payload is a PaymentOrderDetailBody.
                PaymentOrderDetailBody vo = (PaymentOrderDetailBody) data;
                DebugLog.log("AccountPaymentOrderDetailActivity.class", "获取交易详细信息：" + code + "  -  " + message);
                showOrderDetail(vo);
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Dispatches on the chosen channel id: "1" Alipay, "2" WeChat, "6" CMB card; each asks the
     * server to create a new payment for the same tranSno and passes the reply to the matching
     * launcher. Any other id, including "0" (card balance, which showOrderDetail does display),
     * only shows the unknown-mode toast.
     */
    private void repay(String tranSno, String channelId) {
        if ("1".equals(channelId)) {
            // 支付宝支付
            accountCode.againPayment(userId, tranSno, new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String message) {
                    DebugLog.log("AccountPaymentOrderDetailActivity.class", code + "  -  " + message);
                    showToast(message);
                }

                @Override
                public void onSuccess(String code, String message, Object data) {
                    DebugLog.log("AccountPaymentOrderDetailActivity.class", code + "  -  " + message);
                    // The Alipay reply's toString is passed unchanged to payV2 as the order
                    // string; a failure is shown as the server's message in onFail.
                    payWithAlipay(data.toString());
                }
            });
        } else if ("2".equals(channelId)) {
            // 微信支付
            accountCode.againPaymentWeiXin(userId, tranSno, new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String message) {
                    // For error code "30280" the user is told to pick another payment method;
                    // every other failure is logged and shown as the server's message.
                    if ("30280".equals(code)) {
                        showToast("请使用其它支付方式进行重新支付!");
                    } else {
                        DebugLog.log("AccountPaymentOrderDetailActivity.class", code + "  -  " + message);
                        showToast(message);
                    }
                }

                @Override
                public void onSuccess(String code, String message, Object data) {
                    DebugLog.log("AccountPaymentOrderDetailActivity.class", code + "  -  " + message);
                    payWithWeixin((WeiXinRechargeBody) data);
                }
            });
        } else if ("6".equals(channelId)) {
            // 一网通银行卡
            accountCode.againPaymentCmb(userId, tranSno, null, new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String message) {
                    DebugLog.log("AccountPaymentOrderDetailActivity.class", code + "  -  " + message);
                    showToast(message);
                }

                @Override
                public void onSuccess(String code, String message, Object data) {
                    DebugLog.log("AccountPaymentOrderDetailActivity.class", code + "  -  " + message);
                    openCmbRecharge((CmbRechargeBody) data);
                }
            });
        } else {
            ToastUtil.show("未知支付方式");
        }
    }

    /**
     * With ClickUtil.isCmbAppInstalled true, pageInfo is opened as a URI with ACTION_VIEW and this
     * screen stays, so onResumeMethod reloads on return; otherwise AccountCmbRechargeActivity gets
     * the "h5url" and "pageInfo" extras and this screen finishes.
     */
    private void openCmbRecharge(CmbRechargeBody vo) {
        if (ClickUtil.isCmbAppInstalled(mContext)) {
            String pageinfo = vo.getPageInfo();
            Intent intent = new Intent();
            intent.setData(Uri.parse(pageinfo));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, AccountCmbRechargeActivity.class);

            intent.putExtra("h5url", vo.getH5url());
            intent.putExtra("pageInfo", vo.getPageInfo());
            startActivity(intent);
            finish();

        }
    }

    /**
     * Maps the status and channel codes to text, color and button visibility on the UI thread;
     * only status "3" shows the pay button and fetches channels. A null status or channel would
     * throw NullPointerException in these String switches.
     */
    private void showOrderDetail(PaymentOrderDetailBody vo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                typeText.setText("公共交通出行");
                // For example, getTranAmtYuan "2.00" is shown as "￥ 2.00".
                moneyText.setText("￥ " + vo.getTranAmtYuan());
                switch (vo.getTranStat()) {
                    case "1":
                        statusText.setText("等待支付");
                        statusText.setTextColor(activity.getResources().getColor(R.color.theme_yellow));
                        payButton.setVisibility(View.GONE);
                        break;
                    case "2":
                        statusText.setText("支付成功");
                        statusText.setTextColor(activity.getResources().getColor(R.color.theme_gray));
                        payButton.setVisibility(View.GONE);
                        break;
                    case "3":
                        statusText.setText("支付失败");
                        statusText.setTextColor(activity.getResources().getColor(R.color.theme_red));
                        payButton.setVisibility(View.VISIBLE);
                        // The button is shown before this async list arrives, so a tap made before
                        // it succeeds gets the "没有可选择支付模式" toast.
                        queryPayWay();// 查询支付方式列表
                        break;
                    default:
                        // No color is set here, so the text keeps whatever color it already had.
                        statusText.setText("未知状态");
                        payButton.setVisibility(View.GONE);
                        break;
                }
                // These codes match the ones repay dispatches on, plus "0", which repay cannot pay
                // again.
                switch (vo.getPayChannel()) {
                    case "1":
                        modeText.setText("支付宝");
                        break;
                    case "2":
                        modeText.setText("微信");
                        break;
                    case "6":
                        modeText.setText("一网通银行卡");
                        break;
                    case "0":
                        modeText.setText("卡片余额");
                        break;
                    default:
                        modeText.setText("未知方式");
                        break;
                }
                dateText.setText(vo.getTranDate());
                noText.setText(vo.getTranSno());
            }
        });
    }


    /**
     * payV2 blocks while the Alipay UI is active, so it runs on a new thread; its result map is
     * then sent to handler as what 2, so the parsing and toasts happen on the main thread.
     */
    private void payWithAlipay(String orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(AccountPaymentOrderDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                DebugLog.log("AccountPaymentOrderDetailActivity.class", "result：" + result.toString());

                Message msg = new Message();
                // Must match the case 2 in handleMessage, or the result is silently dropped.
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        new Thread(payRunnable).start();
    }

    /**
     * Registers the app id with the WeChat API, then builds a PayReq from the server's signed
     * fields and sends it from a worker thread. Nothing here receives the WeChat outcome; the
     * status refresh comes from onResumeMethod when the user returns.
     */
    public void payWithWeixin(WeiXinRechargeBody body) {
        wxApi = WXAPIFactory.createWXAPI(getApplication(), null);
        wxApi.registerApp(Settings.get("wechat.app.id", "YOUR_WECHAT_APP_ID"));
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.packageValue = body.getPackageValue();
                // The appId in the request must be the same id registered above.
                request.appId = Settings.get("wechat.app.id", "YOUR_WECHAT_APP_ID");
                request.sign = body.getSign();
                request.partnerId = body.getPartnerid();
                request.prepayId = body.getPrepayid();
                request.nonceStr = body.getNoncestr();
                request.timeStamp = body.getTimestamp();
                wxApi.sendReq(request);
            }
        };
        // 在子线程中调用
        new Thread(payRunnable).start();

    }

    /**
     * Created during field initialization, so the no-argument constructor binds it to the main
     * thread's looper, where the activity is built.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    // 支付宝支付
                    PayResultInfo payResult = new PayResultInfo((Map<String, String>) msg.obj);
                    String resultMsg = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(AccountPaymentOrderDetailActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        tranStatus = "2";
                        loadOrderDetail();
                    } else {
                        Toast.makeText(AccountPaymentOrderDetailActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Uses the city code from prefs, falling back to "50011000", and the userId set by
     * loadOrderDetail. An empty or null body leaves mPayWayVo unchanged.
     */
    private void queryPayWay() {
        accountCode = AppContext.getInstance().getAccountCode();
        String cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        accountCode.queryPayWay(userId, cityCode, new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String message) {
                DebugLog.log("AccountPaymentOrderDetailActivity.class", "获取支付方式列表：" + code + "  -  " + message);
                // loadOrderDetail has already dismissed the dialog by the time this runs, so this
                // is a second dismissal.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String code, String message, Object data) {
                DebugLog.log("AccountPaymentOrderDetailActivity.class", "获取支付方式列表：" + code + "  -  " + message);
                PayWayVo vo = (PayWayVo) data;
                if (vo.getBody() != null && vo.getBody().size() > 0) {
                    mPayWayVo = vo;
                }
            }
        });
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Rejects a missing or empty channel list with a toast; otherwise it opens the picker on the
     * UI thread.
     */
    private void onPayClick() {
        if (mPayWayVo == null || mPayWayVo.getBody() == null || mPayWayVo.getBody().size() <= 0) {
            ToastUtil.show("没有可选择支付模式");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPayWayDialog(mPayWayVo.getBody());
            }
        });
    }

    /**
     * The picker gets the same payWays list, so the selected position indexes straight back into
     * it to find the channel id; cancelling does nothing.
     */
    private void showPayWayDialog(final List<PayWayBody> payWays) {

        PaymentModeChoiceDialog dialog = new PaymentModeChoiceDialog(activity,payWays);
        dialog.show();
        dialog.setListener(new PaymentModeChoiceDialog.OnPaymentModeSelectListener() {
            @Override
            public void onSelect(int position) {
                repay(tranSno, payWays.get(position).getChannelId());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The pay branch runs only when ClickUtil.canClick returns true, on top of the debouncing
     * listener attached by the view binding.
     */
    @OnClick({R.id.include_title_back, R.id.account_order_detail_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.account_order_detail_btn:
                if (ClickUtil.canClick()) {
                    onPayClick();
                }
                break;
        }
    }
}
