/*
 * Sends JSON POST requests asynchronously through one shared OkHttpClient. The URL is whatever
 * Settings.get returns for the key and fallback literal, followed by the caller's api path. The
 * response or failure reaches the caller's Callback on an OkHttp worker thread.
 */
package com.belrifen.lib.util;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CyHttpClient {
    private static final MediaType jsonType = MediaType.parse("application/json;charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();


    private static void enqueue(Request request, Callback callback) {
        CyHttpClient.client.newCall(request).enqueue(callback);
    }

    public static void postJson(String api, String json, Callback callback) {
        RequestBody body = RequestBody.create(jsonType, json);
        Request.Builder reqBuilder = new Request.Builder()
                .url(Settings.get("cy.url", "https://cy.service.example:28789/api/") + api)
                .post(body);

        CyHttpClient.enqueue(reqBuilder.build(), callback);
    }
}
