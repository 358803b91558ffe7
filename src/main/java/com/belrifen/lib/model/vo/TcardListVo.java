/*
 * Wraps a TcardList query response: result code, message, count and a list of TcardListBody
 * entries. The string getters return "" for unset fields.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.TcardListBody;

import java.util.List;

/**
 * T卡列表查询
 *
 */
public class TcardListVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<TcardListBody> body;

    /**
     * Returns the list unchanged or null; callers must guard against null before iterating.
     */
    public List<TcardListBody> getBody() {
        return body;
    }

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    /**
     * Kept as text and never derived from the list size.
     */
    public String getResultCount() {
        return resultCount == null ? "" : resultCount;
    }

    public String getResultMsg() {
        return resultMsg == null ? "" : resultMsg;
    }

    public void setBody(List<TcardListBody> body) {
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
