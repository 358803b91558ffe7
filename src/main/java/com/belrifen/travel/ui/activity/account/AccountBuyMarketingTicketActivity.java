/*
 * Lets a signed-in user buy a marketing ticket for the organisation named in the launching intent,
 * paying through a channel picked from a server-supplied list. Each resume asks the server for the
 * channels, rebuilds the list and selects its first entry. Tapping a row sets payChannelName, and
 * that label decides which purchase request the confirm button sends. Alipay orders are paid
 * through the SDK on a worker thread and reported back through handler. WeChat and CMB replies
 * open an H5 page or the CMB app instead.
 */
package com.belrifen.travel.ui.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.model.vo.PayWayVo;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.adapter.PayChannelAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.bean.entity.PayResultInfo;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.ui.activity.common.CommonResultActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountBuyMarketingTicketActivity extends BaseActivity {

    TextView titleText;
    LinearLayout titleBackLayout;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage;

    ListView channelListView;
    TextView orderTextView;
    EditText orderIdEditText;

    private AccountCode accountApi;
    private String userId;
    private String orgCode;
    private String tcardName;

    private IWXAPI wxApi;

    /**
     * Fixed price sent with every purchase request; nothing in this class changes it.
     */
    private String amount = "0.01";
    /**
     * Channel used before the list arrives. selectChannel overwrites it with a label derived from
     * channelId, and onClick matches these exact labels, so the two sets of strings must stay
     * identical.
     */
    private String payChannelName = "支付宝";

    /**
     * Caption for orderTextView, rebuilt whenever the channel changes.
     */
    private String orderText = "";

    /**
     * Scratch reference reused for each row built in loadPayWays; afterwards it just holds the
     * last row.
     */
    private ChannelInfoBody channelInfo;
    private List<ChannelInfoBody> channelList = new ArrayList<>();
    private PayChannelAdapter channelAdapter;

    @Override
    protected void onResumeMethod() {
        loadPayWays();
    }

    @Override
    protected void onPauseMethod() {

    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_buy_marketing;
    }

    @Override
    protected void init() {
        titleText = (TextView) findViewById(R.id.include_title_txt);
        titleBackLayout = (LinearLayout) findViewById(R.id.include_title_back);
        titleNextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImage = (ImageView) findViewById(R.id.include_title_next_img);
        channelListView = (ListView) findViewById(R.id.account_balance_recharge_pay_lv);
        orderTextView = (TextView) findViewById(R.id.account_balance_recharge_order_tv);
        orderIdEditText = (EditText) findViewById(R.id.account_balance_recharge_order_id_et);

        // orgCode is passed unchanged to every server call below; tcardName is only shown in the
        // title.
        tcardName = getIntent().getStringExtra("TcardName");
        orgCode = getIntent().getStringExtra("OrgCode");

        titleText.setText("购买营销券 - " + tcardName);
        titleBackLayout.setVisibility(View.VISIBLE);
        titleNextLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);

        accountApi = AppContext.getInstance().getAccountCode();
        // Falls back to an empty user id when no login id is stored.
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");

        // Registers with the WeChat SDK using an id read from Settings.
        wxApi = WXAPIFactory.createWXAPI(getApplication(), null);
        wxApi.registerApp(Settings.get("wechat.app.id", "YOUR_WECHAT_APP_ID"));

        orderText = "使用 " + payChannelName + " 购买营销券";
        orderTextView.setText(orderText);
    }

    @OnClick({R.id.include_title_back, R.id.account_balance_recharge_ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.account_balance_recharge_ok_btn:
                // Only these three labels have a request; a selected 银联 or 未知渠道 falls through to
                // the unknown-method toast.
                if ("支付宝".equals(payChannelName)) {
                    // The order id is taken from the edit text as typed, with no check, even when
                    // empty.
                    accountApi.buyMarketingTicket(userId, orgCode, orderIdEditText.getText().toString(), amount, new OnAccountCodeListener() {
                        @Override
                        public void onFail(String errorCode, String errorText) {
                            DebugLog.log("AccountBuyMarketingTicketActivity.class", errorCode + "  -  " + errorText);
                            // The error toast is posted to the main thread, since the thread
                            // running this callback is not assumed.
                            showErrorToast(errorCode);
                        }

                        @Override
                        public void onSuccess(String code, String text, Object data) {
                            DebugLog.log("AccountBuyMarketingTicketActivity.class", code + "  -  " + text);
                            // data.toString() becomes the order info handed to the Alipay SDK.
                            payByAlipay(data.toString());
                        }
                    });
                } else if ("微信".equals(payChannelName)) {
                    accountApi.buyMarketingTicketWeiXinH5(userId, orgCode, orderIdEditText.getText().toString(), amount, new OnAccountCodeListener() {
                        @Override
                        public void onFail(String errorCode, String errorText) {
                            DebugLog.log("AccountBuyMarketingTicketActivity.class", errorCode + "  -  " + errorText);
                            showErrorToast(errorCode);
                            if ("00025".equals(errorCode)) {
                                ToastUtil.show("手机未安装微信，无法进行微信支付！");
                            }
                        }

                        @Override
                        public void onSuccess(String code, String text, Object data) {
                            DebugLog.log("AccountBuyMarketingTicketActivity.class", code + "  -  " + text);
                            // Only "00000" counts as success. data is then the URL the H5 screen
                            // loads, and this screen finishes so Back skips it.
                            if ("00000".equals(code)) {
                                Intent intent = new Intent(AccountBuyMarketingTicketActivity.this, AccountWeiXinH5RechargeActivity.class);
                                intent.putExtra("h5url", data.toString());
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.show("网络连接异常");
                            }
                        }
                    });
                } else if ("一网通银行卡".equals(payChannelName)) {
                    accountApi.buyMarketingTicketCmb(userId, orgCode, orderIdEditText.getText().toString(), amount, null, new OnAccountCodeListener() {
                        @Override
                        public void onFail(String errorCode, String errorText) {
                            DebugLog.log("AccountBuyMarketingTicketActivity.class", errorCode + "  -  " + errorText);
                            showErrorToast(errorCode);
                        }

                        @Override
                        public void onSuccess(String code, String text, Object data) {
                            DebugLog.log("AccountBuyMarketingTicketActivity.class", code + "  -  " + text);
                            if ("00000".equals(code)) {
                                // The cast relies on data being a CmbRechargeBody for this
                                // request.
                                openCmbRecharge((CmbRechargeBody) data);
                            } else {
                                ToastUtil.show("网络连接异常");
                            }
                        }
                    });
                } else {
                    ToastUtil.show("未知支付方式");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the channels for the user and organisation and rebuilds channelList from them; a
     * failure is only logged.
     */
    private void loadPayWays() {
        accountApi.queryPayWay(userId, orgCode, new OnAccountCodeListener() {
            @Override
            public void onSuccess(String code, String text, Object data) {
                DebugLog.log("AccountBuyMarketingTicketActivity.class", code + "  -  " + text);
                final PayWayVo payWayVo = (PayWayVo) data;
                // A null or empty body leaves the previous list and selection untouched, and it
                // also guarantees showChannels a non-empty list.
                if (payWayVo.getBody() != null && payWayVo.getBody().size() > 0) {
                    // channelList and the views are changed on the main thread because the adapter
                    // reads the list there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            channelList.clear();
                            // Only channelId is copied from each entry; the first row is flagged
                            // "1" and the rest "0", matching the position 0 that showChannels then
                            // selects.
                            for (int i = 0; i < payWayVo.getBody().size(); i++) {
                                channelInfo = new ChannelInfoBody();
                                channelInfo.setChannelId(payWayVo.getBody().get(i).getChannelId());
                                if (i == 0) {
                                    channelInfo.setAgentFlg("1");
                                } else {
                                    channelInfo.setAgentFlg("0");
                                }
                                channelList.add(channelInfo);
                            }

                            showChannels(channelList);
                        }
                    });
                }
            }

            @Override
            public void onFail(String code, String text) {
                DebugLog.log("AccountBuyMarketingTicketActivity.class", code + "  -  " + text);
            }
        });
    }

    /**
     * Builds a fresh adapter over channelList on every load and selects position 0. From
     * loadPayWays, list and channelList are the same object, so flags set through list show in the
     * adapter.
     */
    private void showChannels(final List<ChannelInfoBody> list) {
        orderTextView.setText(orderText);
        channelAdapter = new PayChannelAdapter(AccountBuyMarketingTicketActivity.this, channelList);
        channelListView.setAdapter(channelAdapter);
        // The adapter must be assigned before this, because selectChannel calls
        // notifyDataSetChanged on it.
        selectChannel(list, 0);
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectChannel(list, position);
            }
        });
    }

    /**
     * Opens the CMB payment either in the installed CMB app via pageInfo or in the in-app H5
     * screen.
     */
    private void openCmbRecharge(CmbRechargeBody cmbRechargeBody) {
        if (ClickUtil.isCmbAppInstalled(mContext)) {
            String url = cmbRechargeBody.getPageInfo();
            Intent mIntent = new Intent();
            mIntent.setData(Uri.parse(url));
            mIntent.setAction(Intent.ACTION_VIEW);
            // In this branch the screen stays open, so returning from the CMB app triggers
            // onResumeMethod again.
            startActivity(mIntent);
        } else {
            Intent recharge = new Intent(this, AccountCmbRechargeActivity.class);
            recharge.putExtra("h5url", cmbRechargeBody.getH5url());
            recharge.putExtra("pageInfo", cmbRechargeBody.getPageInfo());
            startActivity(recharge);
            finish();
        }
    }

    // 在子线程中发起支付宝支付，结果交给 handler 处理
    private void payByAlipay(final String orderInfo) {
        // payV2 blocks until the user leaves Alipay, so it runs on a new thread. The result map
        // returns to the main thread as a message with what = 2, which handler expects.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(AccountBuyMarketingTicketActivity.this);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                DebugLog.log("AccountBuyMarketingTicketActivity.class", "result：" + result.toString());
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * Marks exactly one row as selected and maps its channelId to a label. For example, tapping
     * position 2 of three rows sets the flags to 0,0,1, and a channelId of "6" gives 一网通银行卡 and
     * the caption 使用 一网通银行卡 购买营销券.
     */
    private void selectChannel(List<ChannelInfoBody> list, int position) {
        String channelId = list.get(position).getChannelId();
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                list.get(i).setAgentFlg("1");
            } else {
                list.get(i).setAgentFlg("0");
            }
        }

        if ("1".equals(channelId)) {
            payChannelName = "支付宝";
        } else if ("2".equals(channelId)) {
            payChannelName = "微信";
        } else if ("3".equals(channelId)) {
            payChannelName = "银联";
        } else if ("6".equals(channelId)) {
            payChannelName = "一网通银行卡";
        } else {
            payChannelName = "未知渠道";
        }

        orderText = "使用 " + payChannelName + " 购买营销券";
        orderTextView.setText(orderText);
        // Redraws the rows so the new agentFlg values show.
        channelAdapter.notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // The unchecked cast matches the Map<String, String> that payByAlipay puts in
                    // msg.obj.
                    PayResultInfo payResultInfo = new PayResultInfo((Map<String, String>) msg.obj);

                    // 同步返回码
                    String resultStatus = payResultInfo.getResultStatus();

                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Flag "1" marks success and "0" failure on the result page. The screen
                        // finishes in both branches, so the result page replaces it.
                        showResultPage("购买营销券结果", "1", "支付宝购买营销券成功");
                        finish();
                    } else {
                        showResultPage("购买营销券结果", "0", "支付宝购买营销券失败");
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the shared result screen with the title, flag and message as extras; callers finish
     * this screen themselves.
     */
    private void showResultPage(String title, String flag, String content) {
        Intent intent = new Intent(this, CommonResultActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("flag", flag);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    /**
     * Shows the server error code; posting to the main thread makes it callable from any callback
     * thread.
     */
    private void showErrorToast(final String code) {
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.show("异常返回码：" + code);
            }
        });
    }

}
