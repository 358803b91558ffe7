/*
 * Holds five strings, among them a QR code value, a server time, a signature, an appKey and a
 * transId. The getters turn null into an empty string, so callers can compare or concatenate
 * without null checks.
 */
package com.belrifen.lib.model.body;

public class OnlineCodeSingleBody {
    private String appKey;
    private String qrCode;
    private String serverTime;
    private String signature;
    private String transId;

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getQrCode() {
        return qrCode == null ? "" : qrCode;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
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

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * The signature is stored as given; nothing in this class computes it or checks it against the
     * other fields.
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }
}
