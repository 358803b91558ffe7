/*
 * Holds an online payment order response as a result code, a message, a count and a list of
 * OnlineCodeSingleBody entries. Values pass through the setters unchanged, and the string getters
 * return "" in place of null.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.OnlineCodeSingleBody;

import java.util.List;

/**
 * 12 在线支付订单(onlineCode/pay_order)
 *
 */
public class OnlineCodeSingleVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<OnlineCodeSingleBody> body;

    /**
     * Returns null if no list was set; nothing here ties resultCount to the number of entries.
     */
    public List<OnlineCodeSingleBody> getBody() {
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

    public void setBody(List<OnlineCodeSingleBody> body) {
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
