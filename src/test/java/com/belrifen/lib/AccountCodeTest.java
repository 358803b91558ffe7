/*
 * Drives the AccountCode wallet SDK end to end under Robolectric against a StubServer. Each test
 * signs in a rider with Stub.signIn and calls SDK methods, passing a Reply that captures the
 * callback. Success is asserted through data() and failure through code(). Outcomes are then read
 * back through the SDK itself (balance, records, channels, bound accounts). The Stub helpers do
 * the app-side steps, such as completing payment pages, typing on the PIN dialog and installing
 * WeChat. Tests that point the SDK elsewhere through system properties call Stub.server() again in
 * a finally block.
 */
package com.belrifen.lib;

import static com.belrifen.lib.RidingCodeTest.ID_CARD;
import static com.belrifen.travel.Stub.ORG;
import static com.belrifen.travel.Stub.account;
import static com.belrifen.travel.Stub.cmbPay;
import static com.belrifen.travel.Stub.installWeChat;
import static com.belrifen.travel.Stub.key;
import static com.belrifen.travel.Stub.open;
import static com.belrifen.travel.Stub.pin;
import static com.belrifen.travel.Stub.pinBack;
import static com.belrifen.travel.Stub.records;
import static com.belrifen.travel.Stub.ride;
import static com.belrifen.travel.Stub.tel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.lib.model.body.BalanceDetailBody;
import com.belrifen.lib.model.body.BankDetailBody;
import com.belrifen.lib.model.body.ChannelInfoBody;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.model.body.PaymentOrderBody;
import com.belrifen.lib.model.body.PaymentOrderDetailBody;
import com.belrifen.lib.model.body.PayWayBody;
import com.belrifen.lib.model.body.RefundChannelListBody;
import com.belrifen.lib.model.body.WeiXinRechargeBody;
import com.belrifen.lib.model.info.BalanceDetailInfo;
import com.belrifen.lib.model.vo.BankDetailVo;
import com.belrifen.lib.model.vo.ChannelInfoVo;
import com.belrifen.lib.model.vo.PayWayVo;
import com.belrifen.lib.model.vo.RefundChannelListVo;
import com.belrifen.lib.util.PrefsCache;
import com.belrifen.stub.StubServer;
import com.belrifen.travel.Stub;
import com.belrifen.travel.Stub.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallet SDK (AccountCode) as the app calls it, against the stand-in gateway: account, channels and pay
 * mode, recharges by every channel (the CMB page completing one), rides and their repayment, balance records,
 * refunds, Alipay account, bank cards, withhold agreements, marketing tickets, and the pay-password flows typed
 * on the SDK's own PIN dialog; then its argument, network and server-down answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCodeTest {

    /**
     * The return link passed to the withhold sign flows; the WeChat sign page fetched later must
     * contain it.
     */
    private static final String WITHHOLD_RETURN = "exampleapp://withhold.example:8888/withholdResult";

    private StubServer server;
    private Application app;
    private AccountCode sdk;

    @Before
    public void setUp() throws Exception {
        server = Stub.server();
        app = RuntimeEnvironment.getApplication();
        sdk = AccountCode.getInstance(app);
    }

    // ------------------------------------------------------------------ account, channels, recharge

    @Test
    public void accountOfANewRider() throws Exception {
        String userId = Stub.signIn(tel());
        Reply info = new Reply();
        // getAccountInfo and queryBalance must agree: both report "0.00" for a rider with no
        // recharge, and queryBalance returns the bare text.
        sdk.getAccountInfo(userId, ORG, info);
        AccountInfoBody account = info.data();
        assertEquals("0.00", account.getBalance());
        assertEquals("0", account.getPayConf());
        assertEquals("0", account.getRefundStatus());
        Reply balance = new Reply();
        sdk.queryBalance(userId, ORG, balance);
        assertEquals("0.00", balance.data());
    }

    @Test
    public void payWaysAndChannels() throws Exception {
        String userId = Stub.signIn(tel());
        Reply ways = new Reply();
        sdk.queryPayWay(userId, ORG, ways);
        List<String> ids = new ArrayList<>();
        for (PayWayBody way : ((PayWayVo) ways.data()).getBody()) {
            ids.add(way.getChannelId());
        }
        // The whole list is compared, so the order of the ways counts as well as their ids.
        assertEquals(List.of("1", "2", "6"), ids);

        // Channel "0" starts selected with agentFlg "1" and channel "2" has agentFlg "0", which is
        // why switching the mode to "2" fails just below.
        ChannelInfoBody balance = channel(userId, "0");
        assertEquals("1", balance.getIsSelected());
        assertEquals("1", balance.getAgentFlg());
        assertEquals("0", channel(userId, "2").getAgentFlg());
        Reply mode = new Reply();
        sdk.setPaymentMode(userId, ORG, "2", mode);
        assertEquals("30055", mode.code()); // no WeChat withhold agreement
        try {
            // a success with an empty body list (the stand-in's Alipay unbind answers so): the mode counts as set
            System.setProperty("belrifen.paygate.url", server.url() + "gateway/thirdpay/unbindalipayno?");
            Reply noBody = new Reply();
            sdk.setPaymentMode(userId, ORG, "0", noBody);
            assertEquals("", noBody.data());
        } finally {
            Stub.server();
        }
    }

    @Test
    public void cmbRechargeCompletesOnItsPage() throws Exception {
        String userId = Stub.signIn(tel());
        Reply order = new Reply();
        // Creating the order moves no money. The balance stays 0.00 until cmbPay completes the
        // returned page, and then reads 10.00.
        sdk.rechargeAccountCmb(userId, ORG, "10", null, order);
        CmbRechargeBody cmb = order.data();
        assertEquals("0.00", account(userId).getBalance());
        assertTrue(cmbPay(cmb).contains("支付成功 ￥10.00"));
        assertEquals("10.00", account(userId).getBalance());

        // The one recharge record is tied to the order through pageInfo = orderNo. refundFlag "1",
        // orderStat "2" and channel "6" are what a completed page payment leaves.
        BalanceDetailInfo record = records(userId).getRechargeInfos().get(0);
        assertEquals(cmb.getPageInfo(), record.getOrderNo());
        assertEquals("10.00", record.getTranAmtYuan());
        assertEquals("1", record.getRefundFlag());
        assertEquals("2", record.getOrderStat());
        assertEquals("6", record.getPayChannel());
    }

    @Test
    public void alipayAndWechatRechargeOrders() throws Exception {
        String userId = Stub.signIn(tel());
        Reply alipay = new Reply();
        sdk.rechargeAccount(userId, ORG, "5", alipay);
        // The Alipay order string is URL-encoded; decoding it lets the test find the amount,
        // written with two decimals ("5" gives "5.00").
        String orderInfo = URLDecoder.decode((String) alipay.data(), "UTF-8");
        assertTrue(orderInfo, orderInfo.contains("\"total_amount\":\"5.00\""));

        Reply wechat = new Reply();
        sdk.rechargeAccountWeiXin(userId, ORG, "5", wechat);
        WeiXinRechargeBody pay = wechat.data();
        assertEquals("Sign=WXPay", pay.getPackageValue());
        assertFalse(pay.getPrepayid().isEmpty());
        assertFalse(pay.getSign().isEmpty());

        // The H5 variant checks for the WeChat app first, while the in-app recharge above did not
        // need it.
        Reply h5 = new Reply();
        sdk.rechargeAccountWeiXinH5(userId, ORG, "5", h5);
        assertEquals("00025", h5.code()); // WeChat not installed
        installWeChat();
        h5 = new Reply();
        sdk.rechargeAccountWeiXinH5(userId, ORG, "5", h5);
        assertTrue(((String) h5.data()).startsWith(server.url() + "wx/h5pay?prepay_id="));

        assertEquals("0.00", account(userId).getBalance()); // paid only in the payment apps
        BalanceDetailBody records = records(userId);
        // Four recharge calls but three records, because the H5 call refused for a missing app
        // created no order. None is paid, so the first shows orderStat "1".
        assertEquals("3", records.getTotal());
        assertEquals("1", records.getRechargeInfos().get(0).getOrderStat());
    }

    // ------------------------------------------------------------------ rides, refunds

    @Test
    public void ridesListDetailAndRepay() throws Exception {
        String userId = Stub.signIn(tel());
        // addRide creates an unpaid 2.00 ride straight on the server; its last argument matches
        // the tranStat "1" asserted below.
        String tranSno = server.addRide(userId, ORG, "2.00", "1");
        Reply list = new Reply();
        sdk.getTransactionList(userId, ORG, "1", "10", null, null, null, list);
        PaymentOrderBody rides = list.data();
        assertEquals("1", rides.getTotal());
        assertEquals(tranSno, rides.getTranInfos().get(0).getTranSno());
        PaymentOrderDetailBody ride = ride(userId, tranSno);
        assertEquals("2.00", ride.getTranAmtYuan());
        assertEquals("1", ride.getTranStat());

        Reply alipay = new Reply();
        // Each repay method only builds a payment order for the ride's 2.00. The ride stays unpaid
        // until cmbPay completes a page, after which it shows state "2" and channel "6", and a
        // further repay is refused.
        sdk.againPayment(userId, tranSno, alipay);
        assertTrue(URLDecoder.decode((String) alipay.data(), "UTF-8").contains("\"total_amount\":\"2.00\""));
        Reply wechat = new Reply();
        sdk.againPaymentWeiXin(userId, tranSno, wechat);
        assertFalse(((WeiXinRechargeBody) wechat.data()).getPrepayid().isEmpty());
        installWeChat();
        Reply h5 = new Reply();
        sdk.againPaymentWeiXinH5(userId, tranSno, h5);
        assertTrue(((String) h5.data()).startsWith(server.url() + "wx/h5pay?prepay_id="));
        Reply cmb = new Reply();
        sdk.againPaymentCmb(userId, tranSno, null, cmb);
        assertTrue(cmbPay(cmb.data()).contains("支付成功 ￥2.00"));
        assertEquals("2", ride(userId, tranSno).getTranStat());
        assertEquals("6", ride(userId, tranSno).getPayChannel());
        Reply paid = new Reply();
        sdk.againPayment(userId, tranSno, paid);
        assertEquals("30282", paid.code()); // nothing left to pay
    }

    @Test
    public void refundChannelsApplyAndRecall() throws Exception {
        String userId = Stub.signIn(tel());
        // The top-up gives the refund below 10.00 to return.
        Stub.topUp(userId, "10");
        Reply channels = new Reply();
        sdk.getRefundChannelList(userId, ORG, channels);
        RefundChannelListBody back = ((RefundChannelListVo) channels.data()).getBody().get(0);
        assertEquals("6", back.getChannelId());

        Reply refund = new Reply();
        // The refund empties the balance at once and marks both the account (refundStatus "1") and
        // the recharge record (refundFlag "2"). The recall restores 10.00 and status "0", and
        // leaves the record at orderStat "4".
        sdk.refundAccount(userId, ORG, "6", refund);
        assertEquals("", refund.data());
        AccountInfoBody account = account(userId);
        assertEquals("0.00", account.getBalance());
        assertEquals("1", account.getRefundStatus());
        BalanceDetailInfo record = records(userId).getRechargeInfos().get(0);
        assertEquals("2", record.getRefundFlag());
        assertEquals("10.00", record.getTranAmtYuan());

        Reply recall = new Reply();
        sdk.refundRecallAccount(userId, ORG, recall);
        assertEquals("", recall.data());
        account = account(userId);
        assertEquals("10.00", account.getBalance());
        assertEquals("0", account.getRefundStatus());
        assertEquals("4", records(userId).getRechargeInfos().get(0).getOrderStat());
    }

    // ------------------------------------------------------------------ Alipay account, bank cards

    @Test
    public void alipayAccountBindFindUnbind() throws Exception {
        String userId = Stub.signIn(tel());
        // The same error code before binding and after unbinding shows that unbinding returns the
        // account to where it started.
        assertEquals("30283", alipayAccount(userId).code());
        Reply bind = new Reply();
        sdk.bindAlipayNo(userId, ORG, "rider@example.com", bind);
        assertEquals("", bind.data());
        assertEquals("rider@example.com", alipayAccount(userId).data());
        Reply unbind = new Reply();
        sdk.unbindAlipayNo(userId, ORG, unbind);
        assertEquals("", unbind.data());
        assertEquals("30283", alipayAccount(userId).code());
    }

    @Test
    public void bankCardBindAndList() throws Exception {
        String userId = Stub.signIn(tel());
        // Listing cards fails with an error code until one is bound.
        assertEquals("30285", banks(userId).code());
        Reply bind = new Reply();
        sdk.bindBankCard(userId, ORG, "张三", "13800138000", ID_CARD, "6225880212345678", "招商银行深圳分行", "深圳", bind);
        assertEquals("", bind.data());
        BankDetailBody card = ((BankDetailVo) banks(userId).data()).getBody().get(0);
        assertEquals("6225880212345678", card.getBankNo());
        assertEquals("招商银行深圳分行", card.getBankBranchName());
        // The bank name is asserted even though only the branch name was passed in, so it comes
        // from the server.
        assertEquals("招商银行", card.getBankName());
        assertEquals("深圳", card.getBankPlace());
        assertEquals("13800138000", card.getMobile());
        Reply again = new Reply();
        sdk.bindBankCard(userId, ORG, "张三", "13800138000", ID_CARD, "6225880212345678", "招商银行深圳分行", "深圳", again);
        assertEquals("30284", again.code()); // already bound
    }

    // ------------------------------------------------------------------ withhold agreements

    @Test
    public void cmbWithholdSignedOnItsPageThenPayModeThenUnsigned() throws Exception {
        String userId = Stub.signIn(tel());
        Reply sign = new Reply();
        // openWithholdCmb returns a page for cmbPay to complete. Only after that does channel "6"
        // show an agreement (agentFlg "1").
        sdk.openWithholdCmb(userId, ORG, null, sign);
        assertTrue(cmbPay(sign.data()).contains("签约成功"));
        assertEquals("1", channel(userId, "6").getAgentFlg());

        // CARD_ISSUING_INFO is seeded with a marker to see whether a pay-mode change clears it.
        // The second call with the same mode shows it is cleared only on an actual change.
        PrefsCache.put("CARD_ISSUING_INFO", "CARD", app);
        Reply mode = new Reply();
        sdk.setPaymentMode(userId, ORG, "6", mode);
        assertEquals("", mode.data());
        assertEquals("", PrefsCache.get("CARD_ISSUING_INFO", "", app)); // pay mode changed: card info void
        assertEquals("1", channel(userId, "6").getIsSelected());
        assertEquals("6", account(userId).getPayConf());
        PrefsCache.put("CARD_ISSUING_INFO", "CARD", app);
        Reply same = new Reply();
        sdk.setPaymentMode(userId, ORG, "6", same);
        assertEquals("", same.data());
        assertEquals("CARD", PrefsCache.get("CARD_ISSUING_INFO", "", app)); // unchanged: card info kept

        Reply unsign = new Reply();
        // Unsigning also clears the card info and drops the agreement, and channel "0" becomes the
        // selected mode again.
        sdk.closeWithhold(userId, ORG, unsign);
        assertEquals("", unsign.data());
        assertEquals("", PrefsCache.get("CARD_ISSUING_INFO", "", app));
        assertEquals("0", channel(userId, "6").getAgentFlg());
        assertEquals("1", channel(userId, "0").getIsSelected());
    }

    @Test
    public void alipayAndWechatWithhold() throws Exception {
        String userId = Stub.signIn(tel());
        Reply noAlipay = new Reply();
        sdk.openWithhold(userId, ORG, WITHHOLD_RETURN, noAlipay);
        assertEquals("00008", noAlipay.code());
        // installAlipay registers a handler for alipays: links, after which the same call
        // succeeds.
        installAlipay();
        Reply alipay = new Reply();
        sdk.openWithhold(userId, ORG, WITHHOLD_RETURN, alipay);
        assertEquals("", alipay.data());
        // The SDK starts the Alipay app itself through an alipays: intent, which Robolectric
        // records instead of launching.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("alipays", opened.getData().getScheme());
        assertTrue(opened.getDataString().contains("sign_params="));
        // Closing the Alipay agreement clears the seeded card info, just as closeWithhold does for
        // the page-signed one.
        PrefsCache.put("CARD_ISSUING_INFO", "CARD", app);
        Reply alipayOff = new Reply();
        sdk.closeWithholdAlipay(userId, ORG, alipayOff);
        assertEquals("", alipayOff.data());
        assertEquals("", PrefsCache.get("CARD_ISSUING_INFO", "", app));

        Reply noWechat = new Reply();
        sdk.openWithholdWeiXin(userId, ORG, null, noWechat);
        assertEquals("00025", noWechat.code());
        installWeChat();
        Reply wechat = new Reply();
        sdk.openWithholdWeiXin(userId, ORG, null, wechat);
        // Without a return link the sign URL points at the server's sign page. With one, fetching
        // that page through Stub.http shows the link inside it.
        assertTrue(((String) wechat.data()).startsWith(server.url() + "wx/sign/S"));
        Reply wechatBack = new Reply();
        sdk.openWithholdWeiXin(userId, ORG, WITHHOLD_RETURN, wechatBack);
        assertTrue(Stub.http(wechatBack.data(), null).contains(WITHHOLD_RETURN)); // the sign page leads back there
        Reply h5 = new Reply();
        sdk.openWithholdWeiXinH5(userId, ORG, h5);
        assertTrue(((String) h5.data()).startsWith(server.url() + "wx/sign/S")); // redirect_url of the sign page
        Reply wechatOff = new Reply();
        sdk.closeWithholdWeiXin(userId, ORG, wechatOff);
        assertEquals("", wechatOff.data());
    }

    @Test
    public void marketingTicketBuys() throws Exception {
        String userId = Stub.signIn(tel());
        Reply alipay = new Reply();
        sdk.buyMarketingTicket(userId, ORG, "T1001", "3", alipay);
        String orderInfo = URLDecoder.decode((String) alipay.data(), "UTF-8");
        assertTrue(orderInfo, orderInfo.contains("\"total_amount\":\"3.00\""));
        assertTrue(orderInfo.contains("营销票购买"));

        Reply h5 = new Reply();
        sdk.buyMarketingTicketWeiXinH5(userId, ORG, "T1002", "3", h5);
        assertEquals("00025", h5.code());
        installWeChat();
        h5 = new Reply();
        sdk.buyMarketingTicketWeiXinH5(userId, ORG, "T1002", "3", h5);
        assertTrue(((String) h5.data()).startsWith(server.url() + "wx/h5pay?prepay_id="));

        Reply cmb = new Reply();
        sdk.buyMarketingTicketCmb(userId, ORG, "T1003", "3", null, cmb);
        CmbRechargeBody page = cmb.data();
        assertTrue(cmbPay(page).contains("支付成功 ￥3.00"));
        // The completed page reports both the payment and the finished order.
        assertTrue(cmbPay(page).contains("订单已完成"));
        assertEquals("0.00", account(userId).getBalance()); // a ticket is not balance
    }

    // ------------------------------------------------------------------ pay password (the SDK's PIN dialog)

    @Test
    public void forgetThenModifyPayPassword() throws Exception {
        // realNamedRider gives a rider with a registered id card, which the forget flow compares
        // with the one passed in.
        String userId = RidingCodeTest.realNamedRider();
        Activity activity = open(Activity.class);
        Reply wrongId = new Reply();
        sdk.forgetPayPassword(userId, "110105194912310021", key(), activity, wrongId);
        assertEquals("30259", wrongId.code()); // not the real-name id card

        Reply forget = new Reply();
        sdk.forgetPayPassword(userId, ID_CARD, key(), activity, forget);
        // pin types on the SDK's dialog showing that prompt. "1239X456" enters 1, 2, 3, 9, deletes
        // the 9 and adds 4, 5, 6, giving 123456, which the confirm step repeats.
        pin("请输入新支付密码", "1239X456"); // X: the delete key
        pin("请再次输入密码", "123456");
        assertEquals("", forget.data());

        Reply modify = new Reply();
        // modify asks three prompts in order: old, new and confirm.
        sdk.modifyPayPassword(userId, key(), activity, modify);
        pin("请输入原支付密码", "123456");
        pin("请输入新支付密码", "654321");
        pin("请再次输入密码", "654321");
        assertEquals("", modify.data());

        Reply oldPin = new Reply();
        // 123456 is no longer the current password after the change to 654321, so the first step
        // rejects it.
        sdk.modifyPayPassword(userId, key(), activity, oldPin);
        pin("请输入原支付密码", "123456");
        assertEquals("30264", oldPin.code()); // wrong pay password
        Reply cancel = new Reply();
        sdk.modifyPayPassword(userId, key(), activity, cancel);
        pin("请输入原支付密码", "654321");
        // pinBack presses back on that prompt. Backing out at any step of either flow gives the
        // same code, as the next test also checks.
        pinBack("请输入新支付密码");
        assertEquals("00021", cancel.code());
    }

    @Test
    public void payPasswordCancelAndMismatch() throws Exception {
        String userId = RidingCodeTest.realNamedRider();
        Activity activity = open(Activity.class);
        Reply noPin = new Reply();
        sdk.modifyPayPassword(userId, key(), activity, noPin);
        pin("请输入原支付密码", "123456");
        assertEquals("30266", noPin.code()); // no pay password set yet

        Reply cancel = new Reply();
        sdk.modifyPayPassword(userId, key(), activity, cancel);
        pinBack("请输入原支付密码");
        assertEquals("00021", cancel.code());
        Reply forgetCancel = new Reply();
        sdk.forgetPayPassword(userId, ID_CARD, key(), activity, forgetCancel);
        pin("请输入新支付密码", "111111");
        pinBack("请再次输入密码");
        assertEquals("00021", forgetCancel.code());

        Reply mismatch = new Reply();
        sdk.forgetPayPassword(userId, ID_CARD, key(), activity, mismatch);
        pin("请输入新支付密码", "111111");
        // A confirmation that differs fails the flow and leaves no password set, which the modify
        // call that follows shows.
        pin("请再次输入密码", "222222");
        assertEquals("00022", mismatch.code());
        Reply stillNone = new Reply();
        sdk.modifyPayPassword(userId, key(), activity, stillNone);
        pin("请输入原支付密码", "111111");
        assertEquals("30266", stillNone.code());
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void argumentChecks() throws Exception {
        Activity activity = open(Activity.class);
        List<Reply> replies = new ArrayList<>();
        // Nine calls each get one empty or null argument: user id, amount, mode, paging argument,
        // bank place, ticket amount, activity, id card and the first getTcardList argument. All
        // must fail with the same code, and no dialog may be shown.
        for (int i = 0; i < 9; i++) {
            replies.add(new Reply());
        }
        sdk.getAccountInfo("", ORG, replies.get(0));
        sdk.rechargeAccountCmb("1", ORG, "", null, replies.get(1));
        sdk.setPaymentMode("1", ORG, null, replies.get(2));
        sdk.getTransactionList("1", ORG, null, "10", null, null, null, replies.get(3));
        sdk.bindBankCard("1", ORG, "张三", "13800138000", ID_CARD, "6225880212345678", "招商银行", null, replies.get(4));
        sdk.buyMarketingTicket("1", ORG, "T1", "", replies.get(5));
        sdk.modifyPayPassword("1", key(), null, replies.get(6));
        sdk.forgetPayPassword("1", "", key(), activity, replies.get(7));
        sdk.getTcardList(null, "1", replies.get(8));
        for (Reply r : replies) {
            assertEquals("00011", r.code());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNetwork() throws Exception {
        // With no connection every call fails with one code, and modifyPayPassword shows no PIN
        // dialog.
        Stub.offline();
        Reply info = new Reply();
        sdk.getAccountInfo("1", ORG, info);
        assertEquals("00001", info.code());
        Reply recharge = new Reply();
        sdk.rechargeAccountCmb("1", ORG, "10", null, recharge);
        assertEquals("00001", recharge.code());
        Reply pin = new Reply();
        sdk.modifyPayPassword("1", key(), open(Activity.class), pin);
        assertEquals("00001", pin.code());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverDown() throws Exception {
        String userId = Stub.signIn(tel());
        try {
            // A refused connection and a 404 both give the same code that the failed sign-page
            // fetch gives at the end.
            System.setProperty("belrifen.paygate.url", "http://127.0.0.1:1/"); // nothing listens there
            Reply refused = new Reply();
            sdk.getAccountInfo(userId, ORG, refused);
            assertEquals("00002", refused.code());
            System.setProperty("belrifen.paygate.url", server.url() + "nowhere/"); // answers 404
            Reply notFound = new Reply();
            sdk.rechargeAccountCmb(userId, ORG, "10", null, notFound);
            assertEquals("00002", notFound.code());
            // getTcardList uses its own base URL property, so it is redirected separately.
            System.setProperty("belrifen.cy.url", "http://127.0.0.1:1/");
            Reply cards = new Reply();
            sdk.getTcardList(userId, "1", cards);
            assertEquals("00002", cards.code());
            // The gateway URL is pointed back at the server before the sign-page case, so only the
            // page fetch fails there.
            System.setProperty("belrifen.paygate.url", server.url());
            installWeChat();
            StubServer.signPageDown = true; // the WeChat H5 sign page the gateway hands out answers 404
            Reply h5 = new Reply();
            sdk.openWithholdWeiXinH5(userId, ORG, h5);
            assertEquals("00002", h5.code());
        } finally {
            // Reset even if an assertion fails, so the sign page answers again afterwards.
            StubServer.signPageDown = false;
            Stub.server();
        }
    }

    // ------------------------------------------------------------------ helpers

    private ChannelInfoBody channel(String userId, String channelId) throws Exception {
        // Finds one channel by id in getChannelInfo's list. A missing id fails the test instead of
        // returning null.
        Reply r = new Reply();
        sdk.getChannelInfo(userId, ORG, r);
        for (ChannelInfoBody body : ((ChannelInfoVo) r.data()).getBody()) {
            if (channelId.equals(body.getChannelId())) {
                return body;
            }
        }
        throw new AssertionError("no channel " + channelId);
    }

    /**
     * Returns the Reply itself so that callers can assert either data() or code().
     */
    private Reply alipayAccount(String userId) {
        Reply r = new Reply();
        sdk.getAlipayInfo(userId, ORG, r);
        return r;
    }

    private Reply banks(String userId) {
        Reply r = new Reply();
        sdk.getBindBankCardList(userId, ORG, r);
        return r;
    }

    /** An app that opens alipays: links, as the Alipay app does. */
    private void installAlipay() {
        // Registers an activity with an ACTION_VIEW filter for the alipays scheme in the DEFAULT
        // and BROWSABLE categories, so intent resolution finds a handler.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Scheme");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("alipays");
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception, which is rethrown here as a
            // test failure.
            throw new AssertionError(e);
        }
    }
}
