package com.belrifen.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belrifen.stub.StubServer;
import com.belrifen.travel.util.PrefsHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in server the app is pointed at, waiting for answers, following screens. */
public final class Stub {

    private static StubServer server;

    private Stub() {
    }

    /** Starts the stand-in server once per test sandbox and points the app and SDK at it. */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        server.useForApp();
        return server;
    }

    /**
     * A rider registered and signed in at the app server, as the login screen leaves it (token and user
     * in the app's store); returns the user id. For tests whose job starts after the login.
     */
    public static String signIn(String telephone) throws Exception {
        post("user/sendCode", "telephone", telephone, "code_type", "1");
        String code = server().lastSmsCode(telephone);
        post("user/register", "telephone", telephone, "verification_code", code,
                "login_password", "secret1", "confirm_password", "secret1");
        JsonObject body = post("user/login", "telephone", telephone, "login_password", "secret1")
                .getAsJsonArray("body").get(0).getAsJsonObject();
        String userId = body.getAsJsonObject("cust_info").get("userId").getAsString();
        PrefsHelper.put("JUDGE_IS_FIRST_LOGIN", false);
        PrefsHelper.put("LOGIN_USER_TOKENID", body.get("token").getAsString());
        PrefsHelper.put("LOGIN_USER_ID", userId);
        PrefsHelper.put("LOGIN_USER_PHONE", telephone);
        return userId;
    }

    private static JsonObject post(String path, String... fields) throws Exception {
        JsonObject json = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            json.addProperty(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server().url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!"00000".equals(reply.get("resultCode").getAsString())) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply;
        }
    }

    /** Runs the main looper until done holds: server answers arrive on OkHttp/Rx threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's delayed tasks and the click debounce run: advances the clock by ms. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a view as a person would: past the app's click debounce (ClickUtil.canClick). */
    public static void tap(Activity activity, int id) {
        later(600);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Builds and shows the activity that from started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) { // permission requests
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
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
