/*
 * Holds the response to an electronic card request as a result code, a message, a count and a list
 * of ApplyECardBody entries, each set and read independently.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.ApplyECardBody;

import java.util.List;

/**
 * 申请点亮电子卡
 *
 */
public class ApplyECardVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<ApplyECardBody> body;

    /**
     * May return null when no list was set; unlike the string getters, this one has no empty
     * default.
     */
    public List<ApplyECardBody> getBody() {
        return body;
    }

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    /**
     * resultCount is plain text and is never compared with the list's size.
     */
    public String getResultCount() {
        return resultCount == null ? "" : resultCount;
    }

    public String getResultMsg() {
        return resultMsg == null ? "" : resultMsg;
    }

    public void setBody(List<ApplyECardBody> body) {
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
