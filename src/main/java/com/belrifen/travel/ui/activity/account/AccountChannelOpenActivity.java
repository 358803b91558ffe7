/*
 * Runs the payment-channel screen: it loads the user's channels for the current city through
 * AccountCode and shows them in a list. Loading happens on each resume and on the title "同步"
 * button, and every load replaces channelList and rebuilds the adapter. Tapping a channel either
 * opens recharge or hands the channel to switchPaymentChannel. Long-pressing a signed channel asks
 * the user to cancel its password-free withholding. dispatchWithhold routes by channel id to the
 * Alipay, WeChat or bank-card flow, which signs when agentFlg is "0" and cancels otherwise.
 * Cancelling WeChat does not reload at once: it starts a Timer whose tick posts to handler, and
 * handler stops the timer and reloads the list.
 */
package com.belrifen.travel.ui.activity.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.adapter.PaymentChannelAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.widget.popup.ConfirmPopupWindow;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付渠道开通、解约
 */
public class AccountChannelOpenActivity extends BaseActivity {
    /**
     * Static, so one instance is shared by all instances of this activity and replaced each time
     * init runs. withholdWeixin uses it to send the WeChat request.
     */
    private static IWXAPI wxApi;
    TextView titleTv;
    LinearLayout titleBack;
    LinearLayout titleNext;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImg;
    ListView channelListView;
    /**
     * 当前客户是否为实名用户
     */
    private String realNameFlag;
    /**
     * 当前城市码
     */
    private String ridingCityCode;
    /**
     * 当前城市名称
     */
    private String ridingCityName;
    private PaymentChannelAdapter channelAdapter;
    private List<ChannelInfoBody> channelList = new ArrayList<>();
    private AccountCode accountCode;
    /**
     * 当前用户ID
     */
    private String userId;
    private Activity activity;
    /**
     * Set only by the WeChat cancellation path and cleared by handler after its first tick.
     */
    private Timer timer;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from the WeChat-cancel timer. The timer is stopped on the first
            // message, so its 1-second repeat never produces a second round of work from later
            // ticks.
            if (msg.what == 1) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                loadChannelInfo();
                ToastUtil.show("微信免密解约成功");
            }
        }
    };

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_open_channel;
    }

    @Override
    protected void init() {
        titleTv = (TextView) findViewById(R.id.include_title_txt);
        titleBack = (LinearLayout) findViewById(R.id.include_title_back);
        titleNext = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextText = (TextView) findViewById(R.id.include_title_next_text);
        titleNextImg = (ImageView) findViewById(R.id.include_title_next_img);
        channelListView = (ListView) findViewById(R.id.account_open_channel_lv);
        titleTv.setText("支付管理");
        titleBack.setVisibility(View.VISIBLE);
        titleNext.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);
        titleNextText.setVisibility(View.VISIBLE);

        titleNextText.setText("同步");

        // Must be set before onResumeMethod calls loadChannelInfo.
        accountCode = AppContext.getInstance().getAccountCode();

        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        // Registers this activity with the WeChat SDK through WXAPIFactory under the given app id.
        wxApi = WXAPIFactory.createWXAPI(AccountChannelOpenActivity.this, Settings.get("wechat.app.id", "YOUR_WECHAT_APP_ID"));
        // Kept so that anonymous callbacks can call runOnUiThread and start activities without
        // qualified this.
        activity = AccountChannelOpenActivity.this;
    }

    @Override
    protected void onResumeMethod() {
        // City code, city name and the real-name flag are re-read on every resume, so changes made
        // on other screens take effect on return.
        ridingCityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        ridingCityName = (String) PrefsHelper.get("RIDING_CITY_NAME", "");
        realNameFlag = (String) PrefsHelper.get("LOGIN_IS_REAL_NAME", "0");
        // Each resume reloads the list from the server.
        loadChannelInfo();
    }

    @Override
    protected void onPauseMethod() {
    }

    @OnClick({R.id.include_title_back, R.id.include_title_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.include_title_next:
                // Reloads only when ClickUtil.canClick allows it.
                if (ClickUtil.canClick()) {
                    loadChannelInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新渠道列表
     */
    private void refreshChannelList() {
        // A new adapter is built over the current channelList on every load. The listeners below
        // read the channelList field when they fire, so positions always index the latest list.
        channelAdapter = new PaymentChannelAdapter(AccountChannelOpenActivity.this, channelList);
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickUtil.canClick()) {
                    // A channel counts as selected when isSelected is neither empty nor "0". For
                    // example, isSelected "1" at position 0 opens recharge, "1" at position 2 does
                    // nothing, and "0" at any position goes to switchPaymentChannel.
                    if (!"0".equals(channelList.get(position).getIsSelected())
                            && !TextUtils.isEmpty(channelList.get(position).getIsSelected())) {
                        if (position == 0) {
                            // Re-reads the city from prefs so the recharge screen gets the current
                            // city name and org code.
                            ridingCityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
                            ridingCityName = (String) PrefsHelper.get("RIDING_CITY_NAME", "");
                            Intent codeIntent = new Intent(activity, AccountBalanceRechargeActivity.class);
                            codeIntent.putExtra("TcardName",ridingCityName);
                            codeIntent.putExtra("OrgCode",ridingCityCode);
                            startActivity(codeIntent);
                            finish();
                        }
                    } else {
                        // finish is called right after the request is started, so any follow-up
                        // screen or callback runs after this screen has begun closing.
                        switchPaymentChannel(channelList.get(position));
                        finish();
                    }
                }
            }
        });
        channelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Channel "0" never offers cancellation. The listener consumes only a long press
                // that offered it, so that press is not also taken as a tap on the row.
                if ("0".equals(channelList.get(position).getChannelId())) {
                    return false;
                } else {
                    // The unbind confirmation is offered only when agentFlg is "1", meaning
                    // signed.
                    if ("1".equals(channelList.get(position).getAgentFlg())) {
                        showUnbindConfirm(channelList.get(position));
                        return true;
                    }
                    return false;
                }
            }
        });
    }

    /**
     * Signs or cancels the bank-card channel, which has channel id "6": agentFlg "0" signs, and
     * any other value cancels.
     */
    private void withholdCmb(String agentFlg) {
        //签约
        if ("0".equals(agentFlg)) {
            accountCode.openWithholdCmb(userId, ridingCityCode, null, new OnAccountCodeListener() {
                @Override
                public void onSuccess(String resCode, String resMsg, Object data) {
                    DebugLog.log("AccountChannelOpenActivity.class", resCode + "  -  " + resMsg);
                    // Signing returns a CmbRechargeBody, whose h5url and pageInfo are passed to
                    // AccountCmbRechargeActivity; this screen then closes.
                    CmbRechargeBody cmbRechargeBody = (CmbRechargeBody) data;
                    Intent cmbIntent = new Intent(AccountChannelOpenActivity.this, AccountCmbRechargeActivity.class);
                    cmbIntent.putExtra("h5url", cmbRechargeBody.getH5url());
                    cmbIntent.putExtra("pageInfo", cmbRechargeBody.getPageInfo());
                    startActivity(cmbIntent);
                    finish();
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    DebugLog.log("AccountChannelOpenActivity.class", errorCode + "  -  " + errorMsg);
                }
            });
            //解约
        } else {
            // The loading dialog is shown for the cancel call and dismissed in both callbacks. A
            // later successful loadChannelInfo also dismisses it.
            mLoadingDialog.show();
            accountCode.closeWithhold(userId, ridingCityCode, new OnAccountCodeListener() {
                @Override
                public void onSuccess(String resCode, String resMsg, Object data) {
                    mLoadingDialog.dismiss();
                    DebugLog.log("AccountChannelOpenActivity.class", resCode + "  -  " + resMsg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("银行卡免密解约成功");
                        }
                    });
                    // Reloads so that the row's agentFlg reflects the cancellation.
                    loadChannelInfo();
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {

                    mLoadingDialog.dismiss();
                    DebugLog.log("AccountChannelOpenActivity.class", errorCode + "  -  " + errorMsg);
                }
            });
        }
    }

    private void openOrCloseWithholdAlipay(String agentFlg) {
        if ("0".equals(agentFlg)) {
            // Signing passes a return URI to AccountCode. Both callbacks only log, and the list is
            // not refreshed here.
            accountCode.openWithhold(userId, ridingCityCode, "exampleapp://withhold.example:8888/withholdResult", new OnAccountCodeListener() {
                @Override
                public void onSuccess(String resCode, String resMsg, Object data) {
                    DebugLog.log("AccountChannelOpenActivity.class", resCode + "  -  " + resMsg);
                }
                @Override
                public void onFail(String errorCode, String errorMsg) {
                    DebugLog.log("AccountChannelOpenActivity.class", errorCode + "  -  " + errorMsg);
                }
            });
        } else {
            mLoadingDialog.show();
            // The cancel path mirrors the bank-card one: loading dialog, toast on the UI thread,
            // then a list reload.
            accountCode.closeWithholdAlipay(userId, ridingCityCode, new OnAccountCodeListener() {
                @Override
                public void onSuccess(String resCode, String resMsg, Object data) {
                    mLoadingDialog.dismiss();
                    DebugLog.log("AccountChannelOpenActivity.class", resCode + "  -  " + resMsg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("支付宝免密解约成功");
                        }
                    });
                    loadChannelInfo();
                }
                @Override
                public void onFail(String errorCode, String errorMsg) {
                    mLoadingDialog.dismiss();
                    DebugLog.log("AccountChannelOpenActivity.class", errorCode + "  -  " + errorMsg);
                }
            });
        }
    }


    /**
     * 处理免密逻辑
     */
    private void dispatchWithhold(String channelId, String agentFlg) {
        // 账户状态 0 表示未签约  1 表示已签约
        if ("0".equals(channelId)) {
            // Routes by channel id: "1" goes to Alipay, "2" to WeChat and "6" to bank card. Id "0"
            // and any other id only show a toast.
            ToastUtil.show("出行宝不需要进行免密解约");
        } else if ("1".equals(channelId)) {
            // 1为支付宝
            openOrCloseWithholdAlipay(agentFlg);
        } else if ("2".equals(channelId)) {

            withholdWeixin(agentFlg);
        } else if ("6".equals(channelId)) {
            withholdCmb(agentFlg);

        } else {
            ToastUtil.show("其它支付渠道尚未开通免密功能");
        }

    }

    /**
     * 微信免密
     *
     * @param agentFlg 0表示开通  1表示关闭
     */
    private void withholdWeixin(String agentFlg) {
        //开通
        if ("0".equals(agentFlg)) {
            // Signing returns a URL string, which is opened inside WeChat through an OpenWebview
            // request.
            accountCode.openWithholdWeiXin(userId, ridingCityCode, null, new OnAccountCodeListener() {
                @Override
                public void onSuccess(String resCode, String resMsg, Object data) {
                    OpenWebview.Req req = new OpenWebview.Req();
                    DebugLog.log("AccountChannelOpenActivity.class", resCode + "  -  " + resMsg);
                    req.url = (String) data;
                    wxApi.sendReq(req);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    DebugLog.log("AccountChannelOpenActivity.class", errorCode + "  -  " + errorMsg);
                    if ("00025".equals(errorCode)) {
                        //手机未安装微信
                        ToastUtil.show("手机未安装微信，无法进行微信支付！");
                    }
                }
            });
            //关闭
        } else {
            // The dialog is made non-cancelable, so it stays until the reload triggered by handler
            // answers, or until the cancel call fails.
            mLoadingDialog.showMessage("微信代扣验证中...");
            mLoadingDialog.setCancelable(false);
            accountCode.closeWithholdWeiXin(userId, ridingCityCode, new OnAccountCodeListener() {
                @Override
                public void onSuccess(String resCode, String resMsg, Object data) {
                    DebugLog.log("AccountChannelOpenActivity.class", resCode + "  -  " + resMsg);
                    // Example: if cancellation succeeds at t=0, the first tick at 3000 ms posts
                    // message 1. Handler then stops the timer, reloads the list, dismissing the
                    // dialog, and shows the success toast. The 1000 ms period matters only if that
                    // first message is delayed.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }, 3000, 1000);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    mLoadingDialog.dismiss();
                    DebugLog.log("AccountChannelOpenActivity.class", errorCode + "  -  " + errorMsg);
                }
            });
        }
    }

    /**
     * 切换支付渠道
     */
    private void switchPaymentChannel(ChannelInfoBody body) {
        //0表示解约状态 1表示签约
        if ("0".equals(body.getAgentFlg())) {
            dispatchWithhold(body.getChannelId(), body.getAgentFlg());
        } else {
            accountCode.setPaymentMode(userId, ridingCityCode, body.getChannelId(), new OnAccountCodeListener() {
                @Override
                public void onSuccess(String resCode, String resMsg, Object data) {
                    DebugLog.log("AccountChannelOpenActivity.class", "设置支付方式：" + resCode + "  -  " + resMsg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reloaded on the UI thread after the mode is set, so the newly
                            // selected channel shows as selected.
                            loadChannelInfo();
                        }
                    });
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    DebugLog.log("AccountChannelOpenActivity.class", "设置支付方式：" + errorCode + "  -  " + errorMsg);
                    // Goes through showToast because this callback may arrive off the main thread.
                    showToast(errorCode + "：获取支付方式失败");
                }
            });
        }
    }

    /**
     * 解约提示
     */
    private void showUnbindConfirm(final ChannelInfoBody body) {
        // Maps the channel id to a display name for the prompt; unknown ids get a generic name.
        String channelName = "";
        if ("1".equals(body.getChannelId())) {
            channelName = "支付宝";
        } else if ("2".equals(body.getChannelId())) {
            channelName = "微信";
        } else if ("6".equals(body.getChannelId())) {
            channelName = "一网通银行卡";
        } else {
            channelName = "未知支付方式";
        }
        new ConfirmPopupWindow(this, R.id.account_open_channel_ll, "解约确认", "确认解约  " + channelName + "  免密支付").setOnConfirmListener(
                new ConfirmPopupWindow.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // This popup is reached only from a long press with agentFlg "1", so
                        // dispatchWithhold takes the cancel branch of the chosen channel.
                        dispatchWithhold(body.getChannelId(), body.getAgentFlg());
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * 加载渠道列表
     */
    private void loadChannelInfo() {
        // Replaces channelList wholesale on success and rebuilds the list on the UI thread. onFail
        // dismisses the loading dialog, and the list keeps its previous contents.
        accountCode.getChannelInfo(userId, ridingCityCode, new OnAccountCodeListener() {
            @Override
            public void onSuccess(String resCode, String resMsg, Object data) {
                // The payload is cast to ChannelInfoVo, and its body becomes the list that the
                // adapter and click handlers index.
                channelList = ((ChannelInfoVo) data).getBody();
                DebugLog.log("AccountChannelOpenActivity.class", resCode + "  -  " + resMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshChannelList();
                        mLoadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                mLoadingDialog.dismiss();
                DebugLog.log("AccountChannelOpenActivity.class", errorCode + "  -  " + errorMsg);
            }
        });
    }

    /**
     * Wraps ToastUtil in runOnUiThread so it can be called safely from AccountCode callbacks on
     * any thread.
     */
    private void showToast(final String content) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(content);
            }
        });
    }
}
