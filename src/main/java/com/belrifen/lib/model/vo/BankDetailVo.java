/*
 * Wraps a bank card detail response as a result code, a message, a count and a list of
 * BankDetailBody entries. Setters store values unchanged, and the string getters replace null with
 * "".
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.BankDetailBody;

import java.util.List;

/**
 * 6.查询银行卡详情
 *
 */
public class BankDetailVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<BankDetailBody> body;

    /**
     * No default applies here: the list is null until setBody is called, so guard before
     * iterating.
     */
    public List<BankDetailBody> getBody() {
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

    public void setBody(List<BankDetailBody> body) {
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
