/*
 * Wraps a response whose body is a plain list of strings rather than typed entries, alongside a
 * result code, a message and a count. The string fields read back as "" when unset.
 */
package com.belrifen.lib.model.vo;

import java.util.List;

/**
 * 辅助查询数据
 *
 */
public class CommonVo {

    private String resultCode;
    private String resultMsg;
    private String resultCount;
    private List<String> body;

    /**
     * The list itself has no fallback and is null until set.
     */
    public List<String> getBody() {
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

    public void setBody(List<String> body) {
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
