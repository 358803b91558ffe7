/*
 * Wraps an account-information response: result code, message and count as strings, plus a list of
 * AccountInfoBody entries. The string getters map null to "". The fields are independent, and
 * nothing checks the count against the list size.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.AccountInfoBody;

import java.util.List;

/**
 * 查询账户信息
 *
 */
public class AccountInfoVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<AccountInfoBody> body;

    /**
     * Returns the stored list itself with no null fallback, so callers must check for null before
     * iterating.
     */
    public List<AccountInfoBody> getBody() {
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

    public void setBody(List<AccountInfoBody> body) {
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
