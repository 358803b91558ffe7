package com.belrifen.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.RidingCode;
import com.belrifen.lib.keyboard.BackArrowView;
import com.belrifen.lib.keyboard.NumberPadView;
import com.belrifen.lib.keyboard.PasswordDialog;
import com.belrifen.lib.model.body.AccountInfoBody;
import com.belrifen.lib.model.body.BalanceDetailBody;
import com.belrifen.lib.model.body.CmbRechargeBody;
import com.belrifen.lib.model.body.PaymentOrderDetailBody;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.lib.util.Settings;
import com.belrifen.stub.StubServer;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.bean.model.body.RidingCodeSignBody;
import com.belrifen.travel.bean.model.vo.RidingCodeSignVo;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.PrefsHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test helpers: the stand-in server the app is pointed at, riders and money on it, the SDK's answers and PIN
 * dialog, waiting for answers, tapping and reading views, following screens.
 */
public final class Stub {

    /** The city (organisation code) the tests ride in: the stand-in's first transit card. */
    public static final String ORG = "50011000";

    private static StubServer server;
    private static int telephones;

    private Stub() {
    }

    /**
     * Starts the stand-in server once per test sandbox and points the app and SDK at it; every test calls it
     * first. Also resets the statics that outlive a test (the sandbox is shared, the Application and the
     * clock are new per test): the click debounce's last click and the SDK singletons holding the old context.
     */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            StubServer.bankPays = true; // the bank's page pays, for tests only
        }
        server.useForApp();
        setStatic(ClickUtil.class, "lastClickTime", -500L);
        setStatic(RidingCode.class, "instance", null);
        setStatic(AccountCode.class, "instance", null);
        return server;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A fresh telephone number per rider: the stand-in server keeps its users for the whole run. */
    public static String tel() {
        return "177" + String.format("%08d", ++telephones);
    }

    /** A rider registered at the app server by SMS code, not signed in on this device; returns telephone. */
    public static String registered(String telephone, String password) throws Exception {
        post("user/sendCode", "telephone", telephone, "code_type", "1");
        post("user/register", "telephone", telephone, "verification_code", server.lastSmsCode(telephone),
                "login_password", password, "confirm_password", password);
        return telephone;
    }

    /**
     * A rider registered and signed in at the app server, as the login screen leaves it (token and user
     * in the app's store); returns the user id. For tests whose job starts after the login.
     */
    public static String signIn(String telephone) throws Exception {
        registered(telephone, "secret1");
        JsonObject body = post("user/login", "telephone", telephone, "login_password", "secret1")
                .getAsJsonArray("body").get(0).getAsJsonObject();
        String userId = body.getAsJsonObject("cust_info").get("userId").getAsString();
        PrefsHelper.put("JUDGE_IS_FIRST_LOGIN", false);
        PrefsHelper.put("LOGIN_USER_TOKENID", body.get("token").getAsString());
        PrefsHelper.put("LOGIN_USER_ID", userId);
        PrefsHelper.put("LOGIN_USER_PHONE", telephone);
        return userId;
    }

    /** POSTs the fields as JSON to the app server, as another client would; returns the reply. */
    public static JsonObject call(String path, String... fields) throws Exception {
        JsonObject json = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            json.addProperty(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The result code of an app-server reply. */
    public static String code(JsonObject reply) {
        return reply.get("resultCode").getAsString();
    }

    private static JsonObject post(String path, String... fields) throws Exception {
        JsonObject reply = call(path, fields);
        if (!"00000".equals(code(reply))) {
            throw new AssertionError(path + ": " + reply);
        }
        return reply;
    }

    /** GETs url, or POSTs the url-encoded form to it when form is not null; returns the page. */
    public static String http(String url, String form) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (form != null) {
            request.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** Pays (or signs) a CMB order on the bank's H5 page: posts jsonRequestData to h5url; returns the page. */
    public static String cmbPay(CmbRechargeBody order) throws Exception {
        return http(order.getH5url(), "jsonRequestData=" + order.getPageInfo());
    }

    /** Puts yuan on the rider's balance in ORG: a CMB recharge by the wallet SDK, paid on its page. */
    public static void topUp(String userId, String yuan) throws Exception {
        Object order = sdk(l -> wallet().rechargeAccountCmb(userId, ORG, yuan, null, l));
        assertTrue(String.valueOf(order), order instanceof CmbRechargeBody);
        assertTrue(cmbPay((CmbRechargeBody) order).contains("支付成功"));
    }

    // ------------------------------------------------------------------ the SDK

    /** The wallet SDK on this test's application, as AppContext hands it out. */
    public static AccountCode wallet() {
        return AccountCode.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The rider's wallet account in ORG. */
    public static AccountInfoBody account(String userId) {
        Reply r = new Reply();
        wallet().getAccountInfo(userId, ORG, r);
        return r.data();
    }

    /** The first page of the rider's balance records in ORG, newest first. */
    public static BalanceDetailBody records(String userId) {
        Reply r = new Reply();
        wallet().getBalanceDetailList(userId, ORG, "1", "10", null, null, null, r);
        return r.data();
    }

    /** A ride's details. */
    public static PaymentOrderDetailBody ride(String userId, String tranSno) {
        Reply r = new Reply();
        wallet().getTransactionDetail(userId, tranSno, r);
        return r.data();
    }

    /** The partner key as the app reads it (the stand-in server's public key). */
    public static String key() {
        return Settings.get("partner.key", "YOUR_PARTNER_KEY");
    }

    /** Calls the SDK and waits: its answer's data ("" for none), or "fail:<code>". */
    public static Object sdk(Consumer<Reply> call) {
        Reply reply = new Reply();
        call.accept(reply);
        reply.code();
        return !reply.ok ? "fail:" + reply.code : reply.data == null ? "" : reply.data;
    }

    /** Has the app server sign what the SDK built, as the app does (ApiService.requestRidingCodeSign). */
    public static RidingCodeSignBody signed(ResultDataInfo info) throws Exception {
        assertEquals(info.getResultMsg(), "00000", info.getResultCode());
        JsonObject json = new JsonObject();
        json.addProperty("token", (String) PrefsHelper.get("LOGIN_USER_TOKENID", ""));
        json.addProperty("plain_data", info.getSignBodyData());
        json.addProperty("plain_data_json", info.getSignParamData());
        AtomicReference<Object> got = new AtomicReference<>();
        ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                json.toString()), new Observer<RidingCodeSignVo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                got.set(e);
            }

            @Override
            public void onNext(RidingCodeSignVo vo) {
                got.set(vo);
            }
        });
        await(() -> got.get() != null);
        if (got.get() instanceof Throwable) {
            throw new AssertionError((Throwable) got.get());
        }
        RidingCodeSignVo vo = (RidingCodeSignVo) got.get();
        assertEquals(vo.getResultMsg(), "00000", vo.getResultCode());
        return vo.getBody().get(0);
    }

    /** Registers the rider at the card services through the SDK, signed by the app server; the answer. */
    public static Reply register(String userId) throws Exception {
        RidingCode rc = RidingCode.getInstance(RuntimeEnvironment.getApplication());
        RidingCodeSignBody b = signed(rc.registerBelriFenSignBodyData(userId));
        Reply r = new Reply();
        rc.registerBelriFen(b.getPlainDataJson(), b.getSignData(), key(), r);
        return r;
    }

    /** Real-names the registered rider at the card services through the SDK; the answer. */
    public static Reply realName(String userId, String name, String idCard, String bankCard, String phone)
            throws Exception {
        RidingCode rc = RidingCode.getInstance(RuntimeEnvironment.getApplication());
        RidingCodeSignBody b = signed(rc.realNameSignBodyData(userId, name, idCard, bankCard, phone));
        Reply r = new Reply();
        rc.realNameData(b.getPlainDataJson(), b.getSignData(), key(), r);
        return r;
    }

    /** Collects one SDK listener answer; answers arrive on OkHttp threads. */
    public static final class Reply implements OnRidingCodeListener, OnAccountCodeListener {
        private volatile String code;
        private volatile String msg;
        private volatile Object data;
        private volatile boolean ok;
        private volatile boolean done;

        @Override
        public void onFail(String code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        @Override
        public void onSuccess(String code, String msg, Object data) {
            this.data = data;
            this.code = code;
            this.msg = msg;
            ok = true;
            done = true;
        }

        /** The answer's code, once it came. */
        public String code() {
            await(() -> done);
            return code;
        }

        /** The answer's data; it must be a success ("00000"). */
        @SuppressWarnings("unchecked")
        public <T> T data() {
            assertEquals(msg, "00000", code());
            return (T) data;
        }
    }

    /** The SDK's pay-password dialog showing title (the latest such), or null. */
    public static PasswordDialog pinDialog(String title) {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof PasswordDialog && d.isShowing() && texts(d.getWindow().getDecorView()).contains(title)) {
                return (PasswordDialog) d;
            }
        }
        return null;
    }

    /** Waits for the PIN dialog titled title and types on its number pad as a finger does (X: the delete key). */
    public static void pin(String title, String keys) {
        await(() -> pinDialog(title) != null);
        later(50); // a frame: the dialog is laid out
        NumberPadView pad = find(pinDialog(title).getWindow().getDecorView(), NumberPadView.class);
        assertTrue("number pad not laid out", pad.getWidth() > 0 && pad.getHeight() > 0);
        for (char c : keys.toCharArray()) {
            int key = c == 'X' ? 11 : c == '0' ? 10 : c - '1'; // 1..9 on the first three rows, 0 under 8
            float x = (key % 3 + 0.5f) * pad.getWidth() / 3;
            float y = (key / 3 + 0.5f) * pad.getHeight() / 4;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
    }

    /** Waits for the PIN dialog titled title and taps its back arrow (cancels the flow). */
    public static void pinBack(String title) {
        await(() -> pinDialog(title) != null);
        find(pinDialog(title).getWindow().getDecorView(), BackArrowView.class).performClick();
        idle();
    }

    /** Installs the WeChat app (the package the SDK and the WeChat API look for). */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.signatures = new Signature[]{new Signature("0123456789abcdef")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    // ------------------------------------------------------------------ waiting, views, screens

    /** Runs the main looper until done holds: server answers arrive on OkHttp/Rx threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Lets the app's delayed tasks and the click debounce run: advances the clock by ms. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Takes the phone off the network. */
    public static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view on screen (in a popup or dialog too) as a person would: past the click debounce. */
    public static void click(View view) {
        assertTrue("not on screen: " + view, view.isShown());
        later(600);
        view.performClick();
        idle();
    }

    /** Taps the activity's view id as a person would: it must be on screen; past the click debounce. */
    public static void tap(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps row position of the list, past the click debounce. */
    public static void clickRow(ListView list, int position) {
        later(600);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Puts text into the field id, as a keyboard leaves it. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** What the view id shows. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** What the view id inside parent shows. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every text the view and its children show, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Builds and shows a screen as its starter would, with string extras (name, value, ...). */
    public static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started, skipping permission requests; null if none. */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
            intent = shadowOf(from).peekNextStartedActivity();
        }
        return intent;
    }

    /** Takes the next screen the activity started off the queue, skipping permission requests; null if none. */
    public static Intent take(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Builds and shows the activity that from started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = take(from);
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Saves what the activity shows as target/screens/name.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
