/*
 * Pairs plainDataJson with signData as two plain strings. Nothing here builds, parses or verifies
 * either, and both getters return null until set.
 */
package com.belrifen.travel.bean.model.body;

public class RidingCodeSignBody {
    private String plainDataJson;
    private String signData;

    public String getPlainDataJson() {
        return plainDataJson;
    }

    public String getSignData() {
        return signData;
    }

    public void setPlainDataJson(String plainDataJson) {
        this.plainDataJson = plainDataJson;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
