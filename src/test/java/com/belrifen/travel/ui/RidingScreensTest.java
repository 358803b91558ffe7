/*
 * Tests the riding screens in Robolectric against StubServer, which setUp readies before each
 * test. A rider is made either through the login screen (loginRider) or straight on the server and
 * in the app's prefs (Stub.signIn). Cards, real-name data, money and rides are then put in place
 * through their own screens, the SDK or the server. The main screen reads that state when it
 * starts or resumes, so the tests pause and resume its ActivityController to make a change show.
 * The serve fragment's timer is driven without waiting a real minute: its private handler and
 * timer are reached by reflection, and the SDK's cached QR_RIDING_DATE is moved back.
 */
package com.belrifen.travel.ui;

import static com.belrifen.travel.Stub.ORG;
import static com.belrifen.travel.Stub.await;
import static com.belrifen.travel.Stub.click;
import static com.belrifen.travel.Stub.clickRow;
import static com.belrifen.travel.Stub.next;
import static com.belrifen.travel.Stub.open;
import static com.belrifen.travel.Stub.registered;
import static com.belrifen.travel.Stub.tap;
import static com.belrifen.travel.Stub.tel;
import static com.belrifen.travel.Stub.text;
import static com.belrifen.travel.Stub.topUp;
import static com.belrifen.travel.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrifen.lib.util.PrefsCache;
import com.belrifen.stub.StubServer;
import com.belrifen.travel.R;
import com.belrifen.travel.Stub;
import com.belrifen.travel.cardpager.CardPagerAdapter;
import com.belrifen.travel.services.NetWorkService;
import com.belrifen.travel.ui.activity.MainActivity;
import com.belrifen.travel.ui.activity.account.AccountBalanceDetailActivity;
import com.belrifen.travel.ui.activity.account.AccountBalanceRechargeActivity;
import com.belrifen.travel.ui.activity.account.AccountBalanceWithdrawActivity;
import com.belrifen.travel.ui.activity.account.AccountChannelOpenActivity;
import com.belrifen.travel.ui.activity.account.AccountPaymentOrderActivity;
import com.belrifen.travel.ui.activity.account.AccountPaymentOrderDetailActivity;
import com.belrifen.travel.ui.activity.personal.PersonalRealNameActivity;
import com.belrifen.travel.ui.activity.personal.PersonalTcardDetailActivity;
import com.belrifen.travel.ui.activity.riding.TcardAddListActivity;
import com.belrifen.travel.ui.activity.riding.TcardListActivity;
import com.belrifen.travel.ui.activity.riding.TcardOpenActivity;
import com.belrifen.travel.ui.activity.user.UserLoginActivity;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.widget.LoadingDialog;
import com.belrifen.travel.widget.RefreshLayout;
import com.belrifen.travel.widget.dialog.BigQrCodeDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The riding screens: the serve tab's riding code and the states that keep it back, the transit cards
 * (list, add, open, detail with its records) and real-name verification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RidingScreensTest {

    /**
     * Kept so a test can add rides, point the app back at it after using another URL, and lock on
     * it around the detail screen's tab switches.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with the app using the server and with the
        // debounce and SDK singletons cleared.
        server = Stub.server();
    }

    @Test
    public void readyRiderSeesTheRidingCodeAndItsBigView() throws Exception {
        // The code shows only when all of these hold: the rider has logged in through the screen
        // (which registers the code user), has an opened card, is real-named and has money. Each
        // of the next four calls provides one of them.
        String userId = loginRider();
        openCard(ORG);
        realName();
        topUp(userId, "10");

        MainActivity main = open(MainActivity.class);
        ImageView qr = main.findViewById(R.id.riding_code_img);
        // qrBitmap stays null until a 400-pixel-wide bitmap is set, so this waits for a drawn code
        // rather than any image in the view.
        await(() -> qrBitmap(qr) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.riding_code_show_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.riding_code_open_ll).getVisibility());
        assertEquals("卡片余额", text(main, R.id.riding_code_pay_mode_tv));
        String code = decode(qrBitmap(qr));
        // The decoded code is expected to be 728 characters long and to contain the org code of
        // the card it was made for.
        assertEquals(728, code.length());
        assertTrue(code, code.contains(ORG));

        tap(main, R.id.riding_code_img);
        // ShadowDialog reports the dialog that the tap on the image showed.
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big instanceof BigQrCodeDialog && big.isShowing());
        // Showing the big code raises the window's brightness to full. A key the dialog ignores
        // must leave both the dialog and the brightness unchanged.
        assertEquals(1.0f, main.getWindow().getAttributes().screenBrightness, 0);
        big.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // a key that does not close it
        assertTrue(big.isShowing());
        assertEquals(1.0f, main.getWindow().getAttributes().screenBrightness, 0);
        click(big.findViewById(R.id.riding_big_code_siv));
        assertFalse(big.isShowing());
        // A negative value is the window's "no override" brightness, so closing the dialog hands
        // brightness back to the system.
        assertTrue(main.getWindow().getAttributes().screenBrightness < 0);

        // the 60 s poll runs on a real-time java.util.Timer: a minute passes for the SDK, and the timer's tick draws a new code
        Object serve = main.getSupportFragmentManager().getFragments().get(0);
        // The serve tab is the fragment manager's first fragment. Its timer field is set only
        // while codes are being polled.
        assertTrue(field(serve, "pollTimer") != null);
        // Without this, the SDK's 3 s gate would reject the tick below as too fast.
        minuteLater();
        Bitmap first = qrBitmap(qr);
        ((Handler) field(serve, "handler")).sendEmptyMessage(1);
        // The bitmap is compared by identity, so the wait ends only when a new bitmap object is
        // set. The decoded text must then differ from the first code.
        await(() -> qrBitmap(qr) != null && qrBitmap(qr) != first);
        assertFalse(code.equals(decode(qrBitmap(qr))));
        ((Handler) field(serve, "handler")).sendEmptyMessage(1); // a tick within 3 s is too fast: a manual refresh brings the code back
        TextView button = main.findViewById(R.id.riding_code_open_btn);
        // The second tick comes within 3 s of the first, so the SDK refuses it. The button then
        // offers a manual refresh and the tip explains why.
        await(() -> "立即刷新".contentEquals(button.getText()));
        assertEquals("刷新频率过快，请手动刷新二维码", text(main, R.id.riding_code_exception_tip));
        minuteLater();
        // Another minute is moved first so the manual refresh passes the gate. It draws a code and
        // starts the timer again.
        tap(main, R.id.riding_code_open_btn);
        await(() -> qrBitmap(qr) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.riding_code_show_ll).getVisibility());
        assertTrue(field(serve, "pollTimer") != null);

        // the SDK's codes for this card info are used up: while the tick fetches new card info, the image shows no code
        minuteLater();
        // A count of zero in the SDK's cache marks this card info's codes as used up, and the next
        // tick then fetches new card info.
        PrefsCache.put("PRODUCE_QR_COUNT", 0, RuntimeEnvironment.getApplication());
        Stub.later(600);
        Handler handler = (Handler) field(serve, "handler");
        // dispatchMessage runs the tick on this thread at once, so the empty image can be checked
        // before the card info request answers.
        handler.dispatchMessage(handler.obtainMessage(1));
        assertTrue(qr.isShown() && qrBitmap(qr) == null);
        // Tapping the empty image must not open the big code dialog.
        qr.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof BigQrCodeDialog && ShadowDialog.getLatestDialog().isShowing());
        await(() -> qrBitmap(qr) != null);

        tap(main, R.id.main_mine_lay); // the serve tab shows again after another tab
        // The gate is moved again so the code drawn when the serve tab shows is not refused.
        minuteLater();
        tap(main, R.id.main_serve_lay);
        await(() -> qrBitmap(main.findViewById(R.id.riding_code_img)) != null);
    }

    @Test
    public void serveTabButtonLeadsToWhatTheRiderLacks() throws Exception {
        // signIn writes the token into the prefs without the login screen, so the code user is not
        // registered yet and the serve tab tries to register it.
        String userId = Stub.signIn(tel());
        System.setProperty("belrifen.app.url", "http://127.0.0.1:1/"); // nothing listens there: registering the code user fails
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView button = main.findViewById(R.id.riding_code_open_btn);
        TextView tip = main.findViewById(R.id.riding_code_exception_tip);

        await(() -> "立即刷新".contentEquals(button.getText())); // 00002: network
        assertEquals("当前网络异常，请手动刷新二维码", tip.getText().toString());
        // A failed request must not leave a loading dialog on screen.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        // This points the app back at the server, so the refresh tap can register the code user.
        server.useForApp();
        tap(main, R.id.riding_code_open_btn);

        await(() -> "立即领卡".contentEquals(button.getText())); // 20000: no card
        assertEquals("没有可用卡片，请领卡后使用", tip.getText().toString());
        // startedBy taps the button and takes the screen it started, so each state's button is
        // checked by where it leads.
        assertEquals(TcardAddListActivity.class.getName(), startedBy(main, R.id.riding_code_open_btn));
        // The card is opened while the main screen is paused, and resuming it reruns the code
        // check, which now finds the card.
        controller.pause();
        openCard(ORG);
        controller.resume();

        await(() -> "立即实名".contentEquals(button.getText())); // 30013: not real-named
        tap(main, R.id.riding_code_open_btn);
        // The main screen is paused before the real-name screen is built so the later resume
        // triggers the next check.
        controller.pause();
        PersonalRealNameActivity realName = next(main, PersonalRealNameActivity.class);
        type(realName, R.id.real_name_name_et, "张三");
        type(realName, R.id.real_name_id_et, "110105194912310021"); // wrong check digit
        tap(realName, R.id.real_name_btn);
        // The toast shows and the screen stays open, because the server rejects the bad ID.
        assertEquals("传入参数不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(realName.isFinishing());
        // These are the same fields with an ID the server accepts. Success finishes the screen and
        // saves the real-name flag and name in the prefs.
        fillRealName(realName);
        await(realName::isFinishing);
        assertEquals("1", PrefsHelper.get("LOGIN_IS_REAL_NAME", ""));
        assertEquals("张三", PrefsHelper.get("LOGIN_REAL_NAME", ""));
        controller.resume();

        await(() -> "立即充值/开通免密".contentEquals(button.getText())); // 30054: no money
        assertEquals("账户余额不足，请充值后使用", tip.getText().toString());
        assertEquals(AccountChannelOpenActivity.class.getName(), startedBy(main, R.id.riding_code_open_btn));
        server.addRide(userId, ORG, "2.00", "1"); // a gate left a ride unpaid
        // Pause and resume reloads the state, which now finds the unpaid ride ahead of the empty
        // balance.
        controller.pause().resume();

        await(() -> "立即支付".contentEquals(button.getText())); // 30052: unpaid ride
        assertEquals(AccountPaymentOrderActivity.class.getName(), startedBy(main, R.id.riding_code_open_btn));
        // the title's record button and the pay-mode tab lead to the rides and the payment channels
        assertEquals(AccountPaymentOrderActivity.class.getName(), startedBy(main, R.id.include_title_next));
        assertEquals(AccountChannelOpenActivity.class.getName(), startedBy(main, R.id.riding_code_pay_mode_tab_ll));
    }

    @Test
    public void mineTabAddsAndOpensACardThenShowsIt() throws Exception {
        Stub.signIn(tel());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The mine tab loads the rider's cards into the pager and sets the count text.
        tap(main, R.id.main_mine_lay);
        ViewPager pager = main.findViewById(R.id.mine_tcard_vp);
        TextView count = main.findViewById(R.id.mine_tcard_num);
        // The count text has no numbers while the rider holds no card.
        await(() -> pager.getAdapter() != null && "交通卡".contentEquals(count.getText()));
        assertEquals(1, pager.getAdapter().getCount()); // only the "add a card" page
        // page returns the adapter's view for position 0, here the add page's view.
        click(page(pager, 0).findViewById(R.id.vp_tcard_no_ll));

        controller.pause();
        TcardAddListActivity addList = next(main, TcardAddListActivity.class);
        ListView offered = addList.findViewById(R.id.tcard_add_lv);
        await(() -> offered.getAdapter() != null);
        // The server offers three cards to a rider who has none.
        assertEquals(3, offered.getAdapter().getCount());
        clickRow(offered, 0);
        TcardOpenActivity open = next(addList, TcardOpenActivity.class);
        assertEquals("城市交通卡", text(open, R.id.tcard_open_name_tv));
        tap(open, R.id.tcard_open_btn);
        await(open::isFinishing);
        // The success toast ends with the new card number, which starts with the org code. cardNo
        // keeps only the text after the fixed prefix.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("开通成功，卡号：" + ORG));
        String cardNo = toast.substring("开通成功，卡号：".length());
        controller.resume();

        // The count text shows the shown card's position and the number of cards, here 1 of 1. The
        // pager then has two pages: the card and the add page.
        await(() -> "交通卡（1/1）".contentEquals(count.getText()));
        assertEquals(2, pager.getAdapter().getCount());
        View card = page(pager, 0);
        assertEquals("城市交通卡", text(card, R.id.vp_tcard_name_tv));
        assertEquals("No." + cardNo, text(card, R.id.vp_tcard_no_tv));
        click(card.findViewById(R.id.vp_tcard_rl));
        // Stub.started only peeks, so the detail intent is popped next. Otherwise the next
        // startedBy would take it instead of the recharge screen.
        Intent detail = Stub.started(main);
        assertEquals(PersonalTcardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(cardNo, detail.getStringExtra("TcardNo"));
        assertEquals(ORG, detail.getStringExtra("OrgCode"));
        shadowOf(main).getNextStartedActivity();
        assertEquals(AccountBalanceRechargeActivity.class.getName(), startedBy(main, card, R.id.vp_tcard_recharge_tv));
        assertEquals(AccountBalanceWithdrawActivity.class.getName(), startedBy(main, card, R.id.vp_tcard_withdraw_tv));

        openCard("04972451"); // a second card, in the riding city
        PrefsHelper.put("RIDING_CITY_CODE", "04972451");
        // With the riding city set to the second card, the reload shows that card: position 2 of
        // 2.
        controller.pause().resume();
        await(() -> "交通卡（2/2）".contentEquals(count.getText()));
        PrefsHelper.put("RIDING_CITY_CODE", "12345678"); // no card of the riding city: the first card
        controller.pause().resume();
        await(() -> "交通卡（1/2）".contentEquals(count.getText()));
        // Falling back puts the pager on its first page.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void cardListPicksTheRidingCityAndLeadsToAddingAndDetails() throws Exception {
        Stub.signIn(tel());
        openCard(ORG);
        openCard("04972451");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView city = main.findViewById(R.id.riding_code_city_txt);
        // Before any choice, the first card counts as the riding city.
        await(() -> "城市交通卡".contentEquals(city.getText())); // the first card is the riding city at first
        tap(main, R.id.riding_code_city_ll);
        controller.pause();
        TcardListActivity choose = next(main, TcardListActivity.class);
        ListView cards = choose.findViewById(R.id.tcard_lv);
        // Both opened cards are listed. The row is built straight from the adapter to read its
        // name.
        await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
        View row = cards.getAdapter().getView(1, null, cards);
        assertEquals("通化县交通卡", text(row, R.id.tcard_name_tv));
        // Choosing a row saves its org code as the riding city and finishes the list. Resuming the
        // main screen then shows the new city's card name.
        clickRow(cards, 1);
        assertTrue(choose.isFinishing());
        assertEquals("04972451", PrefsHelper.get("RIDING_CITY_CODE", ""));
        controller.resume();
        await(() -> "通化县交通卡".contentEquals(city.getText()));

        tap(main, R.id.main_mine_lay);
        // The mine tab's card row opens the same list screen.
        tap(main, R.id.mine_tcard_ll);
        TcardListActivity mine = next(main, TcardListActivity.class);
        ListView mineCards = mine.findViewById(R.id.tcard_lv);
        await(() -> mineCards.getAdapter() != null && mineCards.getAdapter().getCount() == 2);
        // The old value is kept to be put back once the failed load has been seen.
        String cy = System.getProperty("belrifen.cy.url");
        System.setProperty("belrifen.cy.url", "http://127.0.0.1:1/"); // nothing listens there
        tap(mine, R.id.include_title_next);
        // The add list is built from the taken intent with its own controller so it can be paused
        // and resumed. next would give only the activity.
        ActivityController<TcardAddListActivity> adding =
                Robolectric.buildActivity(TcardAddListActivity.class, Stub.take(mine)).setup();
        TcardAddListActivity addList = adding.get();
        View none = addList.findViewById(R.id.include_no_data_ll);
        await(() -> none.getVisibility() == View.VISIBLE); // a failed load shows the no-data view
        System.setProperty("belrifen.cy.url", cy);
        adding.pause().resume(); // a later load shows the cards
        ListView offered = addList.findViewById(R.id.tcard_add_lv);
        await(() -> offered.getAdapter() != null);
        // One of the three offered cards is left, since two are already opened.
        assertEquals(1, offered.getAdapter().getCount()); // the one card not opened yet
        assertEquals(View.VISIBLE, offered.getVisibility());
        assertEquals(View.GONE, none.getVisibility());
        // The back button in the title finishes the add list.
        tap(addList, R.id.include_title_back);
        assertTrue(addList.isFinishing());
        // A row on the mine list opens the card's detail with its name as an extra.
        clickRow(mineCards, 0);
        Intent detail = Stub.started(mine);
        assertEquals(PersonalTcardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("城市交通卡", detail.getStringExtra("TcardName"));
    }

    @Test
    public void recordsShowTheRidesAndRechargesOfTheCard() throws Exception {
        String userId = Stub.signIn(tel());
        openCard(ORG);
        topUp(userId, "10");
        // Ten free rides are added first, so the detail's first page holds only ten rows.
        for (int i = 0; i < 10; i++) {
            server.addRide(userId, ORG, "0.00", "2"); // earlier free rides: the detail pages them
        }
        // The returned serial number is checked later against the detail screen's extra. The
        // balance becomes 10.00 − 2.50 = 7.50.
        String ride = server.addRide(userId, ORG, "2.50", "2"); // a paid ride, taken from the balance
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.main_mine_lay);
        await(() -> {
            Stub.later(100); // the balance counts up
            return "7.50".equals(text(main, R.id.mine_money_tv));
        });
        assertEquals("卡片余额", text(main, R.id.mine_current_payment_tv));
        ViewPager pager = main.findViewById(R.id.mine_tcard_vp);
        // Two pages means the card's page and the add page.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        tap(main, R.id.mine_order_record_ll); // the records of the card the tab shows
        PersonalTcardDetailActivity detail = next(main, PersonalTcardDetailActivity.class);
        assertEquals(ORG, detail.getIntent().getStringExtra("OrgCode"));
        assertEquals("城市交通卡详细", text(detail, R.id.include_title_txt));
        TextView balance = detail.findViewById(R.id.tcard_detail_balance_tv);
        // 7.50 is the 10.00 recharge less the 2.50 ride.
        await(() -> "7.50".contentEquals(balance.getText()));
        ListView detailRides = detail.findViewById(R.id.personal_order_detail_lv);
        // The first page stops at ten of the eleven rides.
        await(() -> detailRides.getAdapter() != null && detailRides.getAdapter().getCount() == 10);
        RefreshLayout more = detail.findViewById(R.id.personal_order_detail_rl);
        ConnectivityManager net = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        Stub.offline(); // a pull up that fails keeps the list, and the next one asks for the same page
        // These three calls act out a pull up: scrolling starts, the list reports rows 0 to 9 of
        // 10 in view, so its end is showing, and then scrolling stops.
        more.onScrollStateChanged(detailRides, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        more.onScroll(detailRides, 0, 10, 10);
        more.onScrollStateChanged(detailRides, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The clock moves 1.5 s so the failed offline load finishes. The list must still be shown
        // afterwards.
        Stub.later(1500);
        assertEquals(View.VISIBLE, more.getVisibility());
        shadowOf(net).setActiveNetworkInfo(online);
        more.onScrollStateChanged(detailRides, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        more.onScroll(detailRides, 0, 10, 10); // pulled up at the end of the first page
        more.onScrollStateChanged(detailRides, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> {
            Stub.later(100);
            // The second page adds the eleventh ride, so the retry asked for the page the failed
            // pull missed.
            return detailRides.getAdapter().getCount() == 11;
        });
        // Row 0 is the 2.50 ride, which shows as paid.
        assertEquals("支付成功", rowText(detailRides, 0, R.id.account_payment_order_status_tv));
        assertEquals("－ ￥ 2.50", rowText(detailRides, 0, R.id.account_payment_order_money_tv));
        clickRow(detailRides, 0);
        Intent rideDetail = Stub.started(detail);
        assertEquals(AccountPaymentOrderDetailActivity.class.getName(), rideDetail.getComponent().getClassName());
        // The ride's extra is the serial number addRide returned. The intent is then popped so
        // later checks start from an empty queue.
        assertEquals(ride, rideDetail.getStringExtra("tranSno"));
        shadowOf(detail).getNextStartedActivity();

        Stub.offline(); // a failed load takes the loading dialog away
        tap(detail, R.id.personal_recharge_record_tv);
        // The failed recharge load shows the no-data view and closes the loading dialog.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.include_no_data_ll).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(net).setActiveNetworkInfo(online);
        tap(detail, R.id.personal_recharge_record_tv);
        ListView detailRecharges = detail.findViewById(R.id.personal_recharge_detail_lv);
        // The one recharge row is the 10.00 top-up. The recharge list replaces the rides list on
        // screen.
        await(() -> detailRecharges.getAdapter() != null && detailRecharges.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.personal_recharge_detail_rl).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.personal_order_detail_rl).getVisibility());
        assertEquals("成功", rowText(detailRecharges, 0, R.id.account_payment_order_status_tv));
        assertEquals("+10.00元", rowText(detailRecharges, 0, R.id.account_payment_order_money_tv));
        clickRow(detailRecharges, 0);
        Intent rechargeDetail = Stub.started(detail);
        assertEquals(AccountBalanceDetailActivity.class.getName(), rechargeDetail.getComponent().getClassName());
        // The recharge detail gets the amount as a plain "10.00" string.
        assertEquals("10.00", rechargeDetail.getStringExtra("money"));

        Object ridesShown = detailRides.getAdapter(); // the rides' answer comes after a switch back: the recharge tab keeps its view
        // Both taps happen inside the block, holding the server object's lock: the rides request
        // goes out online, and the recharge tab is chosen again offline.
        synchronized (server) {
            tap(detail, R.id.personal_consumption_record_tv);
            Stub.offline();
            tap(detail, R.id.personal_recharge_record_tv);
        }
        shadowOf(net).setActiveNetworkInfo(online);
        // The late rides answer sets a new adapter. The rides view stays hidden, and the failed
        // recharge load's no-data view stays shown.
        await(() -> detailRides.getAdapter() != ridesShown);
        assertEquals(View.GONE, detail.findViewById(R.id.personal_order_detail_rl).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.include_no_data_ll).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the view and returns the class of the screen it started. */
    private static String startedBy(Activity activity, int id) {
        // The window's decor view is searched, so the view may sit anywhere in the activity's
        // window.
        return startedBy(activity, activity.getWindow().getDecorView(), id);
    }

    /** Taps the view inside parent and returns the class of the screen activity started. */
    private static String startedBy(Activity activity, View parent, int id) {
        // click asserts the view is shown and passes the debounce. take pops the started intent
        // and skips permission requests, so this gives null if nothing started.
        click(parent.findViewById(id));
        Intent intent = Stub.take(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String rowText(ListView list, int position, int id) {
        // A new row view is built from the adapter, so rows that are not laid out on screen can be
        // read too.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** The page of the card pager at position. */
    private static View page(ViewPager pager, int position) {
        // The view is read from the adapter by position, whatever pages the pager has attached.
        return ((CardPagerAdapter) pager.getAdapter()).getCardView(position);
    }

    /** A rider registered at the app server and logged in through the login screen (which registers the code user). */
    private String loginRider() throws Exception {
        // The rider exists on the server before the login screen is used. The prefs flag reaching
        // "0" marks the end of a login for a rider who is not yet real-named.
        String tel = registered(tel(), "secret1");
        UserLoginActivity login = open(UserLoginActivity.class);
        type(login, R.id.user_login_normal_tel_et, tel);
        type(login, R.id.user_login_normal_pw_et, "secret1");
        tap(login, R.id.user_login_normal_btn);
        // The user id is read from the prefs the login wrote.
        await(() -> "0".equals(PrefsHelper.get("LOGIN_IS_REAL_NAME", "")));
        return (String) PrefsHelper.get("LOGIN_USER_ID", "");
    }

    /** Opens the card of orgCode on its open screen, as the add list starts it. */
    private static void openCard(String orgCode) throws Exception {
        // These are the extras the add list passes. A successful open finishes the screen, which
        // the await waits for.
        TcardOpenActivity screen = open(TcardOpenActivity.class, "TcardName", "交通卡", "OrgCode", orgCode);
        tap(screen, R.id.tcard_open_btn);
        await(screen::isFinishing);
    }

    /** Real-name verification on its screen. */
    private static void realName() throws Exception {
        PersonalRealNameActivity screen = open(PersonalRealNameActivity.class);
        fillRealName(screen);
        await(screen::isFinishing);
    }

    private static void fillRealName(PersonalRealNameActivity screen) {
        type(screen, R.id.real_name_name_et, "张三");
        // This ID ends in an X check digit the server accepts, unlike the 0021 ID the test uses to
        // show a rejection.
        type(screen, R.id.real_name_id_et, "11010519491231002X");
        type(screen, R.id.real_name_bank_no_et, "6222021234567890128");
        type(screen, R.id.real_name_phone_et, "13912345678");
        tap(screen, R.id.real_name_btn);
    }

    /** A minute passes for the SDK's gate on riding codes (at most one each 3 s). */
    private static void minuteLater() {
        Context app = RuntimeEnvironment.getApplication();
        // QR_RIDING_DATE is moved back 60 so the SDK sees a minute passed since its last code. For
        // example, 1000 becomes 940.
        PrefsCache.put("QR_RIDING_DATE", (long) PrefsCache.get("QR_RIDING_DATE", 0L, app) - 60, app);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so the field must be declared on it
        // and not on a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Bitmap qrBitmap(ImageView view) {
        Drawable d = view.getDrawable();
        // Only a 400-pixel-wide bitmap counts as a drawn code. Any other drawable, or none, gives
        // null.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 400
                ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The pixels are read as ARGB. PURE_BARCODE lets the reader take the whole bitmap as one
        // unrotated code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Starts the network speed service twice and checks that it registers its receiver only once.
     * It then feeds received-byte totals through ShadowTrafficStats and waits for the speed
     * broadcast, which must judge the network good, and checks that destroying the service removes
     * the receiver.
     */
    @Test
    public void networkSpeedServiceKeepsOneReceiverAndJudgesByTwoSamples() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent speed = new Intent("com.belrifen.network_speed_action");
        ShadowTrafficStats.setTotalRxBytes(1000000); // the first 2 s sample: fast
        ServiceController<NetWorkService> service = Robolectric.buildService(NetWorkService.class).create()
                .startCommand(0, 1).startCommand(0, 2); // started twice
        // Two start commands still leave one receiver for the speed action.
        assertEquals(1, shadowOf(app).getReceiversForIntent(speed).size());
        Field sampled = NetWorkService.class.getDeclaredField("lastTotalBytes");
        sampled.setAccessible(true);
        // This polls for up to 2000 × 10 ms = 20 s, on real time, until the service's thread has
        // stored a first total.
        for (int i = 0; i < 2000 && sampled.getLong(service.get()) == 0; i++) {
            Thread.sleep(10); // until the first sample is taken
        }
        ShadowTrafficStats.setTotalRxBytes(2000000); // the second sample: fast; the third: nothing moved
        // The verdict is the first broadcast with the speed action among those the application
        // sent.
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> speed.getAction().equals(i.getAction())));
        Intent verdict = shadowOf(app).getBroadcastIntents().stream().filter(i -> speed.getAction().equals(i.getAction())).findFirst().get();
        assertTrue(verdict.getBooleanExtra("net_speed", false)); // one slow sample after a fast one: still good
        service.destroy();
        // Destroying the service unregisters its receiver.
        assertEquals(0, shadowOf(app).getReceiversForIntent(speed).size());
    }
}
