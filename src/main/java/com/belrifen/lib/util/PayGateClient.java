package com.belrifen.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import b.aa;
import b.u;
import b.w;
import b.z;

public class PayGateClient {

    private static final u jsonType = u.a("application/json;charset=utf-8");
    private static final w client = new w();

    private static void enqueue(z request, b.f callback) {
        PayGateClient.client.a(request).a(callback);
    }

    public static void postJson(String api, String json, b.f callback) {
        aa body = aa.a(jsonType, json);
        z.a_2 reqBuilder = new z.a_2()
                .a("https://paygate.service.example/" + api)
                .a(body);

        PayGateClient.enqueue(reqBuilder.b(), callback);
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
