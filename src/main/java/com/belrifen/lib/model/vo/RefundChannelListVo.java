/*
 * Holds a refund channel list response: result code, message, a count stored as text and a list of
 * RefundChannelListBody entries. Each field is independent of the others.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.RefundChannelListBody;

import java.util.List;

/**
 * 4.查询退款渠道列表
 *
 */
public class RefundChannelListVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<RefundChannelListBody> body;

    /**
     * Returns the list as set or null; only the string getters fall back to "".
     */
    public List<RefundChannelListBody> getBody() {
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

    public void setBody(List<RefundChannelListBody> body) {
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
