/*
 * Holds nine strings for a key update: a private key, the public key as separate X and Y parts,
 * creation and effective times, plus appKey, transId, serverTime and signature. Every getter
 * returns an empty string in place of null, and every setter stores its argument unchanged. Keys
 * and times are not parsed.
 */
package com.belrifen.lib.model.body;

public class UpdateKeyBody {
    private String appKey;
    private String keyCreateTime;
    private String keyEffectiveTime;
    /**
     * Key material is kept as text, and its encoding is whatever the setter received.
     */
    private String privateKey;
    private String publicKeyX;
    /**
     * The X and Y parts are held separately and are not checked against each other, so a caller
     * replacing one must replace both to keep a matching pair.
     */
    private String publicKeyY;
    private String serverTime;
    private String signature;
    private String transId;

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getKeyCreateTime() {
        return keyCreateTime == null ? "" : keyCreateTime;
    }

    /**
     * The create and effective times are independent strings, and no ordering between them is
     * enforced.
     */
    public String getKeyEffectiveTime() {
        return keyEffectiveTime == null ? "" : keyEffectiveTime;
    }

    public String getPrivateKey() {
        return privateKey == null ? "" : privateKey;
    }

    public String getPublicKeyX() {
        return publicKeyX == null ? "" : publicKeyX;
    }

    public String getPublicKeyY() {
        return publicKeyY == null ? "" : publicKeyY;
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

    public void setKeyCreateTime(String keyCreateTime) {
        this.keyCreateTime = keyCreateTime;
    }

    public void setKeyEffectiveTime(String keyEffectiveTime) {
        this.keyEffectiveTime = keyEffectiveTime;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setPublicKeyX(String publicKeyX) {
        this.publicKeyX = publicKeyX;
    }

    public void setPublicKeyY(String publicKeyY) {
        this.publicKeyY = publicKeyY;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }
}
