/*
 * Carries a user id, a server time, a signature and an eCard id as strings; every getter maps null
 * to an empty string, and every setter stores its argument unchanged.
 */
package com.belrifen.lib.model.body;

public class ApplyECardBody {
    private String codeUserId;
    private String serverTime;
    private String signature;
    private String eCardId;

    public String getCodeUserId() {
        return codeUserId == null ? "" : codeUserId;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
    }

    public String getSignature() {
        return signature == null ? "" : signature;
    }

    /**
     * The accessor pair is spelled geteCardId and seteCardId. Renaming either changes the bean
     * property name derived from the accessor.
     */
    public String geteCardId() {
        return eCardId == null ? "" : eCardId;
    }

    public void setCodeUserId(String codeUserId) {
        this.codeUserId = codeUserId;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void seteCardId(String eCardId) {
        this.eCardId = eCardId;
    }
}
