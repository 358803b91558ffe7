/*
 * Holds one transaction record as nine string fields with plain accessors and no logic. Unlike the
 * bodies that default to empty strings, these getters return null for any field not set, so
 * callers must null-check before use.
 */
package com.belrifen.travel.bean.model.body;

public class RidingCodeTransactionRecordBody {

    private String channelId;
    private String outTradeNo;
    private String status;
    private String tradeId;
    private String tradeNo;
    /**
     * tranAmt and tranTime are kept as text. No conversion to a number or time happens here, so
     * any parsing and its failure handling belong to the caller.
     */
    private String tranAmt;
    private String tranDes;
    private String tranTime;
    private String userId;

    /**
     * Returns the field directly, as every getter in this class does, so the result can be null.
     */
    public String getChannelId() {
        return channelId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getStatus() {
        return status;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public String getTranDes() {
        return tranDes;
    }

    public String getTranTime() {
        return tranTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTranAmt(String tranAmt) {
        this.tranAmt = tranAmt;
    }

    public void setTranDes(String tranDes) {
        this.tranDes = tranDes;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
