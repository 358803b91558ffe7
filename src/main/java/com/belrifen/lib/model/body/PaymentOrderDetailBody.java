/*
 * Holds eleven strings for one payment order: two channel values, a trade number and a serial
 * number, two amounts each in two forms, the date and the status. Every getter returns an empty
 * string when its field is unset, and every setter stores its argument unchanged. No field is
 * computed from another.
 */
package com.belrifen.lib.model.body;

public class PaymentOrderDetailBody {
    private String channel;
    private String outTradeNo;
    private String payChannel;
    private String receivableAmt;
    /**
     * The Yuan form of the receivable amount is set on its own, and nothing here keeps it
     * consistent with receivableAmt. A caller changing one must set the other to keep them
     * matching; the same holds for tranAmt and tranAmtYuan.
     */
    private String receivableAmtYuan;
    private String tcardNo;
    private String tranAmt;
    private String tranAmtYuan;
    /**
     * The date is an unparsed string, and its format is whatever the setter received.
     */
    private String tranDate;
    private String tranSno;
    /**
     * The status is kept as text, so comparisons against it are string comparisons, and an unset
     * status reads as empty.
     */
    private String tranStat;

    public String getChannel() {
        return channel == null ? "" : channel;
    }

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

    public String getTcardNo() {
        return tcardNo == null ? "" : tcardNo;
    }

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

    public String getTranStat() {
        return tranStat == null ? "" : tranStat;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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

    public void setTcardNo(String tcardNo) {
        this.tcardNo = tcardNo;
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
