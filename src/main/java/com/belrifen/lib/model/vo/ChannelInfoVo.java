/*
 * Holds the answer to a recharge channel query: result code, message, a count kept as text, and a
 * list of ChannelInfoBody entries. Each field is set and read on its own.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.ChannelInfoBody;

import java.util.List;

/**
 * 查询充值渠道
 *
 */
public class ChannelInfoVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<ChannelInfoBody> body;

    /**
     * Returns the stored list or null; only the three string getters have an empty-string
     * fallback.
     */
    public List<ChannelInfoBody> getBody() {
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

    public void setBody(List<ChannelInfoBody> body) {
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
