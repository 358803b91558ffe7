/*
 * Shows the withdrawal-channel screen and keeps its Alipay row in step with the server. On every
 * resume it reads the ride city code and asks AccountCode for the user's bound Alipay account. It
 * then labels the row with that account, or with a bind prompt when nothing is bound. Tapping the
 * row opens the Alipay binding screen when nothing is bound, or otherwise returns the bound
 * account to the caller as the chosen channel. Long-pressing a bound row offers to unbind it. The
 * fetch, unbind and click paths all read and write alipayNo, so the row's label and behaviour
 * follow the latest server answer. The bound bank cards are listed the same way, and tapping
 * one returns that card as the chosen channel.
 */
package com.belrifen.travel.ui.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;
import butterknife.OnLongClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.model.body.BankDetailBody;
import com.belrifen.lib.model.vo.BankDetailVo;
import com.belrifen.travel.R;
import com.belrifen.travel.adapter.ListPopAdapter;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.entity.ListPopModel;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.widget.popup.ConfirmPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现管理
 */

public class AccountBankManageActivity extends BaseActivity {
    TextView titleTv;
    LinearLayout titleBack;
    LinearLayout titleNext;
    ImageView titleBackImage;
    ImageView titleNextImg;
    LinearLayout noDataLayout;
    ListView bankListView;
    /**
     * Row label that refreshAlipayState sets to either the bound account or the "去绑定" prompt.
     */
    TextView alipayStateTv;
    /**
     * 当前用户的支付宝账号
     */
    private String alipayNo;
    /**
     * 当前乘车城市码
     */
    private String ridingCityCode;
    /**
     * Taken from AppContext in init. Every server call on this screen goes through it, so init
     * must run before onResumeMethod triggers the first fetch.
     */
    private AccountCode accountCode;
    /**
     * 当前用户ID
     */
    private String userId;

    /**
     * Filled in init with three fixed channel entries whose codes are "001", "002" and "003".
     */
    private List<ListPopModel> bankList = new ArrayList<>();

    /**
     * 当前用户绑定的银行卡，与列表中的行一一对应
     */
    private List<BankDetailBody> cardList = new ArrayList<>();
    private List<ListPopModel> cardRows = new ArrayList<>();
    private ListPopAdapter cardAdapter;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_bank_manage;
    }

    @Override
    protected void init() {
        titleTv = (TextView) findViewById(R.id.include_title_txt);
        titleBack = (LinearLayout) findViewById(R.id.include_title_back);
        titleNext = (LinearLayout) findViewById(R.id.include_title_next);
        titleBackImage = (ImageView) findViewById(R.id.include_title_back_image);
        titleNextImg = (ImageView) findViewById(R.id.include_title_next_img);
        noDataLayout = (LinearLayout) findViewById(R.id.include_no_data_ll);
        bankListView = (ListView) findViewById(R.id.bank_manage_lv);
        alipayStateTv = (TextView) findViewById(R.id.bank_manage_alipay_state_tv);
        titleTv.setText("提现渠道管理");
        titleBack.setVisibility(View.VISIBLE);
        titleNext.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);

        // Must be assigned here, before the first resume calls loadAlipayInfo, or the fetch would
        // dereference null.
        accountCode = AppContext.getInstance().getAccountCode();

        // Read once per creation. It falls back to an empty string when no login id is stored, and
        // that empty id is still sent on every request.
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");

        // Each entry holds a display name, a channel code, an icon resource and an action label,
        // in that order.
        ListPopModel bankModel = new ListPopModel("一网通银行卡", "001", R.drawable.img_type_cmb, "去添加");
        ListPopModel alipayModel = new ListPopModel("支付宝", "002", R.drawable.img_type_alipay, "去绑定");
        ListPopModel weixinModel = new ListPopModel("微信", "003", R.drawable.img_type_weixin, "去绑定");

        bankList.add(bankModel);
        bankList.add(alipayModel);
        bankList.add(weixinModel);

        cardAdapter = new ListPopAdapter(this, cardRows);
        bankListView.setAdapter(cardAdapter);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankDetailBody card = cardList.get(position);
                setResultAndFinish(card, card.getBankNo(), "6");
            }
        });
    }

    @Override
    protected void onResumeMethod() {
        // Read on each resume rather than once in init, so a city changed elsewhere is used when
        // the user comes back. When nothing is stored, a fixed default code is used.
        ridingCityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");
        // Refetching on every resume means that returning from AccountAddAliPayActivity shows a
        // newly bound account without extra wiring.
        loadAlipayInfo();
        loadBankCards();
    }

    /**
     * 获取当前用户绑定的银行卡
     */
    private void loadBankCards() {
        accountCode.getBindBankCardList(userId, ridingCityCode, new OnAccountCodeListener() {
            @Override
            public void onSuccess(String resCode, String resMsg, Object data) {
                refreshBankCards(((BankDetailVo) data).getBody());
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // The SDK also answers an empty card list as a failure.
                DebugLog.log("AccountBankManageActivity.class", "获取银行卡列表：" + errorCode + "  -  " + errorMsg);
                refreshBankCards(new ArrayList<BankDetailBody>());
            }
        });
    }

    /**
     * 刷新银行卡列表，无卡时显示无数据
     */
    private void refreshBankCards(final List<BankDetailBody> cards) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cardList = cards;
                cardRows.clear();
                for (BankDetailBody card : cards) {
                    cardRows.add(new ListPopModel(card.getBankName(), card.getBankId(), R.drawable.img_type_unionpay, card.getBankNo()));
                }
                cardAdapter.notifyDataSetChanged();
                noDataLayout.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 获取当前用户绑定的支付宝账号
     */
    private void loadAlipayInfo() {
        accountCode.getAlipayInfo(userId, ridingCityCode, new OnAccountCodeListener() {
            @Override
            public void onSuccess(String resCode, String resMsg, Object data) {
                // The success payload is cast straight to String; a non-String payload would throw
                // ClassCastException inside the callback.
                alipayNo = (String) data;
                DebugLog.log("AccountBankManageActivity.class", "获取支付宝信息：" + resCode + "  -  " + alipayNo);
                refreshAlipayState();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                DebugLog.log("AccountBankManageActivity.class", "获取支付宝信息：" + errorCode + "  -  " + errorMsg);
                // On failure alipayNo is left as it was, so the row re-shows the last known value.
                // Before any success that value is null, and the row shows the bind prompt.
                refreshAlipayState();
            }
        });
    }

    /**
     * 刷新当前用户的支付宝账号状态
     */
    private void refreshAlipayState() {
        // Posted through runOnUiThread so that it works whichever thread delivers the AccountCode
        // callback; views may only be touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty treats null and "" the same, so both an unfetched account and
                // a cleared one show the bind prompt.
                if (TextUtils.isEmpty(alipayNo)) {
                    alipayStateTv.setText("去绑定");
                } else {
                    alipayStateTv.setText(alipayNo);
                }
            }
        });
    }

    /**
     * 解绑支付宝
     */
    private void unbindAlipay() {
        accountCode.unbindAlipayNo(userId, ridingCityCode, new OnAccountCodeListener() {
            @Override
            public void onSuccess(String resCode, String resMsg, Object data) {
                // Local state is cleared only after the server confirms the unbind. The failure
                // branch leaves alipayNo and the label unchanged.
                alipayNo = "";
                DebugLog.log("AccountBankManageActivity.class", "解绑支付宝信息：" + resCode + "  -  " + alipayNo);
                refreshAlipayState();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                DebugLog.log("AccountBankManageActivity.class", "解绑支付宝信息：" + errorCode + "  -  " + errorMsg);
            }
        });
    }

    /**
     * Returning true consumes the long press, so Android does not also deliver a click. Without
     * that, the long press would also run onClick on the same row.
     */
    @OnLongClick({R.id.bank_manage_alipay_ll})
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.bank_manage_alipay_ll:
                // An unbound row ignores the long press, because there is nothing to unbind.
                if (!TextUtils.isEmpty(alipayNo)) {
                    // The popup is anchored to R.id.bank_manage_ll. Only confirming calls the
                    // server; cancelling does nothing.
                    new ConfirmPopupWindow(this, R.id.bank_manage_ll, "解绑提示", "是否确认解除绑定").setOnConfirmListener(
                            new ConfirmPopupWindow.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    unbindAlipay();
                                }
                                @Override
                                public void onCancel() {
                                }
                            }
                    );
                }
                break;
            default:
                break;
        }
        return true;
    }

    @OnClick({R.id.include_title_back, R.id.bank_manage_add_btn, R.id.bank_manage_alipay_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.bank_manage_add_btn:
                startActivity(new Intent(this, AccountAddBankCardActivity.class));
                break;

            case R.id.bank_manage_alipay_ll:
                // The same row does two jobs: with no account it starts binding, and with an
                // account it selects Alipay as the withdrawal channel.
                if (TextUtils.isEmpty(alipayNo)) {
                    //去绑定
                    startActivity(new Intent(this, AccountAddAliPayActivity.class));
                } else {
                    // Passes null for cardInfo, so only channelId "1" and the Alipay account go
                    // back to the caller.
                    setResultAndFinish(null, alipayNo, "1");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPauseMethod() {
    }

    /**
     * 返回值处理：cardInfo不为空时，写入银行卡信息；同时写入账号与提现渠道
     *
     * @param cardInfo   银行卡信息
     * @param accountNo  支付宝账号或银行卡号
     * @param channelTag 提现渠道标识：1-支付宝，6-银行卡
     */
    private void setResultAndFinish(BankDetailBody cardInfo, String accountNo,
                                    String channelTag) {
        Intent intent = new Intent();
        // Bank extras are added only for a card. With a null cardInfo the caller receives just
        // channelId and number.
        if (null != cardInfo) {
            intent.putExtra("bankId", cardInfo.getBankId());
            intent.putExtra("bankName", cardInfo.getBankName());
            intent.putExtra("bankNo", cardInfo.getBankNo());
        }
        intent.putExtra("channelId", channelTag);
        intent.putExtra("number", accountNo);
        // RESULT_OK with these extras is the only way this screen reports a selection; closing
        // through back or onKeyDown sets no result.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen before the event is passed on to super; other keys only go on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
