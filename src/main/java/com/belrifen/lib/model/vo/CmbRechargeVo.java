/*
 * Carries a recharge response made of a result code, a message, a textual count and a list of
 * CmbRechargeBody entries. The string getters give "" for unset fields.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.CmbRechargeBody;

import java.util.List;

/**
 * 招行充值
 *
 */
public class CmbRechargeVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<CmbRechargeBody> body;

    /**
     * Returns null until setBody runs, so callers reading body entries must check first.
     */
    public List<CmbRechargeBody> getBody() {
        return body;
    }

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    /**
     * Parsing this as a number is left to the caller; an unset count yields "", which
     * Integer.parseInt rejects.
     */
    public String getResultCount() {
        return resultCount == null ? "" : resultCount;
    }

    public String getResultMsg() {
        return resultMsg == null ? "" : resultMsg;
    }

    public void setBody(List<CmbRechargeBody> body) {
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
