/*
 * Wraps a payment-method response: result code, message, count and a list of PayWayBody entries.
 * Setters store values verbatim, and each string getter turns null into "".
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.PayWayBody;

import java.util.List;

/**
 * 7.支付方式(加金币、购买T卡等)(common/pay_way.do)
 *
 */
public class PayWayVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<PayWayBody> body;

    /**
     * Returns null until setBody is called; check before iterating over the entries.
     */
    public List<PayWayBody> getBody() {
        return body;
    }

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    /**
     * Text, not a number; an unset count reads as "".
     */
    public String getResultCount() {
        return resultCount == null ? "" : resultCount;
    }

    public String getResultMsg() {
        return resultMsg == null ? "" : resultMsg;
    }

    public void setBody(List<PayWayBody> body) {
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
