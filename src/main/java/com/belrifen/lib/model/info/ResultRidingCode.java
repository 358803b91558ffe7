/*
 * Holds a result code, a message and a riding code. Each getter returns an empty string in place
 * of null, so an absent ridingCode reads as "".
 */
package com.belrifen.lib.model.info;

/**
 * 返回骑行码
 *
 */
public class ResultRidingCode {
    private String resultCode;//XXX-000 成功，其他异常
    private String resultMsg;
    private String ridingCode;

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    public String getResultMsg() {
        return resultMsg == null ? "" : resultMsg;
    }

    /**
     * Empty whenever no code was set.
     */
    public String getRidingCode() {
        return ridingCode == null ? "" : ridingCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setRidingCode(String ridingCode) {
        this.ridingCode = ridingCode;
    }
}
