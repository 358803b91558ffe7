/*
 * Holds the response to a card issue request as a result code, a message, a count and a list of
 * UpdateCardIssuerBody entries, all stored unchanged by the setters.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.UpdateCardIssuerBody;

import java.util.List;

/**
 * 卡介质发卡
 *
 */
public class UpdateCardIssuerVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<UpdateCardIssuerBody> body;

    /**
     * Returns null if no list was set; the string getters below return "" instead of null.
     */
    public List<UpdateCardIssuerBody> getBody() {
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

    public void setBody(List<UpdateCardIssuerBody> body) {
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
