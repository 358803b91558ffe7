/*
 * Read-only screen that shows one balance record. init looks up the views, then loadIntentExtras
 * copies six string extras from the starting Intent into fields. showDetail then writes those
 * fields into the views, turning the type, status and payment-mode codes into labels and colouring
 * the status. The back row closes the screen, and nothing on it changes data.
 */
package com.belrifen.travel.ui.activity.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.util.PrefsHelper;

public class AccountBalanceDetailActivity extends BaseActivity {

    TextView titleView;

    LinearLayout backLayout;

    LinearLayout nextLayout;

    ImageView backImage;

    TextView nextText;

    ImageView nextImage;

    TextView statusView;

    TextView moneyView;

    TextView modeView;

    TextView typeView;

    TextView dateView;

    TextView numberView;

    private AccountCode accountCode;

    private String userId;

    /**
     * These fields are filled only by loadIntentExtras and read only by showDetail, so init has to
     * call the two in that order.
     */
    private String status;
    private String money;
    private String mode;
    private String date;
    private String number;
    private String type;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_balance_detail;
    }

    @Override
    protected void init() {

        titleView = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        statusView = (TextView) findViewById(R.id.account_balance_detail_status);
        moneyView = (TextView) findViewById(R.id.account_balance_detail_money);
        modeView = (TextView) findViewById(R.id.account_balance_detail_mode);
        typeView = (TextView) findViewById(R.id.account_balance_detail_stype);
        dateView = (TextView) findViewById(R.id.account_balance_detail_date);
        numberView = (TextView) findViewById(R.id.account_balance_detail_no);

        accountCode = AppContext.getInstance().getAccountCode();
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");

        loadIntentExtras();

        showDetail();

    }

    /**
     * Each extra is cast to String. A missing key yields null, and an extra of any other type
     * would throw ClassCastException.
     */
    private void loadIntentExtras() {
        status = (String) getIntent().getSerializableExtra("status");
        money = (String) getIntent().getSerializableExtra("money");
        mode = (String) getIntent().getSerializableExtra("mode");
        date = (String) getIntent().getSerializableExtra("date");
        number = (String) getIntent().getSerializableExtra("number");
        type = (String) getIntent().getSerializableExtra("type");
    }

    private void showDetail() {
        // Only the back controls are made visible here. Unlike the account screens, the next row
        // is left as the layout defines it.
        titleView.setText("余额明细");
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

        // The comparison is called on the literal, so a null or unexpected type falls through to
        // the unknown-type label instead of throwing.
        if ("1".equals(type)) {         //充值
            typeView.setText("余额充值");
        } else if ("2".equals(type)) {                          //提现
            typeView.setText("余额提现");
        } else {
            typeView.setText("未知类型");
        }

        // The amount is shown as passed, with only a currency prefix: "12.50" displays as "￥
        // 12.50".
        moneyView.setText("￥ " + money);

        // Four status codes are recognised. Codes "3" and "4" share the red colour, and any other
        // value gets the unknown label while keeping the layout's text colour.
        if ("1".equals(status)) {           //处理中
            statusView.setText("处理中");
            statusView.setTextColor(getResources().getColor(R.color.theme_yellow));
        } else if ("2".equals(status)) {                //处理成功
            statusView.setText("处理成功");
            statusView.setTextColor(getResources().getColor(R.color.theme_gray));
        } else if ("3".equals(status)) {                //处理失败
            statusView.setText("处理失败");
            statusView.setTextColor(getResources().getColor(R.color.theme_red));
        } else if ("4".equals(status)) {                //处理撤销
            statusView.setText("处理撤销");
            statusView.setTextColor(getResources().getColor(R.color.theme_red));
        } else {
            statusView.setText("未知状态");
        }

        // Only the codes "1", "2" and "6" have labels. Any other code, "3" for example, shows the
        // unknown-mode label.
        if ("1".equals(mode)) {         //支付宝
            modeView.setText("支付宝");
        } else if ("2".equals(mode)) {                      //微信
            modeView.setText("微信");
        } else if ("6".equals(mode)) {                      //一网通银行卡
            modeView.setText("一网通银行卡");
        } else {
            modeView.setText("未知方式");
        }

        dateView.setText(date);

        numberView.setText(number);
    }

    /**
     * The only click this screen handles is the back row, which closes it.
     */
    @OnClick({R.id.include_title_back})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.include_title_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Lifecycle hooks required by BaseActivity; this screen does no work on resume or pause.
     */
    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

}
