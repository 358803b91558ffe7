package com.belrifen.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import b.aa;
import b.u;
import b.w;
import b.z;

import java.util.concurrent.TimeUnit;

public class SvsHttpClient {

    private static final u jsonType = u.a("application/json;charset=utf-8");
    private static final w client = new w();

    private static void enqueueWithTimeout(z request, b.f callback) {
        client.x().a(5, TimeUnit.SECONDS).c(5, TimeUnit.SECONDS).b(15, TimeUnit.SECONDS).a();
        client.a(request).a(callback);
    }

    public static void postJson(String api, String json, b.f callback) {
        aa body = aa.a(jsonType, json);
        z.a_2 reqBuilder = new z.a_2()
                .a("https://svs.service.example:17788/" + api)
                .a(body);

        SvsHttpClient.enqueueWithTimeout(reqBuilder.b(), callback);
    }

    public static boolean isNetworkAvailable(Context ctx) {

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
