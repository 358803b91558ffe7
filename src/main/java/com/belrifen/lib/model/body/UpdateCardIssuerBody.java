/*
 * Holds six strings: signData with its signEffectiveCount, plus appKey, transId, serverTime and
 * signature. Five getters fall back to an empty string, while signEffectiveCount alone has a
 * non-empty default.
 */
package com.belrifen.lib.model.body;

public class UpdateCardIssuerBody {
    private String appKey;
    private String serverTime;
    private String signData;
    private String signEffectiveCount;
    private String signature;
    private String transId;

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
    }

    public String getSignData() {
        return signData == null ? "" : signData;
    }

    public String getSignEffectiveCount() {
        // Returns "3" whenever the field is null, including after setSignEffectiveCount(null). An
        // explicitly set empty string is returned as empty, not as "3".
        return signEffectiveCount == null ? "3" : signEffectiveCount;
    }

    public String getSignature() {
        return signature == null ? "" : signature;
    }

    public String getTransId() {
        return transId == null ? "" : transId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setSignEffectiveCount(String signEffectiveCount) {
        this.signEffectiveCount = signEffectiveCount;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }
}
