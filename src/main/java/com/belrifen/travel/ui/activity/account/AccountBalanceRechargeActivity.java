/*
 * Lets a user top up the balance of the card named in the launching Intent by choosing one of five
 * fixed amounts and one of the payment channels fetched from the server. Each resume calls
 * loadPayWays, which rebuilds channelList and binds it to the list. Picking a row sets payWayName
 * and picking an amount sets rechargeAmount, and both feed the tipText summary. The confirm button
 * asks accountCode for an order matching payWayName and hands the reply to the Alipay, WeChat or
 * CMB flow. Alipay's outcome comes back on a worker thread and reaches the UI through mHandler as
 * message 2, which opens CommonResultActivity and closes this screen.
 */
package com.belrifen.travel.ui.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import com.alipay.sdk.app.PayTask;
import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.model.body.WeiXinRechargeBody;
import com.belrifen.lib.model.vo.PayWayVo;
import com.belrifen.lib.util.Settings;
import com.belrifen.travel.R;
import com.belrifen.travel.adapter.PayChannelAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.entity.PayResultInfo;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.ui.activity.common.CommonResultActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountBalanceRechargeActivity extends BaseActivity {

    /**
     * Created and registered in init, then used by payByWeiXin, so init must run before any WeChat
     * payment.
     */
    private IWXAPI wxApi;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    PayResultInfo payResultInfo = new PayResultInfo((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResultInfo.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResultInfo.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showResultPage("充值结果","1","支付宝充值成功" );
                        finish();
                    } else {
                        showResultPage("充值结果","0","支付宝充值失败" );
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    TextView titleText;
    LinearLayout titleBackLayout;
    ImageView titleBackImage;
    LinearLayout titleNextLayout;
    TextView titleNextText;
    ImageView titleNextImage;

    ListView payListView;
    TextView tenYuanText;
    TextView twentyYuanText;
    TextView fiftyYuanText;
    TextView hundredYuanText;
    TextView twoHundredYuanText;
    TextView orderText;

    /**
     * Kept as a string and passed unchanged to every recharge call; the default "10" matches
     * highlightAmount(0) in init.
     */
    private String rechargeAmount = "10";
    /**
     * Drives both the tip text and the branch taken in onClick. selectChannel overwrites it once
     * channels load.
     */
    private String payWayName = "支付宝";
    private String tipText = "";

    private AccountCode accountCode;
    private String userId;
    private String tcardName;
    private String orgCode;

    /**
     * Used only as a scratch object inside the loop in loadPayWays.
     */
    private ChannelInfoBody channelInfo;

    private List<ChannelInfoBody> channelList = new ArrayList<>();

    private PayChannelAdapter payAdapter;

    @Override
    protected void onResumeMethod() {
        // Runs on every resume, so coming back from a payment app refetches the channels and
        // resets the selection to the first row.
        loadPayWays();
    }

    @Override
    protected void onPauseMethod() {

    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_balance_recharge;
    }

    @Override
    protected void init() {
        //初始化布局
        titleText = findViewById(R.id.include_title_txt);
        titleBackLayout = findViewById(R.id.include_title_back);
        titleNextLayout = findViewById(R.id.include_title_next);
        titleBackImage = findViewById(R.id.include_title_back_image);
        titleNextText = findViewById(R.id.include_title_next_text);
        titleNextImage = findViewById(R.id.include_title_next_img);

        payListView = findViewById(R.id.account_balance_recharge_pay_lv);
        tenYuanText = findViewById(R.id.account_balance_recharge_10_tv);
        twentyYuanText = findViewById(R.id.account_balance_recharge_20_tv);
        fiftyYuanText = findViewById(R.id.account_balance_recharge_30_tv);
        hundredYuanText = findViewById(R.id.account_balance_recharge_50_tv);
        twoHundredYuanText = findViewById(R.id.account_balance_recharge_100_tv);
        orderText = findViewById(R.id.account_balance_recharge_order_tv);

        tcardName = getIntent().getStringExtra("TcardName");
        orgCode = getIntent().getStringExtra("OrgCode");
        titleText.setText("充值" + " - " + tcardName);
        titleBackLayout.setVisibility(View.VISIBLE);
        titleNextLayout.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);

        // userId falls back to "" when no login id is stored.
        accountCode = AppContext.getInstance().getAccountCode();
        userId = (String) PrefsHelper.get("LOGIN_USER_ID","");

        wxApi = WXAPIFactory.createWXAPI(this.getApplication(),null);
        wxApi.registerApp(Settings.get("wechat.app.id", "YOUR_WECHAT_APP_ID"));  //  注册到微信

        // Built from the defaults so the summary matches the first highlighted amount before the
        // user does anything.
        tipText = "使用 "+payWayName + " 充值 " +rechargeAmount+ " 元";
        orderText.setText(tipText);
        highlightAmount(0);
    }

    /**
     * Wired up by AccountBalanceRechargeActivity_ViewBinding. The confirm and amount cases also
     * pass through ClickUtil.canClick.
     */
    @OnClick({R.id.include_title_back,R.id.account_balance_recharge_ok_btn,R.id.account_balance_recharge_10_tv,R.id.account_balance_recharge_20_tv,
            R.id.account_balance_recharge_30_tv,R.id.account_balance_recharge_50_tv,R.id.account_balance_recharge_100_tv})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.include_title_back:
                finish();
                break;
            case R.id.account_balance_recharge_ok_btn:
                if (ClickUtil.canClick()){
                    // Branches on the display name, so these strings must match exactly the names
                    // set in selectChannel. Any other name, such as "银联" or "未知渠道", ends in the
                    // toast at the bottom.
                    if ("支付宝".equals(payWayName)){
                        //支付宝的充值
                        accountCode.rechargeAccount(userId, orgCode, rechargeAmount, new OnAccountCodeListener() {
                            @Override
                            public void onFail(String returnCode, String returnMsg) {
                                DebugLog.log("AccountBalanceRechargeActivity.class",returnCode + "  -  " + returnMsg);
                                // showError posts the toast to the main thread because this
                                // callback's thread is not fixed here.
                                showError("异常返回码："+returnCode);
                            }

                            @Override
                            public void onSuccess(String returnCode, String returnMsg, Object data) {
                                DebugLog.log("AccountBalanceRechargeActivity.class",returnCode + "  -  " + returnMsg);
                                // The string form of data is handed to PayTask as the order info.
                                payByAlipay(data.toString());
                            }
                        });
                    } else if ("微信".equals(payWayName)){
                        //微信的充值
                        accountCode.rechargeAccountWeiXin(userId, orgCode, rechargeAmount, new OnAccountCodeListener() {
                            @Override
                            public void onFail(String returnCode, String returnMsg) {
                                DebugLog.log("AccountBalanceRechargeActivity.class",returnCode + "  -  " + returnMsg);
                                showError("异常返回码："+returnCode);
                            }

                            @Override
                            public void onSuccess(String returnCode, String returnMsg, Object data) {
                                DebugLog.log("AccountBalanceRechargeActivity.class",returnCode + "  -  " + returnMsg);
                                // Only "00000" counts as success; only then is data cast to
                                // WeiXinRechargeBody.
                                if ("00000".equals(returnCode)){
                                    payByWeiXin((WeiXinRechargeBody)data);
                                } else {
                                    ToastUtil.show("网络连接异常");
                                }
                            }
                        });
                    } else if("一网通银行卡".equals(payWayName)) {
                        //一网通银行卡的充值
                        accountCode.rechargeAccountCmb(userId, orgCode, rechargeAmount, null, new OnAccountCodeListener() {
                            @Override
                            public void onFail(String returnCode, String returnMsg) {
                                DebugLog.log("AccountBalanceRechargeActivity.class",returnCode + "  -  " + returnMsg);
                                showError("异常返回码："+returnCode);
                            }

                            @Override
                            public void onSuccess(String returnCode, String returnMsg, Object data) {
                                DebugLog.log("AccountBalanceRechargeActivity.class",returnCode + "  -  " + returnMsg);
                                // Same "00000" rule as WeChat; data is cast to CmbRechargeBody
                                // only on that code.
                                if ("00000".equals(returnCode)){
                                    openCmbRecharge((CmbRechargeBody)data);
                                } else {
                                    ToastUtil.show("网络连接异常");
                                }
                            }
                        });
                    } else {
                        ToastUtil.show("未知支付方式");
                    }
                }

                break;
            // Each amount case sets the amount, rebuilds the tip and highlights by list position.
            // The index, not the view id, picks the highlighted view.
            case R.id.account_balance_recharge_10_tv:
                if (ClickUtil.canClick()){
                    rechargeAmount = "10";
                    tipText = "使用 "+payWayName + " 充值 " +rechargeAmount+ " 元";
                    orderText.setText(tipText);
                    highlightAmount(0);
                }

                break;
            case R.id.account_balance_recharge_20_tv:
                if (ClickUtil.canClick()){
                    rechargeAmount = "20";
                    tipText = "使用 "+payWayName + " 充值 " +rechargeAmount+ " 元";
                    orderText.setText(tipText);
                    highlightAmount(1);
                }

                break;
            case R.id.account_balance_recharge_30_tv:
                if (ClickUtil.canClick()){
                    // The third amount view sets "50" with index 2, which matches fiftyYuanText's
                    // place in highlightAmount's list.
                    rechargeAmount = "50";
                    tipText = "使用 "+payWayName + " 充值 " +rechargeAmount+ " 元";
                    orderText.setText(tipText);
                    highlightAmount(2);
                }

                break;
            case R.id.account_balance_recharge_50_tv:
                if (ClickUtil.canClick()){
                    rechargeAmount = "100";
                    tipText = "使用 "+payWayName + " 充值 " +rechargeAmount+ " 元";
                    orderText.setText(tipText);
                    highlightAmount(3);
                }

                break;
            case R.id.account_balance_recharge_100_tv:
                if (ClickUtil.canClick()){
                    rechargeAmount = "200";
                    tipText = "使用 "+payWayName + " 充值 " +rechargeAmount+ " 元";
                    orderText.setText(tipText);
                    highlightAmount(4);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 获取所支持支付方式
     */
    private void loadPayWays(){
        // On failure the list is only logged, so the current channels and selection stay as they
        // are.
        accountCode.queryPayWay(userId,orgCode,new OnAccountCodeListener() {
            @Override
            public void onFail(String returnCode, String returnMsg) {
                DebugLog.log("AccountBalanceRechargeActivity.class",returnCode + "  -  " + returnMsg);
            }

            @Override
            public void onSuccess(String returnCode, String returnMsg, Object data) {
                DebugLog.log("AccountBalanceRechargeActivity.class",returnCode + "  -  " + returnMsg);
                PayWayVo payWayVo = (PayWayVo) data;
                // A null or empty body leaves channelList unchanged.
                if (payWayVo.getBody() != null && payWayVo.getBody().size() > 0){
                    // 在UI主线程中更新UI界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //在主线程中更新界面
                            channelList.clear();
                            // Copies only the channel id. The first entry is flagged "1" and the
                            // rest "0"; a body of three channels gives flags 1, 0, 0.
                            for (int i=0; i<payWayVo.getBody().size(); i++){
                                channelInfo = new ChannelInfoBody();
                                channelInfo.setChannelId(payWayVo.getBody().get(i).getChannelId());
                                if (i == 0){
                                    channelInfo.setAgentFlg("1");
                                } else {
                                    channelInfo.setAgentFlg("0");
                                }
                                channelList.add(channelInfo);
                            }
                            bindChannels(channelList);
                        }
                    });
                }
            }
        });
    }

    /**
     * Order of the list sets the index meaning: 0 to 4 are 10, 20, 50, 100 and 200. An index
     * outside 0 to 4 leaves every view in the plain style.
     */
    private void highlightAmount(int index){
        List<TextView> list = new ArrayList<>();
        list.add(tenYuanText);
        list.add(twentyYuanText);
        list.add(fiftyYuanText);
        list.add(hundredYuanText);
        list.add(twoHundredYuanText);

        for (int i=0; i<list.size(); i++) {
            if (i == index) {
                list.get(i).setTextColor(Color.WHITE);
                list.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_blue));
            } else {
                list.get(i).setTextColor(getResources().getColor(R.color.theme_black));
                list.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corners_blue_stroke_white_bg));
            }
        }

    }

    /**
     * 一网通充值
     */
    private void openCmbRecharge(CmbRechargeBody cmbRechargeBody){
        // With the CMB app installed, pageInfo is opened as a VIEW URI and this screen stays.
        // Otherwise both URLs go to AccountCmbRechargeActivity and this screen closes.
        if (ClickUtil.isCmbAppInstalled(mContext)){
            // 使用一网通客户端进行充值
            String page = cmbRechargeBody.getPageInfo();
            Intent intent = new Intent();
            intent.setData(Uri.parse(page));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        } else {
            // 使用H5页面进行充值
            Intent intent = new Intent(this, AccountCmbRechargeActivity.class);
            intent.putExtra("h5url",cmbRechargeBody.getH5url());
            intent.putExtra("pageInfo",cmbRechargeBody.getPageInfo());
            startActivity(intent);
            finish();
        }
    }

    /**
     * 支付宝支付业务
     */
    private void payByAlipay(final String payInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result
        // returns through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(AccountBalanceRechargeActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                DebugLog.log("AccountBalanceRechargeActivity.class", "result：" + result.toString());
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        new Thread(payRunnable).start();
    }


    /**
     * ret is passed as the "flag" extra; the handler sends "1" for success and "0" for failure.
     */
    private void showResultPage(String title,String ret,String noticeInfo){
        Intent intent = new Intent(this, CommonResultActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("flag",ret);
        intent.putExtra("content",noticeInfo);
        startActivity(intent);
    }

    /**
     * 绑定可用的支付渠道
     */
    private void bindChannels(List<ChannelInfoBody> channelList){
        // A new adapter is built on each bind from the field this.channelList, which is the same
        // list loadPayWays passes in. selectChannel(…, 0) then resets the selection and payWayName
        // to the first row.
        orderText.setText(tipText);
        payAdapter = new PayChannelAdapter(this,this.channelList);
        payListView.setAdapter(payAdapter);
        selectChannel(channelList,0);
        //设置监听
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectChannel(channelList,position);
            }
        });
    }

    private void selectChannel(List<ChannelInfoBody> channelList,int position){
        // position must lie within the list. Channel ids "1", "2", "3" and "6" map to display
        // names; anything else becomes "未知渠道".
        String channelType = channelList.get(position).getChannelId();
        for (int i=0; i<channelList.size(); i++) {
            if (i == position) {
                channelList.get(i).setAgentFlg("1");
            } else {
                channelList.get(i).setAgentFlg("0");
            }
        }
        if ("1".equals(channelType)){
            //支付宝渠道
            payWayName = "支付宝";
        } else if ("2".equals(channelType)){
            payWayName = "微信";
        } else if ("3".equals(channelType)){
            payWayName = "银联";
        } else if ("6".equals(channelType)) {
            payWayName = "一网通银行卡";
        } else {
            payWayName = "未知渠道";
        }
        // Rebuilds the summary with the new name, and notifyDataSetChanged redraws rows with the
        // updated flags.
        tipText = "使用 "+payWayName + " 充值 " +rechargeAmount+ " 元";
        orderText.setText(tipText);
        payAdapter.notifyDataSetChanged();
    }

    private void showError(final String errorString) {
        // 在UI主线程中更新UI界面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //在主线程中更新界面
                ToastUtil.show(errorString);
            }
        });
    }

    /**
     * 微信支付
     */
    public void payByWeiXin(final WeiXinRechargeBody weiXinRechargeBody) {
        // The app id comes from the same Settings key used when registering wxApi in init.
        Runnable payRunnable = new Runnable() {  //这里注意要放在子线程
            @Override
            public void run() {
                PayReq request = new PayReq(); //调起微信APP的对象
                //下面是设置必要的参数，也就是刚才获取的json中的data对象里
                request.packageValue = weiXinRechargeBody.getPackageValue();
                request.appId = Settings.get("wechat.app.id", "YOUR_WECHAT_APP_ID");
                request.sign = weiXinRechargeBody.getSign();
                request.partnerId = weiXinRechargeBody.getPartnerid();
                request.prepayId = weiXinRechargeBody.getPrepayid();
                request.nonceStr = weiXinRechargeBody.getNoncestr();
                request.timeStamp = weiXinRechargeBody.getTimestamp();
                wxApi.sendReq(request);//发送调起微信的请求
                // Closes the screen right after handing off to WeChat; no WeChat result is handled
                // here.
                finish();
            }
        };
        // 必须异步调用
        new Thread(payRunnable).start();
    }
}
