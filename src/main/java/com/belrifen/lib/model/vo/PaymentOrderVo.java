/*
 * Carries an online payment order response: result code, message, textual count and a list of
 * PaymentOrderBody entries. All are set and read independently, with null strings read as "".
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.PaymentOrderBody;

import java.util.List;

/**
 * 11.在线支付订单(onlineCode/pay_order)
 *
 */
public class PaymentOrderVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<PaymentOrderBody> body;

    /**
     * Returns the list unchanged or null; the count field is not checked against the list's size.
     */
    public List<PaymentOrderBody> getBody() {
        return body;
    }

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    public String getResultCount() {
        return resultCount == null ? "" : resultCount;
    }

    public String getResultMsg() {
        return resultMsg == null ? "" : resultMsg;
    }

    public void setBody(List<PaymentOrderBody> body) {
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
