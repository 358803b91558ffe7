/*
 * Carries an OpenTcard response: result code, message, count and a list of OpenTcardBody entries.
 * Each is stored as given, with no cross-checks between them.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.OpenTcardBody;

import java.util.List;

/**
 * T卡领用
 *
 */
public class OpenTcardVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<OpenTcardBody> body;

    /**
     * The list is returned as set, possibly null, while the string getters default to "".
     */
    public List<OpenTcardBody> getBody() {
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

    public void setBody(List<OpenTcardBody> body) {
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
