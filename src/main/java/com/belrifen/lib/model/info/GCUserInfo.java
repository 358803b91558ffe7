/*
 * Carries one user's identity and bank-card binding data as strings. Setters store values
 * unchanged, and getters replace null with an empty string. Nothing here checks that idType,
 * idNumber or state hold one of the codes listed beside them, and the fields are independent of
 * one another.
 */
package com.belrifen.lib.model.info;

/**
 * 黄金左券用户信息
 *
 */
public class GCUserInfo {
    //后台定义的左券用户id ，UUID
    private String codeUserId;
    /**
     * custName, custPhone and idNumber are stored as given, with no format or length check.
     */
    private String custName;
    private String custPhone;
    // 银行卡卡号
    private String bankCardNo;
    //IdType  证件类型，默认身份证 01：身份证 02：中国人民解放军军官证03：中国人民武装警察部队警官证 04：香港居民来往内地通行证 05：澳门居民来往内地通行证 06：台湾居民来往大陆通行证 07：外国人居留证 08：警官证 09：香港永久性居民身份证 10：台湾居民身份证 11：其他证件11 的唯一只有UPOP T1 的银行通道有用。
    private String idType;
    private String idNumber;
    //1未实名认证  2实名认证     #实名认证，再判断是银行卡绑定的证件信息，与系统内的一致，实名认证时（secAuthBind/preBind(申请消费)  secAuthBind/tokenBind （确认消费） 、cardIssPar/cardIss （申请领卡）），如果是新用户在申请一次，如果不是再去判断是否是绑定了新的银行卡信息，绑定的信息(这十个字段，原来后台需要)重新绑定，是否在一次认证绑定卡  这里不是重新判断前端判断
    private String state;//实名认证状态不是2，判断前端实名认证时是否绑定了银行卡，在验证是否重新认证一次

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

    /**
     * A state that was never set reads as "", which matches neither 1 nor 2, so code that branches
     * on this value must handle the empty case itself.
     */
    public String getState() {
        return state == null ? "" : state;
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

    public void setState(String state) {
        this.state = state;
    }
}
