package com.belrifen.lib.util;

import b.aa;
import b.u;
import b.w;
import b.z;

public class CyHttpClient {
    private static final u jsonType = u.a("application/json;charset=utf-8");
    private static final w client = new w();


    private static void enqueue(z request, b.f callback) {
        CyHttpClient.client.a(request).a(callback);
    }

    public static void postJson(String api, String json, b.f callback) {
        aa body = aa.a(jsonType, json);
        z.a_2 reqBuilder = new z.a_2()
                .a("https://cy.service.example:28789/api/" + api)
                .a(body);

        CyHttpClient.enqueue(reqBuilder.b(), callback);
    }
}
