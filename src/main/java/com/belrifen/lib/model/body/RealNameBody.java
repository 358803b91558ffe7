/*
 * Holds twelve strings describing a customer: name, phone, id type and number, bank card number,
 * codeUserId, userAcctCode and state, alongside appKey, transId, serverTime and signature. Each
 * getter returns an empty string instead of null, each setter stores its argument unchanged, and
 * no id or card format is validated. The field set matches RegisterCodeUserBody exactly, but the
 * two classes share no type, so values move between them only by copying each field.
 */
package com.belrifen.lib.model.body;

public class RealNameBody {
    private String appKey;
    private String bankCardNo;
    private String codeUserId;
    private String custName;
    private String custPhone;
    /**
     * The id number is held as a string, so any leading zeros are kept; nothing here checks it
     * against idType.
     */
    private String idNumber;
    private String idType;
    private String serverTime;
    private String signature;
    /**
     * The state is free text. An unset state reads as an empty string, which callers cannot tell
     * apart from a state explicitly set to empty.
     */
    private String state;
    private String transId;
    private String userAcctCode;

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getBankCardNo() {
        return bankCardNo == null ? "" : bankCardNo;
    }

    public String getCodeUserId() {
        return codeUserId == null ? "" : codeUserId;
    }

    public String getCustName() {
        return custName == null ? "" : custName;
    }

    public String getCustPhone() {
        return custPhone == null ? "" : custPhone;
    }

    public String getIdNumber() {
        return idNumber == null ? "" : idNumber;
    }

    public String getIdType() {
        return idType == null ? "" : idType;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
    }

    public String getSignature() {
        return signature == null ? "" : signature;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public String getTransId() {
        return transId == null ? "" : transId;
    }

    public String getUserAcctCode() {
        return userAcctCode == null ? "" : userAcctCode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setCodeUserId(String codeUserId) {
        this.codeUserId = codeUserId;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setUserAcctCode(String userAcctCode) {
        this.userAcctCode = userAcctCode;
    }
}
