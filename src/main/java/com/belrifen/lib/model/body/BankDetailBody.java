/*
 * Holds seven strings describing a bank card and its holder, each stored by its setter exactly as
 * passed. Six getters replace null with an empty string, while getBankPlace returns its field
 * directly.
 */
package com.belrifen.lib.model.body;

public class BankDetailBody {
    private String bankBranchName;
    private String bankId;
    private String bankName;
    private String bankNo;
    private String bankPlace;
    private String custId;
    private String mobile;

    public String getBankBranchName() {
        return bankBranchName == null ? "" : bankBranchName;
    }

    public String getBankId() {
        return bankId == null ? "" : bankId;
    }

    public String getBankName() {
        return bankName == null ? "" : bankName;
    }

    public String getBankNo() {
        return bankNo == null ? "" : bankNo;
    }

    public String getBankPlace() {
        // There is no null fallback here, so an unset bank place comes back as null. Callers
        // comparing or trimming it need their own null check.
        return bankPlace;
    }

    public String getCustId() {
        return custId == null ? "" : custId;
    }

    public String getMobile() {
        // The mobile number is kept as text, so leading zeros or a plus sign are kept as given.
        return mobile == null ? "" : mobile;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setBankPlace(String bankPlace) {
        this.bankPlace = bankPlace;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
