/*
 * Screen for trying out refund requests against the account SDK. init reads the card name and org
 * code from the Intent and loads the refund channel list, which fills a two-line ListView and
 * preselects the first channel. Tapping a row changes selectedChannelId, the refund button sends
 * that id to refundAccount, and the recall button calls refundRecallAccount. onResumeMethod and
 * both success paths reload the account status into the status line, and SDK callbacks reach views
 * and toasts only through runOnUiThread or showToast.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.lib.model.body.RefundChannelListBody;
import com.belrifen.lib.model.vo.RefundChannelListVo;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <li>@description： 退款测试
 */
public class AccountBalanceWithdrawTestActivity extends BaseActivity {

    //title
    TextView titleText;
    LinearLayout backLayout;
    LinearLayout nextLayout;
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;

    ListView channelListView;
    TextView statusText;
    TextView channelText;

    private String cardName;                        //卡片名称
    private String orgCode;                         //企业编码
    private AccountCode accountCode;
    private String userId;                          //用户id
    private String refundBalance = "0.00";            //余额
    private String realNameStatus;                  //是否实名认证
    /**
     * Null until loadRefundChannels succeeds. Row clicks index its body by list position, which
     * lines up because the displayed list gets exactly one entry per body element, in the same
     * order.
     */
    private RefundChannelListVo refundChannelList;
    /**
     * Stays "0" while the list is missing or empty; replaced by the first channel's id once a
     * non-empty list arrives, then by whichever row is tapped.
     */
    private String selectedChannelId = "0";           //默认选择的退款渠道

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_balance_withdraw_test;
    }

    @Override
    protected void init() {
        // The views are looked up first because the title and the later callbacks write to them.
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        channelListView = (ListView) findViewById(R.id.refund_test_channel_lv);
        statusText = (TextView) findViewById(R.id.refund_test_status_tv);
        channelText = (TextView) findViewById(R.id.refund_test_channel_tv);

        //标题设置
        cardName = getIntent().getStringExtra("TcardName");
        orgCode = getIntent().getStringExtra("OrgCode");
        titleText.setText("退款" + " - " + cardName);
        backLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

        //实例化sdk
        accountCode = AppContext.getInstance().getAccountCode();
        //用户id
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        //获取退款渠道列表
        loadRefundChannels();
    }

    /**
     * Called through the generated ViewBinding class, which routes clicks on these three ids here.
     */
    @OnClick({R.id.include_title_back, R.id.refund_test_btn, R.id.refund_recall_test_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.refund_test_btn:
                //申请退款
                applyRefund();
                break;
            case R.id.refund_recall_test_btn:
                //撤销退款
                recallRefund();
                break;
        }
    }

    @Override
    protected void onPauseMethod() {

    }

    @Override
    protected void onResumeMethod() {
        // Each run of this hook reloads the account status, so returning to the screen shows a
        // fresh status line.
        realNameStatus = (String) PrefsHelper.get("LOGIN_IS_REAL_NAME", "0");
        //获取退款账户状态
        loadAccountStatus();
    }

    //获取账户状态
    private void loadAccountStatus() {
        // Maps the refund status string to the status line: "0" means normal, "1" means refund in
        // progress, and anything else, including null, shows unknown.
        accountCode.getAccountInfo(userId, orgCode, new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String error) {
                DebugLog.log("AccountBalanceWithdrawTestActivity.class", "获取账户信息：" + code + "  -  " + error);
                showToast(code + "：获取账户信息失败");
            }

            @Override
            public void onSuccess(String code, String message, Object data) {
                final AccountInfoBody accountInfo = (AccountInfoBody) data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(accountInfo.getRefundStatus())) {
                            //正常
                            statusText.setText("当前账户状态：正常");
                        } else if ("1".equals(accountInfo.getRefundStatus())) {
                            //退款中
                            statusText.setText("当前账户状态：退款中");
                        } else {
                            //未知
                            statusText.setText("当前账户状态：未知");
                        }
                    }
                });
            }
        });
    }

    /**
     * Lets SDK callbacks show a toast by posting it to the UI thread.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });
    }

    private void showChannelList(List<Map<String, String>> list) {
        // The from/to arrays are paired by index, so the channel label goes to the top line
        // (text1) and the account number to the second line (text2).
        channelListView.setAdapter(new SimpleAdapter(this, list,
                android.R.layout.simple_list_item_2,
                new String[]{"acctNo", "channelId"},
                new int[]{android.R.id.text2, android.R.id.text1
                }));
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Example: for a body of [channel "1", channel "5"], tapping row 1 selects "5" and
                // shows "cannot refund through other channels".
                selectedChannelId = refundChannelList.getBody().get(position).getChannelId();
                if ("1".equals(selectedChannelId)) {
                    channelText.setText("使用 支付宝 渠道进行退款");
                } else if ("2".equals(selectedChannelId)) {
                    channelText.setText("使用 微信 渠道进行退款");
                } else {
                    channelText.setText("无法使用其他渠道进行退款");
                }
            }

        });
    }

    //获取退款渠道列表
    private void loadRefundChannels() {
        accountCode.getRefundChannelList(userId, orgCode, new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String error) {
                DebugLog.log("AccountBalanceWithdrawTestActivity.class", "获取退款列表：" + code + "  -  " + error);
                showToast(code + "：获取退款列表失败");
            }

            @Override
            public void onSuccess(String code, String message, Object data) {
                refundChannelList = (RefundChannelListVo) data;
                // An empty or missing body leaves selectedChannelId at "0"; this runs on the
                // callback thread, before the UI work is posted.
                if (refundChannelList.getBody() != null && refundChannelList.getBody().size() > 0) {
                    selectedChannelId = refundChannelList.getBody().get(0).getChannelId();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<Map<String, String>> channelList = new ArrayList<Map<String, String>>();
                        // Each body element adds exactly one row, labelled Alipay for "1", WeChat
                        // for "2" and "other" for everything else, which keeps row positions equal
                        // to body indexes for the click handler.
                        for (RefundChannelListBody listBody : refundChannelList.getBody()) {
                            Map<String, String> item = new HashMap<String, String>();
                            item.put("acctNo", listBody.getAcctNo());
                            if ("1".equals(listBody.getChannelId())) {
                                item.put("channelId", "支付宝");
                                channelList.add(item);
                            } else if ("2".equals(listBody.getChannelId())) {
                                item.put("channelId", "微信");
                                channelList.add(item);
                            } else {
                                item.put("channelId", "其它");
                                channelList.add(item);
                            }
                        }
                        showChannelList(channelList);
                    }
                });
            }
        });
    }

    //申请退款
    private void applyRefund() {
        // Refunds are sent only once a non-empty channel list has loaded, so selectedChannelId is
        // either the first channel or a tapped one, never the default "0".
        if (refundChannelList != null && refundChannelList.getBody() != null && refundChannelList.getBody().size() > 0) {
            accountCode.refundAccount(userId, orgCode, selectedChannelId, new OnAccountCodeListener() {
                @Override
                public void onFail(String code, String error) {
                    DebugLog.log("AccountBalanceWithdrawTestActivity.class", "申请退款：" + code + "  -  " + error);
                    showToast(code + "：申请退款失败");
                }

                @Override
                public void onSuccess(String code, String message, Object data) {
                    DebugLog.log("AccountBalanceWithdrawTestActivity.class", "申请退款成功");
                    showToast(code + "：申请退款成功");
                    //获取退款账号状态
                    loadAccountStatus();
                }
            });
        } else {
            ToastUtil.show("没有可退款渠道");
        }
    }

    //撤销退款
    private void recallRefund() {
        // Unlike applyRefund, recall needs no channel, only the user and the org code.
        accountCode.refundRecallAccount(userId, orgCode, new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String error) {
                DebugLog.log("AccountBalanceWithdrawTestActivity.class", "撤销退款：" + code + "  -  " + error);
                showToast(code + "：撤销退款失败");
            }

            @Override
            public void onSuccess(String code, String message, Object data) {
                DebugLog.log("AccountBalanceWithdrawTestActivity.class", "撤销退款成功");
                showToast(code + "：撤销退款成功");
                //获取退款账号状态
                loadAccountStatus();
            }
        });
    }
}
