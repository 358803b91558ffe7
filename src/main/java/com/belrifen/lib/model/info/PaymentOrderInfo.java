/*
 * Describes a single online payment order and holds each amount both in fen and in yuan, as
 * separate strings. Setters store values verbatim, and getters return an empty string for unset
 * fields. The two forms of an amount are never derived from each other here, so a caller that sets
 * tranAmt must also set tranAmtYuan itself to keep them in step.
 */
package com.belrifen.lib.model.info;

/**
 *   12.在线支付订单(onlineCode/pay_order)
 *
 */
public class PaymentOrderInfo {
    private String payChannel;//支付渠道
    private String outTradeNo;//内部支付订单号
    private String tranAmt;//订单金额(分)
    private String tranAmtYuan;//订单金额(元)
    private String tranSno;//订单流水号
    private String tranStat;//状态 0:未支付1:已支付-1:支付失败
    private String receivableAmt;//到账金额(分)
    private String receivableAmtYuan;//到账金额(元)
    private String tranDate;//订单日期（网点）

    public String getOutTradeNo() {
        return outTradeNo == null ? "" : outTradeNo;
    }

    public String getPayChannel() {
        return payChannel == null ? "" : payChannel;
    }

    public String getReceivableAmt() {
        return receivableAmt == null ? "" : receivableAmt;
    }

    public String getReceivableAmtYuan() {
        return receivableAmtYuan == null ? "" : receivableAmtYuan;
    }

    /**
     * Returns the fen figure as text, for example "150" for an order whose yuan figure is "1.50".
     * Any such pairing depends entirely on whoever filled both fields.
     */
    public String getTranAmt() {
        return tranAmt == null ? "" : tranAmt;
    }

    public String getTranAmtYuan() {
        return tranAmtYuan == null ? "" : tranAmtYuan;
    }

    public String getTranDate() {
        return tranDate == null ? "" : tranDate;
    }

    public String getTranSno() {
        return tranSno == null ? "" : tranSno;
    }

    /**
     * An unset status reads as "", which is none of 0, 1 or -1.
     */
    public String getTranStat() {
        return tranStat == null ? "" : tranStat;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setReceivableAmt(String receivableAmt) {
        this.receivableAmt = receivableAmt;
    }

    public void setReceivableAmtYuan(String receivableAmtYuan) {
        this.receivableAmtYuan = receivableAmtYuan;
    }

    public void setTranAmt(String tranAmt) {
        this.tranAmt = tranAmt;
    }

    public void setTranAmtYuan(String tranAmtYuan) {
        this.tranAmtYuan = tranAmtYuan;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public void setTranSno(String tranSno) {
        this.tranSno = tranSno;
    }

    public void setTranStat(String tranStat) {
        this.tranStat = tranStat;
    }
}
