/*
 * Lets the user withdraw account balance to a chosen channel. init finds the views, reads the card
 * name and org code from the launching Intent and asks the account SDK for the balance, which
 * arrives asynchronously and is stored in balance on the UI thread. Tapping the card row opens
 * AccountBankManageActivity with request code 1, and its result fills the bank and channel fields
 * and redraws the channel row. The confirm button runs validateAndWithdraw, which checks the
 * amount against balance and the selected channel before submitWithdraw calls the SDK and closes
 * the screen on success.
 */
package com.belrifen.travel.ui.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.ui.activity.amount.AmountInputFilter;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;

/**
 * <li>@description： 提现
 */
public class AccountBalanceWithdrawActivity extends BaseActivity {

    //title
    TextView titleText;
    LinearLayout backLayout;
    LinearLayout nextLayout;
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;

    //提现金额
    EditText amountEdit;

    //确认按钮
    Button okButton;

    //银行卡名称
    TextView bankCardNameText;
    //渠道图标
    ImageView channelImage;
    //银行卡号
    TextView bankCardNoText;
    //余额
    TextView balanceText;
    //全部提现
    TextView allMoneyText;

    /**
     * The bank and channel fields below are written only by onActivityResult, so they stay null
     * until the user picks a channel.
     */
    private String bankId;                          //银行id
    private String bankName;                        //银行名称
    private String bankNo;                          //银行卡号
    private String channelId;                       //渠道id
    private String cardNumber;                      //支付宝账号
    private String cardName;                        //卡名称
    private String orgCode;                         //企业编码
    /**
     * Shared SDK instance taken from AppContext; every request on this screen passes userId and
     * orgCode to it.
     */
    private AccountCode accountCode;                //提现sdk
    private String userId;                          //用户id
    /**
     * Starts at "0.00" so validation still works before the SDK replies: entering 5 at that point
     * fails the 5 <= 0.00 check and shows the "exceeds available balance" toast.
     */
    private String balance = "0.00";                //余额
    private String realNameStatus;                  //是否实名认证

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_balance_withdraw;
    }

    @Override
    protected void init() {
        // The views must be looked up before anything else, because the later steps of init write
        // to titleText and the channel row and would hit null views otherwise.
        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        amountEdit = (EditText) findViewById(R.id.withdraw_money_et);
        okButton = (Button) findViewById(R.id.withdraw_ok_btn);
        bankCardNameText = (TextView) findViewById(R.id.withdraw_bank_card_name);
        channelImage = (ImageView) findViewById(R.id.withdraw_channel_iv);
        bankCardNoText = (TextView) findViewById(R.id.withdraw_bank_card_no);
        balanceText = (TextView) findViewById(R.id.withdraw_balance_tv);
        allMoneyText = (TextView) findViewById(R.id.withdraw_all_money_tv);

        //标题设置
        cardName = getIntent().getStringExtra("TcardName");
        // orgCode from the launching Intent is passed to every SDK call made by this screen.
        orgCode = getIntent().getStringExtra("OrgCode");
        titleText.setText("提现" + " - " + cardName);
        backLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

        //设置金额输入过滤器
        amountEdit.setFilters(new InputFilter[]{new AmountInputFilter()});

        //实例化账户sdk
        accountCode = AppContext.getInstance().getAccountCode();
        //用户id
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");
        //获取余额
        loadAccountBalance();
        //渠道默认
        refreshChannelView();
    }

    /**
     * Called through the generated ViewBinding class, which routes clicks on these four ids here.
     */
    @OnClick({R.id.include_title_back, R.id.withdraw_ok_btn, R.id.withdraw_bank_card_ll, R.id.withdraw_all_money_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.withdraw_all_money_tv:
                // A negative balance such as "-12.50" contains "-" and only shows a toast; "0.00"
                // or "120.00" is copied into the amount field as is.
                if (!balance.contains("-")) {
                    amountEdit.setText(balance);
                    // Moves the cursor to the end of the copied text, e.g. position 6 for
                    // "120.00".
                    amountEdit.setSelection(balance.length());
                } else {
                    ToastUtil.show("欠款还想提现？");
                }
                break;
            case R.id.withdraw_ok_btn:
                validateAndWithdraw();
                break;
            case R.id.withdraw_bank_card_ll:
                //跳转支付渠道界面
                Intent bankIntent = new Intent(this, AccountBankManageActivity.class);
                // Request code 1 is the case handled in onActivityResult.
                startActivityForResult(bankIntent, 1);
                break;
        }
    }

    //获取余额
    private void loadAccountBalance() {
        // The result is posted with runOnUiThread before balance and balanceText are touched, so
        // the update happens on the UI thread whichever thread the SDK calls back on.
        accountCode.getAccountInfo(userId, orgCode, new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String error) {
                DebugLog.log("AccountBalanceRechargeActivity.class", code + "  -  " + error);
                ToastUtil.show(code + "：" + error);
            }

            @Override
            public void onSuccess(String code, String message, Object data) {
                final AccountInfoBody accountInfo = (AccountInfoBody) data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server string replaces the default and is what both the "withdraw
                        // all" shortcut and validateAndWithdraw read from then on.
                        balance = accountInfo.getBalance();
                        balanceText.setText("可用余额 " + balance + "元");
                    }
                });
            }
        });
    }

    //提现
    private void validateAndWithdraw() {
        // Checks run in order: empty text, then above balance, then below 1, then channel. With
        // balance "50.00", "0.5" fails the minimum check; "20" with no channel chosen fails the
        // channel check; "20" on channel "6" with no bankId asks for a bank card.
        String amount = amountEdit.getText().toString();
        if (!TextUtils.isEmpty(amount)) {
            if (Double.parseDouble(amount) <= Double.parseDouble(balance)) {
                if (Double.parseDouble(amount) >= 1) {
                    //通道判断
                    if ("1".equals(channelId)) {
                        //提现支付宝
                        submitWithdraw(amount);
                    } else if ("6".equals(channelId)) {
                        if (!TextUtils.isEmpty(bankId)) {
                            //提现银行卡
                            submitWithdraw(amount);
                        } else {
                            ToastUtil.show("请选择提现到的银行卡");
                        }
                    } else {
                        ToastUtil.show("请选择提现渠道");
                    }
                } else {
                    ToastUtil.show("提现金额不能小于1元");
                }
            } else {
                ToastUtil.show("提现金额不能超出可用余额");
            }
        } else {
            ToastUtil.show("请填写提现金额");
        }
    }

    private void submitWithdraw(String amount) {
        // The request carries the user, org and selected channel; onSuccess closes the screen and
        // onFail keeps it open with a failure toast.
        accountCode.refundAccount(userId, orgCode, channelId, new OnAccountCodeListener() {
            @Override
            public void onFail(String code, String error) {
                DebugLog.log("AccountBalanceWithdrawActivity.class", "提现：" + code + "  -  " + error);
                ToastUtil.show(code + "：提现失败");
            }

            @Override
            public void onSuccess(String code, String message, Object data) {
                ToastUtil.show(code + "：提现申请成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // finish is posted to the UI thread so the screen closes only after the
                        // SDK has accepted the request.
                        finish();
                    }
                });
            }
        });
    }

    //更新显示的渠道
    private void refreshChannelDisplay() {
        // The whole redraw is posted with runOnUiThread. Channel "1" needs cardNumber to be shown
        // as Alipay, and channel "6" needs bankId, bankName and bankNo to be shown as a bank card;
        // any other combination shows the placeholder.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(channelId) && !TextUtils.isEmpty(cardNumber)) {
                    bankCardNameText.setText("支付宝");
                    bankCardNoText.setText("(" + cardNumber + ")");
                    channelImage.setImageDrawable(getResources().getDrawable(R.drawable.img_type_alipay));
                } else if ("6".equals(channelId) && !TextUtils.isEmpty(bankId) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankNo)) {
                    bankCardNameText.setText(bankName);
                    bankCardNoText.setText("(" + bankNo + ")");
                    channelImage.setImageDrawable(getResources().getDrawable(R.drawable.img_type_unionpay));
                } else {
                    bankCardNameText.setText("请选择提现渠道");
                    bankCardNoText.setText("");
                    channelImage.setImageDrawable(getResources().getDrawable(R.drawable.img_type_unionpay));
                }
            }
        });
    }

    //重置为默认渠道显示
    private void refreshChannelView() {
        // Same as the placeholder branch of refreshChannelDisplay, but it runs immediately; init
        // and the cancelled chooser both call it from the UI thread.
        bankCardNameText.setText("请选择提现渠道");
        bankCardNoText.setText("");
        channelImage.setImageDrawable(getResources().getDrawable(R.drawable.img_type_unionpay));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                //提现渠道
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result with no data leaves the previous selection and its display as
                    // they were.
                    if (data != null) {
                        bankId = data.getStringExtra("bankId");
                        bankName = data.getStringExtra("bankName");
                        bankNo = data.getStringExtra("bankNo");
                        channelId = data.getStringExtra("channelId");
                        // The "number" extra is the Alipay account shown in brackets when the
                        // channel is "1".
                        cardNumber = data.getStringExtra("number");
                        refreshChannelDisplay();
                    }
                } else {
                    channelId = null;
                    refreshChannelView();
                }
                break;
        }
    }

    @Override
    protected void onPauseMethod() {

    }

    @Override
    protected void onResumeMethod() {
        // Read again on every resume, defaulting to "0" when the preference was never stored.
        realNameStatus = (String) PrefsHelper.get("LOGIN_IS_REAL_NAME", "0");
    }
}
