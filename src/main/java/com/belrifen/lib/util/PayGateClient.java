/*
 * Posts JSON asynchronously through one shared OkHttpClient to the base URL returned by
 * Settings.get for its key and fallback literal. It also reports whether the device has an active
 * network that is available.
 */
package com.belrifen.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PayGateClient {

    private static final MediaType jsonType = MediaType.parse("application/json;charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    private static void enqueue(Request request, Callback callback) {
        PayGateClient.client.newCall(request).enqueue(callback);
    }

    public static void postJson(String api, String json, Callback callback) {
        RequestBody body = RequestBody.create(jsonType, json);
        // api is appended to the base with no separator added, so a base ending in / and an api of
        // "pay" form .../pay.
        Request.Builder reqBuilder = new Request.Builder()
                .url(Settings.get("paygate.url", "https://paygate.service.example/") + api)
                .post(body);

        PayGateClient.enqueue(reqBuilder.build(), callback);
    }

    public static boolean isNetworkAvailable(Context ctx) {

        // Returns false when the context, the connectivity service or the active network info is
        // null. A missing network therefore reads the same as an unavailable one.
        if ( ctx != null ) {
            ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            if ( mgr != null ) {
                NetworkInfo info = mgr.getActiveNetworkInfo();

                if ( info != null ) {
                    return info.isAvailable();
                }
            }
        }

        return false;
    }
}
