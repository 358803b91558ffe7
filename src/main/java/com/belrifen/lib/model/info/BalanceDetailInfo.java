/*
 * Holds one entry of account balance detail as plain strings. Each field is written through its
 * setter and read back through a getter that turns an unset (null) field into an empty string, so
 * readers never see null. No field is validated, converted or tied to another field. Amounts,
 * status codes and flag codes are stored exactly as given.
 */
package com.belrifen.lib.model.info;

/**
 * 账户余额明细  9.账户明细（account/detail）
 *
 */
public class BalanceDetailInfo {
    private String createTime;//创建时间等同于创建时间
    private String orderNo;// 外部订单号
    private String tranAmtYuan;//订单金额元
    private String orderStat;// 状态（0000：交易成功）
    private String mrchId;//充值商户编号
    private String refundFlag;// 退款标志（Y可以退款;N不可以退款）
    private String custId;// 后台定义的左券用户id
    private String payChannel;// 01：微信门禁充值,02：微信在线充值,03：支付宝门禁充值,04	：支付宝在线充值

    /**
     * Returns "" rather than null when unset. Every getter below uses the same fallback, so an
     * empty string cannot be told apart from a value that was never set.
     */
    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public String getCustId() {
        return custId == null ? "" : custId;
    }

    public String getMrchId() {
        return mrchId == null ? "" : mrchId;
    }

    public String getOrderNo() {
        return orderNo == null ? "" : orderNo;
    }

    public String getOrderStat() {
        return orderStat == null ? "" : orderStat;
    }

    public String getPayChannel() {
        return payChannel == null ? "" : payChannel;
    }

    public String getRefundFlag() {
        return refundFlag == null ? "" : refundFlag;
    }

    public String getTranAmtYuan() {
        return tranAmtYuan == null ? "" : tranAmtYuan;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setMrchId(String mrchId) {
        this.mrchId = mrchId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStat(String orderStat) {
        this.orderStat = orderStat;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }

    public void setTranAmtYuan(String tranAmtYuan) {
        this.tranAmtYuan = tranAmtYuan;
    }
}
