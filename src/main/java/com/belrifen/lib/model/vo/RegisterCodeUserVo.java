/*
 * Carries the response to a user registration call as a result code, a message, a count and a list
 * of RegisterCodeUserBody entries. Setters store values unchanged, and the string getters return
 * "" for null.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.RegisterCodeUserBody;

import java.util.List;

/**
 * 注册左券用户
 *
 */
public class RegisterCodeUserVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<RegisterCodeUserBody> body;

    /**
     * No fallback here, so the list is null until setBody runs; check before reading entries.
     */
    public List<RegisterCodeUserBody> getBody() {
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

    public void setBody(List<RegisterCodeUserBody> body) {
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
