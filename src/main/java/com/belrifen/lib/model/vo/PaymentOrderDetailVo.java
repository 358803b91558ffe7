/*
 * Holds an order detail response as a result code, a message, a count kept as text and a list of
 * PaymentOrderDetailBody entries. The string getters map an unset value to "".
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.PaymentOrderDetailBody;

import java.util.List;

/**
 * 10.订单详情(parking/order_detail)
 *
 */
public class PaymentOrderDetailVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<PaymentOrderDetailBody> body;

    /**
     * No empty-list default: the stored reference is returned as is, so it is null if never set.
     */
    public List<PaymentOrderDetailBody> getBody() {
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

    public void setBody(List<PaymentOrderDetailBody> body) {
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
