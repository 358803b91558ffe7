/*
 * Drives a first launch from the splash screen to the main screen's tabs in Robolectric, with the
 * app pointed at StubServer. Each screen is reached by taking the Intent the previous one started
 * through Stub.next, so the steps must run in this order. Every wait runs the main looper and
 * moves its clock forward, because server answers arrive on other threads and the screens work
 * through delayed tasks. A screen is saved only once its data has come, so each picture shows a
 * finished state.
 */
package com.belrifen.travel;

import static com.belrifen.travel.Stub.await;
import static com.belrifen.travel.Stub.later;
import static com.belrifen.travel.Stub.next;
import static com.belrifen.travel.Stub.open;
import static com.belrifen.travel.Stub.screenshot;
import static com.belrifen.travel.Stub.tap;
import static com.belrifen.travel.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.belrifen.stub.StubServer;
import com.belrifen.travel.ui.activity.MainActivity;
import com.belrifen.travel.ui.activity.user.UserGuideActivity;
import com.belrifen.travel.ui.activity.user.UserLoginActivity;
import com.belrifen.travel.ui.activity.user.UserSplashActivity;
import com.belrifen.travel.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher screen with the stand-in server running, first launch through the guide,
 * registration by SMS code into the main screen and its three tabs. Saves a screenshot of each screen
 * it reaches in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstLaunchRegistersAndReachesTheTabs() throws Exception {
        // This must be the first call: it points the app at the server and clears the click
        // debounce and SDK singletons that an earlier test in the same sandbox left behind.
        StubServer server = Stub.server();
        UserSplashActivity splash = open(UserSplashActivity.class);
        // The layout's background is a ColorDrawable until its picture is set. Moving the clock 20
        // ms on each check lets that frame run, so the screenshot shows the picture.
        await(() -> { // its picture, drawn in a frame
            later(20);
            return !(splash.findViewById(R.id.activity_splash_layout).getBackground() instanceof ColorDrawable);
        });
        screenshot(splash, "01-splash");
        // Each check moves the clock 500 ms until the splash starts a screen. Stub.started ignores
        // permission-request intents, which have no component.
        await(() -> {
            later(500);
            return Stub.started(splash) != null;
        });
        UserGuideActivity guide = next(splash, UserGuideActivity.class);
        screenshot(guide, "02-guide");
        ViewPager pager = guide.findViewById(R.id.activity_guide_pager);
        // Goes to the last page before tapping, because tap asserts that the view is on screen.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        tap(guide, R.id.guide_login_btn);
        // PrefsHelper's default is true, so FALSE here means the guide wrote the flag.
        assertEquals(Boolean.FALSE, PrefsHelper.get("JUDGE_IS_FIRST_LOGIN", true));

        UserLoginActivity login = next(guide, UserLoginActivity.class);
        screenshot(login, "03-login");
        tap(login, R.id.user_login_register_tv);
        type(login, R.id.user_login_register_tel_et, "13800000001");
        tap(login, R.id.user_login_register_code_btn);
        // The code is not typed by hand. It is read back from what the server recorded for this
        // number once the send-code request has reached it.
        await(() -> server.lastSmsCode("13800000001") != null);
        type(login, R.id.user_login_register_code_et, server.lastSmsCode("13800000001"));
        type(login, R.id.user_login_register_pw_et, "secret1");
        type(login, R.id.user_login_register_pws_et, "secret1");
        tap(login, R.id.user_login_register_agreement_ll);
        screenshot(login, "04-register");
        tap(login, R.id.user_login_register_btn);
        await(() -> Stub.started(login) != null);
        assertNotNull(PrefsHelper.get("LOGIN_USER_TOKENID", ""));

        MainActivity main = next(login, MainActivity.class);
        TextView openButton = main.findViewById(R.id.riding_code_open_btn);
        // The serve tab asks the server for the rider's code state, and the button text changes
        // only when that answer arrives.
        await(() -> "立即领卡".equals(openButton.getText().toString())); // a new rider holds no card yet
        screenshot(main, "05-serve");
        tap(main, R.id.main_mine_lay);
        TextView balance = main.findViewById(R.id.mine_money_tv);
        // The balance counts up in steps, so the clock moves 100 ms on each check until the final
        // "0.00" shows.
        await(() -> {
            later(100);
            return "0.00".equals(balance.getText().toString());
        });
        screenshot(main, "06-mine");
        tap(main, R.id.main_home_lay);
        ListView news = main.findViewById(R.id.message_lv);
        // The home tab's message list has loaded only when its adapter has at least one row.
        await(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
        screenshot(main, "07-home");
    }
}
