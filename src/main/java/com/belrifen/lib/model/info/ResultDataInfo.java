/*
 * Wraps a response's result code and message together with two signature-related strings. All are
 * stored unchanged and read back with null mapped to an empty string.
 */
package com.belrifen.lib.model.info;

/**
 * 返回数据body信息一级签名验签数据
 *
 */
public class ResultDataInfo {
    private String resultCode;//XXX-000 成功，其他异常
    private String resultMsg;
    private String signBodyData;
    private String signParamData;

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    public String getResultMsg() {
        return resultMsg == null ? "" : resultMsg;
    }

    /**
     * No signing or verification happens here; the signature strings are only carried, and an
     * absent one reads as "".
     */
    public String getSignBodyData() {
        return signBodyData == null ? "" : signBodyData;
    }

    public String getSignParamData() {
        return signParamData == null ? "" : signParamData;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setSignBodyData(String signBodyData) {
        this.signBodyData = signBodyData;
    }

    public void setSignParamData(String signParamData) {
        this.signParamData = signParamData;
    }
}
