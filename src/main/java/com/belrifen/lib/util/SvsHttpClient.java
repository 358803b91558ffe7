/*
 * Posts JSON asynchronously to the base URL returned by Settings.get for its key and fallback
 * literal, and checks network availability. Each request runs on a client derived from one shared
 * OkHttpClient with its own timeouts. The Callback is invoked on an OkHttp worker thread.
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

import java.util.concurrent.TimeUnit;

public class SvsHttpClient {

    private static final MediaType jsonType = MediaType.parse("application/json;charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    private static void enqueueWithTimeout(Request request, Callback callback) {
        // newBuilder shares the base client's connection pool and dispatcher, so a derived client
        // per call does not create a new pool. Connect and write time out after 5 seconds, and
        // read after 15.
        client.newBuilder().connectTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
                .newCall(request).enqueue(callback);
    }

    public static void postJson(String api, String json, Callback callback) {
        RequestBody body = RequestBody.create(jsonType, json);
        Request.Builder reqBuilder = new Request.Builder()
                .url(Settings.get("svs.url", "https://svs.service.example:17788/") + api)
                .post(body);

        SvsHttpClient.enqueueWithTimeout(reqBuilder.build(), callback);
    }

    public static boolean isNetworkAvailable(Context ctx) {

        // Returns false when the context, the connectivity service or the active network info is
        // null.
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
