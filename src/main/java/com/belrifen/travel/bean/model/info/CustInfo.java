/*
 * Holds one customer's account record as thirteen string fields with paired getters and setters
 * and no other logic. Every getter returns an empty string when its field is null, so reads never
 * yield null. The setters store values unchanged.
 */
package com.belrifen.travel.bean.model.info;

/**
 * 用户数据信息
 */
public class CustInfo {
    /**
     * Fields start as null. Counts, flags and times such as passErrCount, realNameFlag and regTime
     * are kept as text, so anything numeric or date-based must be parsed by the caller.
     */
    private String defaultPayChannel;
    private String ecardFlag;
    private String lastLoginTime;
    private String nickName;
    private String passErrCount;
    private String password;
    private String payFlag;
    private String personalSign;
    private String realNameFlag;
    private String regTime;
    private String status;
    private String telephone;
    private String userId;

    public String getDefaultPayChannel() {
        return null == defaultPayChannel ? "" : defaultPayChannel;
    }

    public String getEcardFlag() {
        return null == ecardFlag ? "" : ecardFlag;
    }

    public String getLastLoginTime() {
        return null == lastLoginTime ? "" : lastLoginTime;
    }

    public String getNickName() {
        return null == nickName ? "" : nickName;
    }

    /**
     * An unset count comes back as "", which Integer.parseInt would reject with a
     * NumberFormatException, so a caller converting this value must handle that case.
     */
    public String getPassErrCount() {
        return null == passErrCount ? "" : passErrCount;
    }

    /**
     * Returns the value exactly as passed to setPassword, or "" when none was set.
     */
    public String getPassword() {
        return null == password ? "" : password;
    }

    public String getPayFlag() {
        return null == payFlag ? "" : payFlag;
    }

    public String getPersonalSign() {
        return null == personalSign ? "" : personalSign;
    }

    public String getRealNameFlag() {
        return null == realNameFlag ? "" : realNameFlag;
    }

    public String getRegTime() {
        return null == regTime ? "" : regTime;
    }

    public String getStatus() {
        return null == status ? "" : status;
    }

    public String getTelephone() {
        return null == telephone ? "" : telephone;
    }

    public String getUserId() {
        return null == userId ? "" : userId;
    }

    /**
     * Setters accept null. The null-to-empty substitution happens only in the getters, so the
     * field itself can still hold null.
     */
    public void setDefaultPayChannel(String defaultPayChannel) {
        this.defaultPayChannel = defaultPayChannel;
    }

    public void setEcardFlag(String ecardFlag) {
        this.ecardFlag = ecardFlag;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassErrCount(String passErrCount) {
        this.passErrCount = passErrCount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public void setRealNameFlag(String realNameFlag) {
        this.realNameFlag = realNameFlag;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
