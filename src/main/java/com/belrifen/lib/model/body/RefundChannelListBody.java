/*
 * Holds an account number and a channel id as strings; both getters return an empty string when
 * their field is unset.
 */
package com.belrifen.lib.model.body;

public class RefundChannelListBody {
    private String acctNo;
    private String channelId;

    public String getAcctNo() {
        return acctNo == null ? "" : acctNo;
    }

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
