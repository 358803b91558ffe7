/*
 * Carries a balance-detail response: result code, message, a textual count and a list of
 * BalanceDetailBody rows. Each string getter returns "" for an unset field.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.BalanceDetailBody;

import java.util.List;

/**
 * 账户余额明细
 *
 */
public class BalanceDetailVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<BalanceDetailBody> body;

    /**
     * Returns the list exactly as set, or null if setBody was never called.
     */
    public List<BalanceDetailBody> getBody() {
        return body;
    }

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    /**
     * An unset count comes back as "", not "0".
     */
    public String getResultCount() {
        return resultCount == null ? "" : resultCount;
    }

    public String getResultMsg() {
        return resultMsg == null ? "" : resultMsg;
    }

    public void setBody(List<BalanceDetailBody> body) {
        this.body = body;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultCount(String resultCount) {
        this.resultCount = resultCount;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

}
