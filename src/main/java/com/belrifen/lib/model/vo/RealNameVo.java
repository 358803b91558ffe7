/*
 * Wraps the response to a real-name and bank card binding request: result code, message, count and
 * a list of RealNameBody entries. The string getters give "" for unset values.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.RealNameBody;

import java.util.List;

/**
 * 实名认证-银行卡绑定
 *
 */
public class RealNameVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<RealNameBody> body;

    /**
     * Null when setBody was never called, unlike the string getters.
     */
    public List<RealNameBody> getBody() {
        return body;
    }

    /**
     * Reads as "" if unset, so an empty code cannot be told apart from a missing one.
     */
    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    public String getResultCount() {
        return resultCount == null ? "" : resultCount;
    }

    public String getResultMsg() {
        return resultMsg == null ? "" : resultMsg;
    }

    public void setBody(List<RealNameBody> body) {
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
