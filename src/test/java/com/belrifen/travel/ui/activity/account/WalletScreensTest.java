/*
 * Robolectric tests drive the account wallet activities through their views and check two things:
 * what the screens show, and what the server then holds for the rider signed in before each test.
 * Each test opens a screen with Stub.open, taps and types into its views, and waits with await for
 * the asynchronous loads. It then follows a started activity with next, or by building the started
 * intent by hand. Balances, records and ride states are read back from the server through account,
 * records and ride, keyed by userId. withGatewayAnswer points the belrifen.paygate.url property at
 * a throwaway HttpServer that answers every call with one result code, for the length of a single
 * action. The helpers at the end find list rows by their visible text, dispatch touches at a
 * view's centre and open the repay dialog once its channels are in.
 */
package com.belrifen.travel.ui.activity.account;

import static com.belrifen.travel.Stub.ORG;
import static com.belrifen.travel.Stub.account;
import static com.belrifen.travel.Stub.await;
import static com.belrifen.travel.Stub.http;
import static com.belrifen.travel.Stub.idle;
import static com.belrifen.travel.Stub.later;
import static com.belrifen.travel.Stub.next;
import static com.belrifen.travel.Stub.open;
import static com.belrifen.travel.Stub.pin;
import static com.belrifen.travel.Stub.pinBack;
import static com.belrifen.travel.Stub.pinDialog;
import static com.belrifen.travel.Stub.popup;
import static com.belrifen.travel.Stub.records;
import static com.belrifen.travel.Stub.ride;
import static com.belrifen.travel.Stub.sdk;
import static com.belrifen.travel.Stub.started;
import static com.belrifen.travel.Stub.tap;
import static com.belrifen.travel.Stub.text;
import static com.belrifen.travel.Stub.texts;
import static com.belrifen.travel.Stub.topUp;
import static com.belrifen.travel.Stub.type;
import static com.belrifen.travel.Stub.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.model.body.PayWayBody;
import com.belrifen.lib.model.info.BalanceDetailInfo;
import com.belrifen.lib.model.vo.BankDetailVo;
import com.belrifen.stub.StubServer;
import com.belrifen.travel.R;
import com.belrifen.travel.Stub;
import com.belrifen.travel.adapter.PaymentModeAdapter;
import com.belrifen.travel.ui.activity.common.CommonResultActivity;
import com.belrifen.travel.ui.activity.setting.SettingForgetPayPasswordActivity;
import com.belrifen.travel.ui.activity.setting.SettingPasswordActivity;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.widget.RefreshLayout;
import com.belrifen.travel.widget.dialog.PaymentChannelDialog;
import com.belrifen.travel.widget.dialog.PaymentModeChoiceDialog;
import com.belrifen.travel.widget.draggridview.DragSortGridView;
import com.belrifen.travel.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wallet screens driven as a rider uses them against the stand-in server: recharge (bank-card page,
 * Alipay, WeChat and its pay answer), withdraw with its channel pick and amount filter, Alipay and bank
 * card binding, refund, ride orders and repay, balance detail, payment channels and password-free
 * signing, deduction order, marketing tickets, the withhold deep link and the pay password.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    /**
     * Card name sent as the TcardName extra; the recharge, withdraw, refund and ticket screens
     * build their titles as a prefix plus this value.
     */
    private static final String CARD = "城市交通卡";
    /**
     * Identity number of the real-named rider: the Alipay form, the bank-card form and the
     * forgotten-pay-password form accept it.
     */
    private static final String ID = "110105199003071239";
    /**
     * A second identity number that is not the rider's; the bank-card binding and the pay-password
     * reset are expected to refuse it.
     */
    private static final String OTHER_ID = "110105198502154560";

    /**
     * Server handle taken fresh before each test; tests use it to add rides with a chosen amount
     * and status, and for its base URL.
     */
    private StubServer server;
    /**
     * Identifier returned by signing in; every read-back of balance, records, rides and bindings
     * below is keyed by it.
     */
    private String userId;

    /**
     * Runs before every test, so each test works on the rider signed in here rather than on one
     * left by another test.
     */
    @Before
    public void signIn() throws Exception {
        server = Stub.server();
        userId = Stub.signIn(Stub.tel());
    }

    // ------------------------------------------------------------------ recharge

    @Test
    public void bankCardRechargeFundsTheBalanceThroughTheBankPage() throws Exception {
        // The screen needs both extras: the title echoes TcardName, and the server calls are made
        // for OrgCode.
        AccountBalanceRechargeActivity recharge = open(AccountBalanceRechargeActivity.class, "TcardName", CARD, "OrgCode", ORG);
        assertEquals("充值 - " + CARD, text(recharge, R.id.include_title_txt));
        // Waits until the server's three pay channels are listed, since the rows can't be clicked
        // before the adapter is filled.
        ListView ways = channels(recharge);
        // The amount comes from the chip's label, not from its id: tapping this chip makes the
        // order line read 50 元.
        tap(recharge, R.id.account_balance_recharge_30_tv);
        clickRow(ways, "一网通银行卡");
        assertEquals("使用 一网通银行卡 充值 50 元", text(recharge, R.id.account_balance_recharge_order_tv));
        // Confirming with the bank-card channel starts the bank page screen and finishes the
        // recharge screen, so a back press won't return to it.
        tap(recharge, R.id.account_balance_recharge_ok_btn);
        await(() -> started(recharge) != null);
        AccountCmbRechargeActivity cmb = next(recharge, AccountCmbRechargeActivity.class);
        assertTrue(recharge.isFinishing());
        assertEquals("银行卡支付", text(cmb, R.id.include_title_txt));
        // Posts the screen's form to the bank page and follows the link back; the balance only
        // changes once this has run.
        payOnBankPage(cmb);
        // The balance starts at 0.00 for the new rider, so the 50 元 order alone yields 50.00.
        assertEquals("50.00", account(userId).getBalance());
    }

    @Test
    public void alipayRechargeAnsweredUnpaidShowsTheFailedResult() throws Exception {
        // No chip and no channel are tapped here, so the screen's defaults are used: Alipay and 10
        // 元.
        AccountBalanceRechargeActivity recharge = open(AccountBalanceRechargeActivity.class, "TcardName", CARD, "OrgCode", ORG);
        channels(recharge);
        assertEquals("使用 支付宝 充值 10 元", text(recharge, R.id.account_balance_recharge_order_tv));
        // While the gateway refuses with this code the screen only toasts it and starts nothing;
        // the next tap below reaches the real server again.
        withGatewayAnswer("30003", () -> tap(recharge, R.id.account_balance_recharge_ok_btn));
        assertEquals("异常返回码：30003", ShadowToast.getTextOfLatestToast());  // a refused order is shown
        assertNull(started(recharge));
        // With the server answering, the unpaid Alipay order leads to the shared result screen and
        // finishes the recharge screen.
        tap(recharge, R.id.account_balance_recharge_ok_btn);
        await(() -> started(recharge) != null);
        CommonResultActivity result = next(recharge, CommonResultActivity.class);
        assertEquals("充值结果", text(result, R.id.include_title_txt));
        assertEquals("支付宝充值失败", text(result, R.id.common_result_tv));
        assertTrue(recharge.isFinishing());
        // A failed Alipay payment must not credit anything, so the balance stays at 0.00.
        assertEquals("0.00", account(userId).getBalance());
    }

    @Test
    public void weChatRechargePlacesTheOrderAndThePayAnswerIsShown() throws Exception {
        AccountBalanceRechargeActivity recharge = open(AccountBalanceRechargeActivity.class, "TcardName", CARD, "OrgCode", ORG);
        // Picks WeChat; the channel is chosen before the amount, and the order line then reflects
        // both.
        clickRow(channels(recharge), "微信");
        tap(recharge, R.id.account_balance_recharge_20_tv);
        assertEquals("使用 微信 充值 20 元", text(recharge, R.id.account_balance_recharge_order_tv));
        tap(recharge, R.id.account_balance_recharge_ok_btn);
        // The WeChat order finishes the screen without the test following an activity; the placed
        // order is checked on the server instead.
        await(recharge::isFinishing);
        // The newest record is first: channel 2 is WeChat, the amount is stored in yuan with two
        // decimals, and status 1 means still unpaid.
        BalanceDetailInfo order = records(userId).getRechargeInfos().get(0);
        assertEquals("2", order.getPayChannel());
        assertEquals("20.00", order.getTranAmtYuan());
        assertEquals("1", order.getOrderStat()); // awaits WeChat's payment

        // The pay entry screen is built from an answer intent; ERR_OK shows the success text, and
        // a user cancel shows the failure text.
        assertEquals("微信充值成功", text(weChatAnswer(BaseResp.ErrCode.ERR_OK), R.id.common_result_tv));
        assertEquals("微信充值失败", text(weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL), R.id.common_result_tv));
    }

    @Test
    public void rechargeChipsChargeTheAmountTheyShow() throws Exception {
        AccountBalanceRechargeActivity recharge = open(AccountBalanceRechargeActivity.class, "TcardName", CARD, "OrgCode", ORG);
        channels(recharge);
        // The five amount chips; each is checked against its own label, so the test holds whatever
        // amounts the layout gives them.
        int[] chips = {R.id.account_balance_recharge_10_tv, R.id.account_balance_recharge_20_tv,
                R.id.account_balance_recharge_30_tv, R.id.account_balance_recharge_50_tv, R.id.account_balance_recharge_100_tv};
        for (int chip : chips) {
            tap(recharge, chip);
            // The chip reads like "20元"; stripping 元 gives the number that the order line repeats.
            String label = text(recharge, chip).replace("元", "");
            assertEquals("使用 支付宝 充值 " + label + " 元", text(recharge, R.id.account_balance_recharge_order_tv));
            // Only the tapped chip is highlighted: for every chip, its text is white exactly when
            // it is the one just tapped.
            for (int other : chips) {
                int color = ((TextView) recharge.findViewById(other)).getCurrentTextColor();
                assertEquals(other == chip, color == Color.WHITE);
            }
        }
        // The channel list is fetched again after the chip loop; after the loop the last chip, the
        // 100 chip, stays selected.
        ListView ways = channels(recharge);
        ((ChannelInfoBody) ways.getAdapter().getItem(0)).setChannelId("3");   // a channel no branch pays by
        // The changed row now reads 银联, so each row's label follows its item's channelId when the
        // row is drawn.
        clickRow(ways, "银联");
        // Clears earlier toasts, so the next assertion sees only the one from this confirm.
        ShadowToast.reset();
        tap(recharge, R.id.account_balance_recharge_ok_btn);
        // A channel id that no branch of the confirm handles gives an unknown-payment toast and
        // starts no order.
        assertEquals("未知支付方式", ShadowToast.getTextOfLatestToast());
        // the last chip's amount is what the bank page takes
        clickRow(channels(recharge), "一网通银行卡");
        tap(recharge, R.id.account_balance_recharge_ok_btn);
        await(() -> started(recharge) != null);
        payOnBankPage(next(recharge, AccountCmbRechargeActivity.class));
        // The expected balance is the last chip's label with ".00" added; a chip reading "100元",
        // for example, gives "100.00".
        assertEquals(text(recharge, R.id.account_balance_recharge_100_tv).replace("元", "") + ".00", account(userId).getBalance());
    }

    // ------------------------------------------------------------------ withdraw, channels, Alipay, bank card

    @Test
    public void withdrawTakesTheAlipayAccountBoundOnTheChannelScreens() throws Exception {
        // Funds the account on the server first, so the withdraw screen has a balance to show and
        // pay out.
        topUp(userId, "20");
        AccountBalanceWithdrawActivity withdraw = open(AccountBalanceWithdrawActivity.class, "TcardName", CARD, "OrgCode", ORG);
        assertEquals("提现 - " + CARD, text(withdraw, R.id.include_title_txt));
        // The balance arrives asynchronously, so the test waits for the formatted text and doesn't
        // read it once.
        await(() -> "可用余额 20.00元".equals(text(withdraw, R.id.withdraw_balance_tv)));
        // Until a channel is picked, the channel name field holds the prompt text.
        assertEquals("请选择提现渠道", text(withdraw, R.id.withdraw_bank_card_name));

        // Picking a channel starts the bank-manage screen for a result; permission intents come
        // first and carry no component.
        tap(withdraw, R.id.withdraw_bank_card_ll);
        ShadowActivity.IntentForResult pick = shadowOf(withdraw).getNextStartedActivityForResult();
        while (pick.intent.getComponent() == null) { // permission requests
            pick = shadowOf(withdraw).getNextStartedActivityForResult();
        }
        // Request code 1 is the one the withdraw screen matches when the chosen channel comes
        // back.
        assertEquals(1, pick.requestCode);
        // Built from the picking intent so the manage screen behaves as a picker, and the resume
        // below can be replayed on its controller.
        ActivityController<AccountBankManageActivity> manageController =
                Robolectric.buildActivity(AccountBankManageActivity.class, pick.intent).setup();
        AccountBankManageActivity manage = manageController.get();
        manage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // only the volume
        assertFalse(manage.isFinishing());
        // "去绑定" on the Alipay row means no Alipay account is bound yet, so tapping it opens the
        // binding form.
        assertEquals("去绑定", text(manage, R.id.bank_manage_alipay_state_tv));
        tap(manage, R.id.bank_manage_alipay_ll);
        AccountAddAliPayActivity add = next(manage, AccountAddAliPayActivity.class);
        type(add, R.id.add_alipay_name_et, "张三");
        type(add, R.id.add_alipay_id_et, ID);
        type(add, R.id.add_alipay_no_et, "rider@example.com");
        tap(add, R.id.add_alipay_btn);
        // A successful binding finishes the form; the server is then asked directly for the bound
        // account.
        await(add::isFinishing);
        assertEquals("绑定支付宝成功", ShadowToast.getTextOfLatestToast());
        assertEquals("rider@example.com", sdk(l -> wallet().getAlipayInfo(userId, ORG, l)));

        manageController.pause().resume(); // back from the binding screen
        // On resume the manage screen reloads and shows the bound account in place of the "去绑定"
        // text.
        await(() -> "rider@example.com".equals(text(manage, R.id.bank_manage_alipay_state_tv)));
        // In picking mode, tapping a bound Alipay row returns it with RESULT_OK and closes the
        // manage screen.
        tap(manage, R.id.bank_manage_alipay_ll);
        assertTrue(manage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        // The manage screen's result is handed to the withdraw screen by hand, as Robolectric
        // doesn't route it between activities.
        shadowOf(withdraw).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        assertEquals("支付宝", text(withdraw, R.id.withdraw_bank_card_name));
        // The chosen account is shown in parentheses next to the channel name.
        assertEquals("(rider@example.com)", text(withdraw, R.id.withdraw_bank_card_no));

        // Fills the amount with the whole balance, formatted as in the balance line.
        tap(withdraw, R.id.withdraw_all_money_tv);
        assertEquals("20.00", text(withdraw, R.id.withdraw_money_et));
        tap(withdraw, R.id.withdraw_ok_btn);
        await(withdraw::isFinishing);
        // The toast joins the server's result code and message with a full-width colon.
        assertEquals("00000：提现申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", account(userId).getBalance()); // paid out to the Alipay account
        // The newest record holds the withdrawal with channel 1, the Alipay channel used.
        assertEquals("1", records(userId).getRechargeInfos().get(0).getPayChannel());
    }

    @Test
    public void withdrawChecksAmountBalanceAndChannel() throws Exception {
        topUp(userId, "20");
        AccountBalanceWithdrawActivity withdraw = open(AccountBalanceWithdrawActivity.class, "TcardName", CARD, "OrgCode", ORG);
        await(() -> "可用余额 20.00元".equals(text(withdraw, R.id.withdraw_balance_tv)));
        // Each pair is an amount and the toast it must give, in the order the screen checks them:
        // empty, above the 20.00 balance, below 1 元, then a valid amount with no channel.
        String[][] cases = {{"", "请填写提现金额"}, {"30", "提现金额不能超出可用余额"}, {"0.5", "提现金额不能小于1元"},
                {"5", "请选择提现渠道"}};
        for (String[] c : cases) {
            type(withdraw, R.id.withdraw_money_et, c[0]);
            tap(withdraw, R.id.withdraw_ok_btn);
            // The typed amount is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        tap(withdraw, R.id.withdraw_bank_card_ll);
        // A cancelled pick with no channel chosen leaves the prompt text in place.
        shadowOf(withdraw).receiveResult(started(withdraw), Activity.RESULT_CANCELED, null);
        assertEquals("请选择提现渠道", text(withdraw, R.id.withdraw_bank_card_name));
        // The screen names the channel from the returned channelId alone: "1" is shown as 支付宝.
        shadowOf(withdraw).receiveResult(started(withdraw), Activity.RESULT_OK,
                new Intent().putExtra("channelId", "1").putExtra("number", "rider@example.com"));
        assertEquals("支付宝", text(withdraw, R.id.withdraw_bank_card_name));
        tap(withdraw, R.id.withdraw_bank_card_ll); // picked again and backed out of: no channel
        shadowOf(withdraw).receiveResult(started(withdraw), Activity.RESULT_CANCELED, null);
        assertEquals("请选择提现渠道", text(withdraw, R.id.withdraw_bank_card_name));
        // Resetting makes sure the toast checked next comes from this tap and not from the earlier
        // loop.
        ShadowToast.reset();
        tap(withdraw, R.id.withdraw_ok_btn);
        assertEquals("请选择提现渠道", ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());

        // The ride of 25.00 comes off the 20.00 balance, which leaves -5.00.
        server.addRide(userId, ORG, "25.00", "2"); // a ride paid from the balance leaves it owing
        AccountBalanceWithdrawActivity owing = open(AccountBalanceWithdrawActivity.class, "TcardName", CARD, "OrgCode", ORG);
        await(() -> "可用余额 -5.00元".equals(text(owing, R.id.withdraw_balance_tv)));
        // With a negative balance, withdraw-all toasts and leaves the amount empty instead of
        // filling in -5.00.
        tap(owing, R.id.withdraw_all_money_tv);
        assertEquals("欠款还想提现？", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(owing, R.id.withdraw_money_et));

        // With no network, opening the screen toasts the local code and message in place of the
        // balance.
        Stub.offline(); // no balance to be had: the screen says why
        open(AccountBalanceWithdrawActivity.class, "TcardName", CARD, "OrgCode", ORG);
        assertEquals("00001：无可用网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountFilterKeepsAMoneyAmount() throws Exception {
        AccountBalanceWithdrawActivity withdraw = open(AccountBalanceWithdrawActivity.class, "TcardName", CARD, "OrgCode", ORG);
        // The amount field's input filter is checked by feeding it text one key at a time.
        EditText amount = withdraw.findViewById(R.id.withdraw_money_et);
        // The letter is dropped and so is the fifth key, which would be a third decimal: 1 2 . 3 4
        // 5 gives 12.34.
        assertEquals("12.34", keys(amount, "1", "2", "a", ".", "3", "4", "5"));   // digits, two decimals
        // A second dot is refused, so 1 . 5 . stays 1.5.
        assertEquals("1.5", keys(amount, "1", ".", "5", "."));                   // one dot
        // A keyboard may commit a span instead of a String; the filter has to treat it the same
        // way.
        assertEquals("1.5", keys(amount, "1", ".", "5", new SpannableString(".")));  // also from a keyboard's span
        // A dot typed first is kept with a 0 in front of it, so ". 5" becomes 0.5.
        assertEquals("0.5", keys(amount, ".", "5"));                              // leading dot
        // A zero followed by a digit is replaced by that digit, so 0 5 gives 5 and not 05.
        assertEquals("5", keys(amount, "0", "5"));                                // no leading zero
        assertEquals("5", keys(amount, new SpannableString("0"), "5"));
        // 10000 itself is accepted: the cap is inclusive.
        assertEquals("10000", keys(amount, "1", "0", "0", "0", "0"));
        ShadowToast.reset();
        // The fifth 9 would make 99999, which is above 10000, so it is dropped with a toast and
        // 9999 stays.
        assertEquals("9999", keys(amount, "9", "9", "9", "9", "9"));              // over the cap
        assertEquals("不能超出提现金额(10000元)上限", ShadowToast.getTextOfLatestToast());
        keys(amount, "5", ".", "2");
        // Deleting the 5 from "5.2" leaves ".2", which the field turns into 0.2.
        amount.getText().delete(0, 1);
        assertEquals("0.2", amount.getText().toString());
        keys(amount, "1", "2", "3", "4");
        // The dot inserted after the first digit would make 1.234, so the edit is refused and 1234
        // stays.
        amount.getText().insert(1, ".");                                          // would leave three decimals
        assertEquals("1234", amount.getText().toString());
        keys(amount, "9", "9", "9", "9");
        amount.getText().replace(0, 4, "8");                                      // a digit typed over a selection
        assertEquals("8", amount.getText().toString());
        // Replacing both digits of "12" with one digit gives 5; only the replaced range counts.
        keys(amount, "1", "2");
        amount.getText().replace(0, 2, "5");
        assertEquals("5", amount.getText().toString());
        keys(amount, "1", "2", ".", "3", "4");
        // Swapping the last decimal of 12.34 keeps two decimals, so 12.35 is allowed.
        amount.getText().replace(4, 5, "5");
        assertEquals("12.35", amount.getText().toString());
    }

    @Test
    public void alipayBindingNeedsIdentityAndAnAccountAndUnbindsByLongPress() throws Exception {
        // Stored real name and ID make the Alipay form prefill the name and lock the ID field.
        PrefsHelper.put("LOGIN_REAL_NAME", "张三");
        PrefsHelper.put("LOGIN_ID_NUM", ID);
        AccountAddAliPayActivity add = open(AccountAddAliPayActivity.class);
        assertEquals("张三", text(add, R.id.add_alipay_name_et));
        assertFalse(add.findViewById(R.id.add_alipay_id_et).isEnabled());
        // An Alipay account that is neither a phone number nor an email-like string is refused
        // before any server call.
        type(add, R.id.add_alipay_no_et, "rider");
        tap(add, R.id.add_alipay_btn);
        assertEquals("请输入有效的支付宝账户", ShadowToast.getTextOfLatestToast());
        // A blank name is refused even though an ID is stored: both name and ID are needed.
        type(add, R.id.add_alipay_name_et, "");
        // A phone-number account is valid, so with the name back in place the next tap succeeds.
        type(add, R.id.add_alipay_no_et, "13800001111");
        tap(add, R.id.add_alipay_btn);
        assertEquals("请填入有效身份信息或进行有效身份认证", ShadowToast.getTextOfLatestToast());
        type(add, R.id.add_alipay_name_et, "张三");
        tap(add, R.id.add_alipay_btn);
        await(add::isFinishing);

        // The manage screen loads the binding from the server and shows the bound number on the
        // Alipay row.
        AccountBankManageActivity manage = open(AccountBankManageActivity.class);
        await(() -> "13800001111".equals(text(manage, R.id.bank_manage_alipay_state_tv)));
        // A long press on a bound Alipay row asks for confirmation in a popup before unbinding.
        assertTrue(manage.findViewById(R.id.bank_manage_alipay_ll).performLongClick());
        PopupWindow confirm = popup();
        assertTrue(texts(confirm.getContentView()).contains("是否确认解除绑定"));
        confirm.getContentView().findViewById(R.id.popup_confirm_ok_btn).performClick();
        // After the unbind the row returns to "去绑定", and the server no longer has an account for
        // the rider.
        await(() -> "去绑定".equals(text(manage, R.id.bank_manage_alipay_state_tv)));
        // With nothing bound, the SDK call answers with a failure string carrying a code in place
        // of an account.
        assertEquals("fail:30283", sdk(l -> wallet().getAlipayInfo(userId, ORG, l)));
        manage.findViewById(R.id.bank_manage_alipay_ll).performLongClick(); // nothing bound: no prompt
        assertFalse(confirm.isShowing());
        // The same popup instance remains the latest one, so the second long press created no new
        // prompt.
        assertTrue(confirm == popup());
    }

    @Test
    public void bankCardsAreBoundListedAndTakeAWithdraw() throws Exception {
        // Registers and real-names the rider at the card service, which the bank binding checks
        // the ID against.
        realName();
        AccountBankManageActivity manage = open(AccountBankManageActivity.class);
        // With no cards bound, the empty view is shown once the list has loaded.
        await(() -> manage.findViewById(R.id.include_no_data_ll).getVisibility() == View.VISIBLE);
        tap(manage, R.id.bank_manage_add_btn);
        AccountAddBankCardActivity add = next(manage, AccountAddBankCardActivity.class);
        assertEquals("添加银行卡", text(add, R.id.include_title_txt));
        type(add, R.id.add_bank_name_et, "张三");
        type(add, R.id.add_bank_id_et, OTHER_ID);
        type(add, R.id.add_bank_phone_et, "13800001111");
        type(add, R.id.add_bank_no_et, "6225880112345678");
        type(add, R.id.add_bank_branch_et, "招商银行南京分行");
        tap(add, R.id.add_bank_branch_address_ll);
        // The branch-address picker is an AlertDialog; its positive button accepts the default
        // province and city.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the chosen address reaches the text view before it is read.
        idle();
        // The shown address puts a space after each part, trailing one included.
        assertEquals("北京市 北京市 ", text(add, R.id.add_bank_branch_address_tv));

        tap(add, R.id.add_bank_btn); // not the ID of the real-named rider
        // The server refuses the card because the ID differs from the real-named one, and the form
        // stays open.
        await(() -> "30259：添加银行卡失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        type(add, R.id.add_bank_id_et, ID);
        tap(add, R.id.add_bank_btn);
        await(add::isFinishing);
        assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());
        BankDetailVo banks = (BankDetailVo) sdk(l -> wallet().getBindBankCardList(userId, ORG, l));
        assertEquals("6225880112345678", banks.getBody().get(0).getBankNo());
        // The stored place is the shown address with its spaces removed: "北京市 北京市 " is sent as
        // "北京市北京市".
        assertEquals("北京市北京市", banks.getBody().get(0).getBankPlace());
        // the real-name answer is signed by the stand-in, not by the key the screen gives: nothing is stored
        assertEquals("0", PrefsHelper.get("LOGIN_IS_REAL_NAME", "0"));
        assertEquals("", PrefsHelper.get("LOGIN_ID_NUM", ""));

        // real-named on the real-name screen: name and ID are locked and sent as stored
        PrefsHelper.put("LOGIN_REAL_NAME", "张三");
        PrefsHelper.put("LOGIN_ID_NUM", ID);
        AccountAddBankCardActivity second = open(AccountAddBankCardActivity.class);
        // With a stored ID, the ID field is disabled and nothing is typed into the name or ID.
        assertFalse(second.findViewById(R.id.add_bank_id_et).isEnabled());
        type(second, R.id.add_bank_phone_et, "13800001111");
        type(second, R.id.add_bank_no_et, "6222021234567890128");
        type(second, R.id.add_bank_branch_et, "工商银行南京分行");
        tap(second, R.id.add_bank_branch_address_ll);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(second, R.id.add_bank_btn);
        await(second::isFinishing);
        assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());

        topUp(userId, "20");
        AccountBalanceWithdrawActivity withdraw = open(AccountBalanceWithdrawActivity.class, "TcardName", CARD, "OrgCode", ORG);
        await(() -> "可用余额 20.00元".equals(text(withdraw, R.id.withdraw_balance_tv)));
        tap(withdraw, R.id.withdraw_bank_card_ll);
        // The picking intent is built into a manage screen by hand so the rows can be clicked in
        // picking mode.
        Intent pick = started(withdraw);
        AccountBankManageActivity channels = Robolectric.buildActivity(AccountBankManageActivity.class, pick).setup().get();
        ListView cards = channels.findViewById(R.id.bank_manage_lv);
        // Both bound cards must be listed before a row can be found by its bank name.
        await(() -> cards.getAdapter().getCount() == 2);
        assertEquals(View.GONE, channels.findViewById(R.id.include_no_data_ll).getVisibility());
        clickRow(cards, "工商银行");
        assertTrue(channels.isFinishing());
        // The picked card comes back as the activity result, and the withdraw screen shows its
        // bank name and number.
        shadowOf(withdraw).receiveResult(pick, Activity.RESULT_OK, shadowOf(channels).getResultIntent());
        assertEquals("工商银行", text(withdraw, R.id.withdraw_bank_card_name));
        assertEquals("(6222021234567890128)", text(withdraw, R.id.withdraw_bank_card_no));
        tap(withdraw, R.id.withdraw_all_money_tv);
        tap(withdraw, R.id.withdraw_ok_btn);
        await(withdraw::isFinishing);
        assertEquals("00000：提现申请成功", ShadowToast.getTextOfLatestToast());
        // A withdrawal to a bank card is recorded with channel 6.
        assertEquals("6", records(userId).getRechargeInfos().get(0).getPayChannel());

        PrefsHelper.put("LOGIN_ID_NUM", ""); // only the name stored: what the rider types is sent
        AccountAddBankCardActivity third = open(AccountAddBankCardActivity.class);
        // Only the name is stored, so the ID field is open and the typed ID is what gets sent.
        type(third, R.id.add_bank_name_et, "张三");
        type(third, R.id.add_bank_id_et, ID);
        type(third, R.id.add_bank_phone_et, "13800001111");
        type(third, R.id.add_bank_no_et, "6217001234567890123");
        type(third, R.id.add_bank_branch_et, "建设银行南京分行");
        tap(third, R.id.add_bank_branch_address_ll);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(third, R.id.add_bank_btn);
        await(third::isFinishing);
        assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ refund

    @Test
    public void refundGoesBackByTheChosenChannelAndCanBeRecalled() throws Exception {
        // Funds 30.00 and binds an Alipay account, so the refund screen has both a balance and a
        // refund channel.
        topUp(userId, "30");
        sdk(l -> wallet().bindAlipayNo(userId, ORG, "rider@example.com", l));
        AccountBalanceWithdrawTestActivity refund = open(AccountBalanceWithdrawTestActivity.class, "TcardName", CARD, "OrgCode", ORG);
        assertEquals("退款 - " + CARD, text(refund, R.id.include_title_txt));
        // The account status line is loaded asynchronously; 正常 means no refund is pending.
        await(() -> "当前账户状态：正常".equals(text(refund, R.id.refund_test_status_tv)));
        ListView list = refund.findViewById(R.id.refund_test_channel_lv);
        // Two rows: the bound Alipay account and an "其它" (other) row that can't be used.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        clickRow(list, "其它");
        assertEquals("无法使用其他渠道进行退款", text(refund, R.id.refund_test_channel_tv));
        // Picking the Alipay account row names Alipay as the refund channel.
        clickRow(list, "rider@example.com");
        assertEquals("使用 支付宝 渠道进行退款", text(refund, R.id.refund_test_channel_tv));

        tap(refund, R.id.refund_test_btn);
        // After the request the status switches to 退款中 (refunding), and the whole balance is taken
        // out.
        await(() -> "当前账户状态：退款中".equals(text(refund, R.id.refund_test_status_tv)));
        assertEquals("00000：申请退款成功", ShadowToast.getTextOfLatestToast());
        AccountInfoBody account = account(userId);
        assertEquals("0.00", account.getBalance());
        BalanceDetailInfo record = records(userId).getRechargeInfos().get(0);
        // The refund record carries refund flag 2, the Alipay channel 1 and the full 30.00.
        assertEquals("2", record.getRefundFlag());
        assertEquals("1", record.getPayChannel());
        assertEquals("30.00", record.getTranAmtYuan());

        tap(refund, R.id.refund_recall_test_btn);
        // Recalling the refund puts the status back to normal and returns the 30.00 to the
        // balance.
        await(() -> "当前账户状态：正常".equals(text(refund, R.id.refund_test_status_tv)));
        assertEquals("00000：撤销退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals("30.00", account(userId).getBalance());
    }

    @Test
    public void refundScreenShowsTheServersRefusalsAndTheRefundInProgress() throws Exception {
        // With no channel bound, the server refuses on open and the screen toasts the message.
        AccountBalanceRefundActivity none = open(AccountBalanceRefundActivity.class, "TcardName", CARD, "OrgCode", ORG);
        await(() -> "您当前没有可提现渠道".equals(ShadowToast.getTextOfLatestToast())); // 30286
        // Tapping refund with no channel listed toasts locally.
        tap(none, R.id.refund_test_btn);
        assertEquals("没有可退款渠道", ShadowToast.getTextOfLatestToast());

        sdk(l -> wallet().bindAlipayNo(userId, ORG, "rider@example.com", l));
        AccountBalanceRefundActivity empty = open(AccountBalanceRefundActivity.class, "TcardName", CARD, "OrgCode", ORG);
        ListView list = empty.findViewById(R.id.refund_test_channel_lv);
        // With the Alipay account bound and no balance, one row is listed and preselected.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("使用 支付宝 渠道进行退款", text(empty, R.id.refund_test_channel_tv));
        // The server refuses a refund of the zero balance with the minimum-amount message.
        tap(empty, R.id.refund_test_btn);
        await(() -> "申请退款金额应大于等于1元".equals(ShadowToast.getTextOfLatestToast())); // 30220

        topUp(userId, "5");
        // After a top-up of 5 the list holds two rows, and the refund goes through and closes the
        // screen.
        AccountBalanceRefundActivity funded = open(AccountBalanceRefundActivity.class, "TcardName", CARD, "OrgCode", ORG);
        ListView channels = funded.findViewById(R.id.refund_test_channel_lv);
        await(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 2);
        tap(funded, R.id.refund_test_btn);
        await(funded::isFinishing);
        assertEquals("余额退款申请成功", ShadowToast.getTextOfLatestToast());

        AccountBalanceRefundActivity pending = open(AccountBalanceRefundActivity.class, "TcardName", CARD, "OrgCode", ORG);
        // With a refund pending, the refund button is hidden, and the recall button and the
        // pending notice are shown instead.
        await(() -> pending.findViewById(R.id.refund_test_btn).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.refund_recall_test_btn).getVisibility());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.include_no_data_ll).getVisibility());
        assertEquals("余额退款中，预计将于七个工作日内到账", text(pending, R.id.include_no_data_tv));
        tap(pending, R.id.refund_recall_test_btn);
        // A successful recall finishes the screen and restores the 5.00.
        await(pending::isFinishing);
        assertEquals("余额退款撤销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5.00", account(userId).getBalance());
    }

    // ------------------------------------------------------------------ ride orders, repay, balance detail

    @Test
    public void failedRideIsRepaidByBankCardFromTheOrderList() throws Exception {
        // Status 3 is a failed ride; the serial number returned is what the detail screen shows
        // and what the repay acts on.
        String tranSno = server.addRide(userId, ORG, "2.00", "3");
        AccountPaymentOrderActivity orders = open(AccountPaymentOrderActivity.class);
        ListView list = orders.findViewById(R.id.account_balance_payment_order_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Builds the first row fresh and checks it shows the failed status and the 2.00 amount in
        // its signed currency format.
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.contains("支付失败") && row.contains("－ ￥ 2.00"));
        clickRow(list, "支付失败");
        AccountPaymentOrderDetailActivity detail = next(orders, AccountPaymentOrderDetailActivity.class);
        await(() -> "支付失败".equals(text(detail, R.id.account_order_detail_status)));
        assertEquals("￥ 2.00", text(detail, R.id.account_order_detail_money));
        // A ride paid from the card balance names 卡片余额 as its mode.
        assertEquals("卡片余额", text(detail, R.id.account_order_detail_mode));
        assertEquals(tranSno, text(detail, R.id.account_order_detail_no));

        PaymentModeChoiceDialog refused = payModes(detail); // its pay ways loaded from the stand-in
        // Under a refused gateway, a bank-card repay toasts its failure and starts no bank page.
        withGatewayAnswer("30003", () -> clickRow(refused.findViewById(R.id.dialog_pay_type_lv), "一网通银行卡"));
        assertEquals("银行卡重新支付失败", ShadowToast.getTextOfLatestToast());  // a refused repay is shown
        assertNull(started(detail));
        PaymentModeChoiceDialog modes = payModes(detail);
        clickRow(modes.findViewById(R.id.dialog_pay_type_lv), "一网通银行卡");
        // Choosing a channel dismisses the dialog before the bank page is started.
        assertFalse(modes.isShowing());
        await(() -> started(detail) != null);
        payOnBankPage(next(detail, AccountCmbRechargeActivity.class));
        assertTrue(detail.isFinishing());
        // Paying on the bank page turns the ride to status 2.
        assertEquals("2", ride(userId, tranSno).getTranStat());

        // Reopened by serial number, a paid ride shows success and the bank-card mode, and hides
        // the repay button.
        AccountPaymentOrderDetailActivity paid = open(AccountPaymentOrderDetailActivity.class, "tranSno", tranSno);
        await(() -> "支付成功".equals(text(paid, R.id.account_order_detail_status)));
        assertEquals("一网通银行卡", text(paid, R.id.account_order_detail_mode));
        assertEquals(View.GONE, paid.findViewById(R.id.account_order_detail_btn).getVisibility());

        // a pull and a load-more that fail offline stop their spinner and keep the rides; the next load-more takes page 2
        for (int i = 0; i < 10; i++) {
            // Ten more rides make eleven in all with the one repaid above; the first page lists
            // ten, so page 2 brings the eleventh.
            server.addRide(userId, ORG, "1.00", "2");
        }
        AccountPaymentOrderActivity all = open(AccountPaymentOrderActivity.class);
        ListView rides = all.findViewById(R.id.account_balance_payment_order_lv);
        await(() -> rides.getAdapter() != null && rides.getAdapter().getCount() == 10);
        RefreshLayout pull = all.findViewById(R.id.account_balance_payment_order_rl);
        // Reports the list as scrolled to its end: ten visible from the first, out of the whole
        // count, then idle, which asks for the next page.
        Runnable up = () -> {
            pull.onScrollStateChanged(rides, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            pull.onScroll(rides, 0, 10, rides.getAdapter().getCount());
            pull.onScrollStateChanged(rides, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        };
        ConnectivityManager net = (ConnectivityManager) all.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline part.
        NetworkInfo online = net.getActiveNetworkInfo();
        Stub.offline();
        pull.setRefreshing(true);
        // The refresh listener is read from SwipeRefreshLayout's private field, so the test can
        // call it directly as a pull gesture would.
        Field onRefresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        onRefresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) onRefresh.get(pull)).onRefresh();
        // Moves the clock on, so the failed offline reload has time to stop the spinner.
        later(1000);
        assertFalse(pull.isRefreshing());
        assertEquals(View.VISIBLE, pull.getVisibility());
        up.run();
        later(1500);
        assertEquals(View.VISIBLE, pull.getVisibility());
        // The failed load-more keeps the ten rides that were already shown.
        assertEquals(10, rides.getAdapter().getCount());
        // Back online, the next load-more asks for page 2 again.
        shadowOf(net).setActiveNetworkInfo(online);
        up.run();
        // Each poll moves the clock 100 ms, so delayed work can run until the eleventh ride is
        // listed.
        await(() -> {
            later(100);
            return rides.getAdapter().getCount() == 11;
        });
    }

    @Test
    public void repayShowsAlipaysUnpaidAnswerAndTheWeChatRefusal() throws Exception {
        // A failed ride of 3.00 whose repay is tried over several channels and gateway answers.
        String failed = server.addRide(userId, ORG, "3.00", "3");
        AccountPaymentOrderDetailActivity detail = open(AccountPaymentOrderDetailActivity.class, "tranSno", failed);
        await(() -> "支付失败".equals(text(detail, R.id.account_order_detail_status)));
        PaymentModeChoiceDialog modes = payModes(detail);
        ListView ways = modes.findViewById(R.id.dialog_pay_type_lv);
        // An adapter with a balance row (channel 0) first, then the dialog's first channel, so
        // both row kinds can be drawn.
        PaymentModeAdapter balanceFirst = new PaymentModeAdapter(detail, Arrays.asList(
                new Gson().fromJson("{\"channelId\":\"0\"}", PayWayBody.class), ((PaymentModeAdapter) ways.getAdapter()).getItemAt(0)));
        View row = balanceFirst.getView(0, null, ways); // the balance row has no arrow
        assertEquals(View.INVISIBLE, row.findViewById(R.id.account_channel_next_iv).getVisibility());
        // Reusing the balance row's view for another channel makes the arrow visible again, so the
        // adapter resets it on every bind.
        row = balanceFirst.getView(1, row, ways); // the same row view scrolled to another channel
        assertEquals(View.VISIBLE, row.findViewById(R.id.account_channel_next_iv).getVisibility());
        // Closing the dialog dismisses it and starts nothing.
        modes.findViewById(R.id.dialog_pay_type_close_cancel_ll).performClick();
        assertFalse(modes.isShowing());
        assertNull(started(detail));

        clickRow(payModes(detail).findViewById(R.id.dialog_pay_type_lv), "支付宝");
        // The server answers the Alipay repay as unpaid, so the screen toasts the failure and the
        // ride stays at status 3.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", ride(userId, failed).getTranStat());

        // Code 30280 on a WeChat repay gives a message asking for another pay way.
        withGatewayAnswer("30280", () -> clickRow(payModes(detail).findViewById(R.id.dialog_pay_type_lv), "微信"));
        assertEquals("请使用其它支付方式进行重新支付!", ShadowToast.getTextOfLatestToast());
        // Code 30003 gives the general repay failure, for WeChat and Alipay alike, and starts
        // nothing.
        withGatewayAnswer("30003", () -> clickRow(payModes(detail).findViewById(R.id.dialog_pay_type_lv), "微信"));
        assertEquals("重新支付失败", ShadowToast.getTextOfLatestToast());
        withGatewayAnswer("30003", () -> clickRow(payModes(detail).findViewById(R.id.dialog_pay_type_lv), "支付宝"));
        assertEquals("重新支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(started(detail));

        // Status 1 is shown as waiting for payment, with no repay button.
        String waiting = server.addRide(userId, ORG, "1.00", "1");
        AccountPaymentOrderDetailActivity open = open(AccountPaymentOrderDetailActivity.class, "tranSno", waiting);
        await(() -> "等待支付".equals(text(open, R.id.account_order_detail_status)));
        assertEquals(View.GONE, open.findViewById(R.id.account_order_detail_btn).getVisibility());
    }

    @Test
    public void balanceDetailShowsARecordOfTheServer() throws Exception {
        topUp(userId, "10");
        // The newest record of the 10.00 top-up; its fields are passed as extras in the form the
        // screen reads.
        BalanceDetailInfo r = records(userId).getRechargeInfos().get(0);
        AccountBalanceDetailActivity detail = open(AccountBalanceDetailActivity.class, "status", r.getOrderStat(),
                "money", r.getTranAmtYuan(), "mode", r.getPayChannel(), "type", r.getRefundFlag(),
                "date", r.getCreateTime(), "number", r.getOrderNo());
        assertEquals("余额明细", text(detail, R.id.include_title_txt));
        // The top-up record's status, channel and refund flag show as success, bank card and
        // balance recharge.
        assertEquals("处理成功", text(detail, R.id.account_balance_detail_status));
        assertEquals("￥ 10.00", text(detail, R.id.account_balance_detail_money));
        assertEquals("一网通银行卡", text(detail, R.id.account_balance_detail_mode));
        assertEquals("余额充值", text(detail, R.id.account_balance_detail_stype));
        assertEquals(r.getOrderNo(), text(detail, R.id.account_balance_detail_no));
    }

    @Test
    public void balanceDetailNamesEveryStatusModeAndType() throws Exception {
        // Each row gives status, mode and type codes, then the expected status text, colour
        // resource name, mode text and type text; unknown codes fall back to 未知 texts.
        String[][] cases = { // status, mode, type -> shown status, colour, mode, type
                {"1", "1", "2", "处理中", "theme_yellow", "支付宝", "余额提现"},
                {"2", "2", "1", "处理成功", "theme_gray", "微信", "余额充值"},
                {"3", "6", "1", "处理失败", "theme_red", "一网通银行卡", "余额充值"},
                {"4", "0", "9", "处理撤销", "theme_red", "未知方式", "未知类型"},
                {"7", "3", "2", "未知状态", null, "未知方式", "余额提现"}};
        for (String[] c : cases) {
            AccountBalanceDetailActivity d = open(AccountBalanceDetailActivity.class, "status", c[0], "mode", c[1], "type", c[2]);
            TextView status = d.findViewById(R.id.account_balance_detail_status);
            assertEquals(c[3], status.getText().toString());
            // An unknown status has no colour to compare, so only its text is checked.
            if (c[4] != null) {
                // The colour is looked up by resource name at run time, so the table can name it
                // as a string.
                int color = d.getResources().getColor(d.getResources().getIdentifier(c[4], "color", d.getPackageName()));
                assertEquals(c[4], color, status.getCurrentTextColor());
            }
            assertEquals(c[5], text(d, R.id.account_balance_detail_mode));
            assertEquals(c[6], text(d, R.id.account_balance_detail_stype));
        }
    }

    // ------------------------------------------------------------------ payment channels

    @Test
    public void channelScreenSignsTheBankCardSwitchesToItAndCancelsIt() throws Exception {
        // Opened with no extras; the server's channels fill the list.
        AccountChannelOpenActivity screen = open(AccountChannelOpenActivity.class);
        assertEquals("支付管理", text(screen, R.id.include_title_txt));
        // Waits for all four channel rows, with the bank card row showing 未开通 (not opened).
        ListView list = channelRows(screen, "一网通银行卡", "未开通");
        assertTrue(rowTexts(list, "卡片余额").contains("充值"));
        // Tapping an unsigned bank card finishes this screen and starts the bank page for the
        // signing.
        clickRow(list, "一网通银行卡");
        assertTrue(screen.isFinishing());
        await(() -> started(screen) != null);
        payOnBankPage(next(screen, AccountCmbRechargeActivity.class));
        // After the bank page, the server records the bank card (channel 6) as the signed agent
        // channel.
        assertEquals("6", account(userId).getAgentChannel());

        AccountChannelOpenActivity signed = Robolectric.buildActivity(AccountChannelOpenActivity.class)
                .setup().windowFocusChanged(true).get(); // in front: a press is held on it
        ListView signedRows = channelRows(signed, "一网通银行卡", "");
        // The row view is taken by adapter position, as all four rows are laid out from the top.
        View cardRow = signedRows.getChildAt(row(signedRows, "一网通银行卡"));
        // A press held without moving, so the list sees a long press and not a tap.
        touch(signedRows, MotionEvent.ACTION_DOWN, cardRow);
        later(1000); // held: the long press offers to cancel, and is no tap
        touch(signedRows, MotionEvent.ACTION_UP, cardRow);
        // The long press offers to cancel the password-free bank-card agreement, and the screen
        // stays open.
        assertTrue(texts(popup().getContentView()).contains("确认解约  一网通银行卡  免密支付"));
        assertFalse(signed.isFinishing());
        popup().getContentView().findViewById(R.id.popup_confirm_cancel_btn).performClick();
        // Once the prompt is dismissed, a plain tap on the signed bank card selects it, and the
        // server's pay setting becomes 6.
        clickRow(signedRows, "一网通银行卡");
        await(() -> "6".equals(account(userId).getPayConf()));

        AccountChannelOpenActivity using = open(AccountChannelOpenActivity.class);
        ListView rows = channelRows(using, "一网通银行卡", "使用中");
        // A long press on the bank card, here the card in use, offers the same cancellation.
        longPressRow(rows, "一网通银行卡");
        PopupWindow confirm = popup();
        assertTrue(texts(confirm.getContentView()).contains("确认解约  一网通银行卡  免密支付"));
        confirm.getContentView().findViewById(R.id.popup_confirm_ok_btn).performClick();
        await(() -> "银行卡免密解约成功".equals(ShadowToast.getTextOfLatestToast()));
        channelRows(using, "一网通银行卡", "未开通");
        AccountInfoBody account = account(userId);
        // A cancelled agreement clears the agent channel and sets the pay setting back to 0.
        assertEquals("", account.getAgentChannel());
        assertEquals("0", account.getPayConf());
    }

    @Test
    public void channelRowsActByTheirSigningAndSelection() throws Exception {
        // The city name stored here becomes the TcardName extra of the recharge screen opened from
        // the balance row.
        PrefsHelper.put("RIDING_CITY_NAME", CARD);
        AccountChannelOpenActivity balance = open(AccountChannelOpenActivity.class);
        // Tapping the selected balance row opens the recharge screen for the stored city and ORG,
        // and finishes this screen.
        clickRow(channelRows(balance, "卡片余额", "充值"), "卡片余额"); // the selected balance row: recharge
        Intent recharge = started(balance);
        assertEquals(AccountBalanceRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(CARD, recharge.getStringExtra("TcardName"));
        assertEquals(ORG, recharge.getStringExtra("OrgCode"));
        assertTrue(balance.isFinishing());
        shadowOf(balance).getNextStartedActivity(); // not followed

        AccountChannelOpenActivity weChat = open(AccountChannelOpenActivity.class);
        ListView rows = channelRows(weChat, "微信", "未开通");
        // Long presses on the balance row and on an unsigned WeChat row give no cancellation
        // prompt.
        longPressRow(rows, "卡片余额");
        longPressRow(rows, "微信");
        assertNull(popup()); // nothing to cancel
        clickRow(rows, "微信");
        // Without the WeChat app, tapping WeChat toasts and opens nothing.
        assertEquals("手机未安装微信，无法进行微信支付！", ShadowToast.getTextOfLatestToast());

        AccountChannelOpenActivity alipay = open(AccountChannelOpenActivity.class);
        clickRow(channelRows(alipay, "支付宝", "未开通"), "支付宝"); // no Alipay app here to sign in
        assertTrue(alipay.isFinishing());
        assertNull(started(alipay));

        signBankCard();
        // Signs the bank card and selects it as the pay way, so its row shows 使用中 (in use).
        sdk(l -> wallet().setPaymentMode(userId, ORG, "6", l));
        AccountChannelOpenActivity selected = open(AccountChannelOpenActivity.class);
        ListView signedRows = channelRows(selected, "一网通银行卡", "使用中");
        // Tapping the channel already in use neither finishes the screen nor starts anything.
        clickRow(signedRows, "一网通银行卡"); // already in use
        assertFalse(selected.isFinishing());
        assertNull(started(selected));
        clickRow(signedRows, "卡片余额"); // back to the balance
        // Switching to the balance sets the pay setting to 0 but keeps the bank card as the signed
        // agent channel.
        await(() -> "0".equals(account(userId).getPayConf()));
        assertEquals("6", account(userId).getAgentChannel());

        // WeChat's agreement cancelled, then the list fails to reload: the waiting dialog still goes
        AtomicInteger lists = new AtomicInteger();
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The first list call shows WeChat signed with the balance selected, and the WeChat
            // cancellation succeeds; every later call, the reload included, is refused with 30003.
            String reply = path.endsWith("/getchannelandagentflg") && lists.getAndIncrement() == 0
                    ? "{\"resultCode\":\"00000\",\"resultMsg\":\"ok\",\"resultCount\":\"2\",\"body\":["
                    + "{\"channelId\":\"0\",\"agentFlg\":\"1\",\"isSelected\":\"1\"},"
                    + "{\"channelId\":\"2\",\"agentFlg\":\"1\",\"isSelected\":\"0\"}]}"
                    : path.endsWith("/wxunsign") ? "{\"resultCode\":\"00000\",\"resultMsg\":\"ok\",\"resultCount\":\"0\",\"body\":[]}"
                    : "{\"resultCode\":\"30003\",\"resultMsg\":\"refused\",\"resultCount\":\"0\",\"body\":[]}";
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        gateway.start();
        // The gateway URL is swapped for the length of the block, then put back in the finally.
        String real = System.getProperty("belrifen.paygate.url");
        System.setProperty("belrifen.paygate.url", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
        try {
            AccountChannelOpenActivity weChatSigned = open(AccountChannelOpenActivity.class);
            ListView weChatRows = weChatSigned.findViewById(R.id.account_open_channel_lv);
            await(() -> weChatRows.getAdapter() != null && weChatRows.getAdapter().getCount() == 2);
            longPressRow(weChatRows, "微信");
            popup().getContentView().findViewById(R.id.popup_confirm_ok_btn).performClick();
            // Confirming the cancellation shows a waiting dialog while the calls run.
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            // The second list call is the reload after the cancellation; the dialog must close
            // even though that reload is refused.
            await(() -> lists.get() == 2); // the reload after the cancellation
            await(() -> !waiting.isShowing());
        } finally {
            System.setProperty("belrifen.paygate.url", real);
            gateway.stop(0);
        }

        // the channel picker shows the gateway's refusals: WeChat (never signed) listed as signed, a bank-card signing
        AccountChannelOpenActivity picking = open(AccountChannelOpenActivity.class);
        // A WeChat item marked as signed, handed to the picker dialog directly, although the rider
        // never signed WeChat.
        ChannelInfoBody unsigned = new ChannelInfoBody();
        unsigned.setChannelId("2");
        unsigned.setAgentFlg("1");
        PaymentChannelDialog modes = new PaymentChannelDialog(picking, Collections.singletonList(unsigned));
        modes.show();
        clickRow(modes.findViewById(R.id.dialog_pay_type_lv), "微信");
        // The server refuses setting WeChat as the pay mode, so the screen toasts and the pay
        // setting stays 0.
        await(() -> "设置支付模式失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", account(userId).getPayConf());
        ChannelInfoBody bank = new ChannelInfoBody();
        // A bank-card item marked unsigned makes the picker apply for a signing instead of setting
        // the mode.
        bank.setChannelId("6");
        bank.setAgentFlg("0");
        PaymentChannelDialog signing = new PaymentChannelDialog(picking, Collections.singletonList(bank));
        signing.show();
        // The refused signing toasts and starts no bank page.
        withGatewayAnswer("30280", () -> clickRow(signing.findViewById(R.id.dialog_pay_type_lv), "一网通银行卡"));
        assertEquals("申请免密签约失败", ShadowToast.getTextOfLatestToast());
        assertNull(started(picking));
    }

    @Test
    public void deductionOrderGridReordersSignedChannelsByDragging() throws Exception {
        signBankCard();
        AccountChannelOrderActivity screen = open(AccountChannelOrderActivity.class);
        assertEquals("扣款顺序", text(screen, R.id.include_title_txt));
        DragSortGridView grid = screen.findViewById(R.id.account_channel_order_gv);
        // After the bank card is signed, the grid holds the balance and the bank card.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Lays out the grid children so they can be touched at their positions.
        idle();
        assertEquals("0", ((ChannelInfoBody) grid.getAdapter().getItem(0)).getChannelId());
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // Pressing the first cell and holding 300 ms picks it up, and moving onto the second cell
        // drops it there.
        touch(grid, MotionEvent.ACTION_DOWN, first);
        later(300); // the long press that picks the row up
        touch(grid, MotionEvent.ACTION_MOVE, second);
        touch(grid, MotionEvent.ACTION_UP, second);
        // The drop swaps the two items in the adapter: the bank card first, then the balance.
        assertEquals("6", ((ChannelInfoBody) grid.getAdapter().getItem(0)).getChannelId());
        assertEquals("0", ((ChannelInfoBody) grid.getAdapter().getItem(1)).getChannelId());
        tap(screen, R.id.account_channel_order_btn);
        await(() -> "扣款顺序已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Saving sends the new order, and the server's pay setting follows the first item, 6.
        assertEquals("6", account(userId).getPayConf());

        Stub.offline(); // no channels to be had: the screen says why
        open(AccountChannelOrderActivity.class);
        assertEquals("00001：无可用网络", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ marketing ticket, WeChat H5, withhold result

    @Test
    public void marketingTicketByAlipayFailsUnpaidAndByWeChatGoesToItsH5Page() throws Exception {
        // The ticket screen reuses the recharge layout's ids, with Alipay as its default channel.
        AccountBuyMarketingTicketActivity buy = open(AccountBuyMarketingTicketActivity.class, "TcardName", CARD, "OrgCode", ORG);
        assertEquals("购买营销券 - " + CARD, text(buy, R.id.include_title_txt));
        channels(buy);
        assertEquals("使用 支付宝 购买营销券", text(buy, R.id.account_balance_recharge_order_tv));
        // The ticket order id is typed before the purchase is confirmed.
        type(buy, R.id.account_balance_recharge_order_id_et, "T1001");
        tap(buy, R.id.account_balance_recharge_ok_btn);
        await(() -> started(buy) != null);
        CommonResultActivity result = next(buy, CommonResultActivity.class);
        assertEquals("购买营销券结果", text(result, R.id.include_title_txt));
        // An unpaid Alipay ticket order ends on the shared result screen with the ticket failure
        // text.
        assertEquals("支付宝购买营销券失败", text(result, R.id.common_result_tv));

        AccountBuyMarketingTicketActivity buyOther = open(AccountBuyMarketingTicketActivity.class, "TcardName", CARD, "OrgCode", ORG);
        ListView ways = channels(buyOther);
        ((ChannelInfoBody) ways.getAdapter().getItem(0)).setChannelId("3");   // a channel no branch pays by
        clickRow(ways, "银联");
        assertEquals("使用 银联 购买营销券", text(buyOther, R.id.account_balance_recharge_order_tv));
        type(buyOther, R.id.account_balance_recharge_order_id_et, "T1003");
        ShadowToast.reset();
        tap(buyOther, R.id.account_balance_recharge_ok_btn);
        // The unknown channel toasts and starts nothing.
        assertEquals("未知支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(started(buyOther));

        // With the WeChat app present, a WeChat ticket order goes to the H5 pay screen.
        Stub.installWeChat();
        AccountBuyMarketingTicketActivity buyH5 = open(AccountBuyMarketingTicketActivity.class, "TcardName", CARD, "OrgCode", ORG);
        clickRow(channels(buyH5), "微信");
        assertEquals("使用 微信 购买营销券", text(buyH5, R.id.account_balance_recharge_order_tv));
        type(buyH5, R.id.account_balance_recharge_order_id_et, "T1002");
        tap(buyH5, R.id.account_balance_recharge_ok_btn);
        await(() -> started(buyH5) != null);
        AccountWeiXinH5RechargeActivity h5 = next(buyH5, AccountWeiXinH5RechargeActivity.class);
        assertTrue(buyH5.isFinishing());
        assertEquals("微信支付", text(h5, R.id.include_title_txt));
        // The H5 screen adds its WebView to the container by code, so it is the first child.
        WebView page = (WebView)
                ((ViewGroup) h5.findViewById(R.id.weixin_h5_wv)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(h5.getIntent().getStringExtra("h5url"), url);
        // The page is loaded with a Referer header set by the screen, as the H5 pay page expects.
        assertEquals("http://www.merchant.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        // Fetches the page and pulls out the pay link it redirects to.
        String payLink = link(http(url, null));
        assertTrue(payLink, payLink.startsWith("weixin://wap/pay?"));
        // The WebView client takes over pay links and hands them to the system as a view intent.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, payLink));
        Intent handedOn = shadowOf(h5).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(handedOn.getAction())) { // past permission requests
            handedOn = shadowOf(h5).getNextStartedActivity();
        }
        // The handed-on intent carries the pay link unchanged, and the H5 screen finishes after
        // it.
        assertEquals(payLink, String.valueOf(handedOn.getData()));
        assertTrue(h5.isFinishing());
    }

    @Test
    public void withholdDeepLinkShowsTheSigningResult() throws Exception {
        // A NORMAL status gives success; UNSIGN or no query at all give failure.
        assertEquals("签约成功", withholdResult("?agreement_no=A1&status=NORMAL"));
        assertEquals("签约失败", withholdResult("?agreement_no=A1&status=UNSIGN"));
        assertEquals("签约失败", withholdResult(""));

        AccountWeiXinH5WithholdActivity h5 = open(AccountWeiXinH5WithholdActivity.class, "h5url", server.url() + "wx/sign/S1");
        // Makes startActivity fail for intents no installed activity resolves, as on a phone
        // without WeChat.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no WeChat app on the phone
        WebView page = (WebView) ((ViewGroup) h5.findViewById(R.id.weixin_h5_wv)).getChildAt(0);
        // The link can't be opened, so the screen toasts and finishes.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid%3DS1"));
        assertEquals("手机未安装微信，无法进行微信支付！", ShadowToast.getTextOfLatestToast());
        assertTrue(h5.isFinishing());
    }

    // ------------------------------------------------------------------ pay password

    @Test
    public void payPasswordIsSetByIdNumberThenChanged() throws Exception {
        // The reset needs a real-named rider, since the typed ID is checked against the card
        // service.
        realName();
        SettingPasswordActivity menu = open(SettingPasswordActivity.class);
        tap(menu, R.id.setting_pay_password_forget_ll);
        SettingForgetPayPasswordActivity forget = next(menu, SettingForgetPayPasswordActivity.class);
        type(forget, R.id.setting_forget_pay_id_et, ID);
        tap(forget, R.id.setting_forget_pay_btn);
        // Each pin call answers the PIN dialog titled with the given prompt: first the new
        // password, then its repeat.
        pin("请输入新支付密码", "123456");
        pin("请再次输入密码", "123456");
        await(forget::isFinishing);
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());

        tap(menu, R.id.setting_pay_password_ll);
        // The change flow first checks the original password on the server and only then asks for
        // the new one.
        pin("请输入原支付密码", "123456"); // the server holds it: it asks for the new one
        pin("请输入新支付密码", "654321");
        pin("请再次输入密码", "654321");
        // The same success text was toasted before, so the toast count tells this change apart
        // from the earlier one.
        await(() -> "修改支付密码成功".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
        tap(menu, R.id.setting_pay_password_ll);
        // The changed password is now the original one and passes the check.
        pin("请输入原支付密码", "654321");
        await(() -> pinDialog("请输入新支付密码") != null);
    }

    @Test
    public void payPasswordRefusesMismatchCancelWrongPasswordAndWrongId() throws Exception {
        realName();
        SettingForgetPayPasswordActivity forget = open(SettingForgetPayPasswordActivity.class);
        // An input too short for an ID number makes the button do nothing, with no toast even
        // after a second.
        type(forget, R.id.setting_forget_pay_id_et, "12345");
        tap(forget, R.id.setting_forget_pay_btn);
        later(1000);
        assertNull(ShadowToast.getTextOfLatestToast()); // no ID number: nothing happens
        type(forget, R.id.setting_forget_pay_id_et, OTHER_ID);
        tap(forget, R.id.setting_forget_pay_btn);
        // A well-formed ID that is not the rider's is refused by the server.
        await(() -> "身份验证失败，请输入本人有效身份证号码".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.setting_forget_pay_id_et, ID);
        tap(forget, R.id.setting_forget_pay_btn);
        pin("请输入新支付密码", "111111");
        // The repeat differs from the new password, so the reset fails and the screen stays open.
        pin("请再次输入密码", "222222");
        await(() -> "两次输入密码不一致，忘记支付密码失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        tap(forget, R.id.setting_forget_pay_btn);
        pin("请输入新支付密码", "111111");
        pin("请再次输入密码", "111111");
        await(forget::isFinishing);

        SettingPasswordActivity menu = open(SettingPasswordActivity.class);
        tap(menu, R.id.setting_pay_password_ll);
        ShadowToast.reset();
        // Backing out of the first PIN dialog ends the flow silently.
        pinBack("请输入原支付密码");
        later(1000);
        assertNull(ShadowToast.getTextOfLatestToast()); // cancelled: nothing to say
        tap(menu, R.id.setting_pay_password_ll);
        pin("请输入原支付密码", "999999");
        // A wrong original password gives a single toast, and no dialog for the new password
        // follows.
        await(() -> ShadowToast.shownToastCount() == 1); // wrong password: the flow stops
        assertNull(pinDialog("请输入新支付密码"));
        tap(menu, R.id.setting_pay_password_ll);
        pin("请输入原支付密码", "111111");
        pin("请输入新支付密码", "333333");
        // A mismatch in the change flow gives its own failure text and keeps the old password.
        pin("请再次输入密码", "444444");
        await(() -> "两次输入密码不一致，修改支付密码失败".equals(ShadowToast.getTextOfLatestToast()));
        tap(menu, R.id.setting_pay_password_ll);
        // After the failed change, 111111 still passes as the original password.
        pin("请输入原支付密码", "111111"); // unchanged
        await(() -> pinDialog("请输入新支付密码") != null);
    }

    // ------------------------------------------------------------------ helpers

    /** Types key by key into an emptied field, as a keyboard commits them; returns what the field holds. */
    private static String keys(EditText field, CharSequence... keys) {
        // Emptying the field first means each case starts from nothing; the filter then sees every
        // key on its own.
        field.setText("");
        for (CharSequence key : keys) {
            // Each key is inserted at the end, as a keyboard commit would, so the input filters
            // run once per key.
            field.getText().insert(field.getText().length(), key);
        }
        return field.getText().toString();
    }

    /**
     * Finds the adapter position of the row that shows label, throwing an AssertionError when no
     * row does.
     */
    private static int row(ListView list, String label) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, so rows off screen are found too.
            if (texts(adapter.getView(i, null, list)).contains(label)) {
                return i;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static List<String> rowTexts(ListView list, String label) {
        // All visible texts of the row named label, for checking a status shown next to a name.
        return texts(list.getAdapter().getView(row(list, label), null, list));
    }

    /** Taps the list row showing label, past the click debounce. */
    private static void clickRow(ListView list, String label) {
        Stub.clickRow(list, row(list, label));
    }

    /**
     * Calls the long-click listener directly with the row's position as both position and id, then
     * runs posted work so a popup can show.
     */
    private static void longPressRow(ListView list, String label) {
        int i = row(list, label);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** The pay-channel list of a recharge/ticket screen once the server's channels are in. */
    private static ListView channels(Activity screen) throws Exception {
        // Three channels are what the server lists for these screens; the list is returned only
        // once all are in.
        ListView list = screen.findViewById(R.id.account_balance_recharge_pay_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return list;
    }

    /** The channel screen's list once the row named name shows status. */
    private static ListView channelRows(Activity screen, String name, String status) throws Exception {
        // The channel screen lists four rows; the wait also covers a status that changes after a
        // reload.
        ListView list = screen.findViewById(R.id.account_open_channel_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4
                && rowTexts(list, name).contains(status));
        return list;
    }

    /**
     * Dispatches one touch action to view at the centre of at, using at's position within view.
     */
    private static void touch(View view, int action, View at) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now; the clock moves between calls, so a held press spans a
        // later(...) step.
        MotionEvent e = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        // Runs posted work, such as a long-press check or a layout change, before the next step.
        idle();
    }

    /** Opens the repay dialog (the pay channels load after the order details). */
    private static PaymentModeChoiceDialog payModes(Activity detail) throws Exception {
        // The dialog is found by polling, since the repay button only opens it once the pay
        // channels are loaded.
        AtomicReference<PaymentModeChoiceDialog> dialog = new AtomicReference<>();
        await(() -> {
            // Taps again on each poll until the latest dialog is a showing repay dialog.
            tap(detail, R.id.account_order_detail_btn);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof PaymentModeChoiceDialog && d.isShowing()) {
                dialog.set((PaymentModeChoiceDialog) d);
            }
            return dialog.get() != null;
        });
        return dialog.get();
    }

    /** The bank's H5 page: takes the form the screen posts, then the page leads back to the app. */
    private static void payOnBankPage(AccountCmbRechargeActivity cmb) throws Exception {
        // Posts the form the screen would send, with pageInfo as jsonRequestData, to the bank page
        // URL.
        String html = http(cmb.getIntent().getStringExtra("h5url"), "jsonRequestData=" + cmb.getIntent().getStringExtra("pageInfo"));
        WebView page = cmb.findViewById(R.id.one_card_wv);
        // The WebView client takes the return link, and the bank page screen finishes.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link(html)));
        assertTrue(cmb.isFinishing());
    }

    private static String link(String html) {
        // Takes the text between url= and the next quote: a fragment such as url=abc" yields abc.
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    /** Signs the password-free bank-card agreement through the bank page. */
    private void signBankCard() throws Exception {
        // Asks the wallet SDK for the bank-card signing order, then has the bank page complete it.
        Stub.cmbPay((CmbRechargeBody) sdk(l -> wallet().openWithholdCmb(userId, ORG, null, l)));
    }

    /** Registers the rider at the card service and real-names them, as the app's screens do through the SDK. */
    private void realName() throws Exception {
        // Both calls are waited for with data(), so the rider is real-named before the test goes
        // on.
        Stub.register(userId).data();
        Stub.realName(userId, "张三", ID, "", "").data();
    }

    /** Runs action while the wallet gateway answers every call with code (a refusal the stand-in never gives). */
    private static void withGatewayAnswer(String code, Step action) throws Exception {
        // Port 0 lets the system choose a free port, which the gateway URL is then built from.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same refusal body with the given code and an empty body list.
        byte[] reply = ("{\"resultCode\":\"" + code + "\",\"resultMsg\":\"refused\",\"resultCount\":\"0\",\"body\":[]}")
                .getBytes(StandardCharsets.UTF_8);
        gateway.createContext("/", ex -> {
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        gateway.start();
        String real = System.getProperty("belrifen.paygate.url");
        System.setProperty("belrifen.paygate.url", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
        try {
            // Clears old toasts, so the wait below ends on the toast from this action's answer.
            ShadowToast.reset();
            action.run();
            // Waits for the answer to be shown before the real URL is restored, so no later call
            // reaches this gateway.
            await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("belrifen.paygate.url", real);
            gateway.stop(0);
        }
    }

    /**
     * Lets the action passed to withGatewayAnswer throw checked exceptions, which Runnable can't.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** What the WeChat app sends back after a payment: its answer as an intent to the pay entry screen. */
    private static WXPayEntryActivity weChatAnswer(int errCode) throws Exception {
        // A pay answer with the given error code, written into a Bundle the way the WeChat SDK
        // serialises it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "P1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
        // The extras the WeChat SDK reads from an incoming message: token, SDK version, app
        // package, content and checksum.
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        intent.putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT);
        intent.putExtra(ConstantsAPI.APP_PACKAGE, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME);
        intent.putExtra(ConstantsAPI.CONTENT, "weixin://pay");
        intent.putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a("weixin://pay", Build.SDK_INT, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME));
        // The pay entry screen handles the answer on creation and shows the result text read by
        // the caller.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    private static String withholdResult(String query) {
        // A view intent for the withhold result link, limited to this app's package.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://withhold.example:8888/withholdResult" + query));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved through the manifest, so the test also checks that the link's intent filter
        // points at the result screen.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(AccountWithholdResultActivity.class.getName(), target.activityInfo.name);
        // Made explicit with the resolved class before the activity is built from it.
        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        AccountWithholdResultActivity screen = Robolectric.buildActivity(AccountWithholdResultActivity.class, link).setup().get();
        assertEquals("免密签约", text(screen, R.id.include_title_txt));
        return text(screen, R.id.withhold_result_txt);
    }
}
