/*
 * Holds one refund channel row for the refund screen: channel id, account number and a "0"/"1"
 * selection flag, all kept as strings and changed only through the plain setters.
 */
package com.belrifen.travel.bean.entity;

/**
 *
 * Description:退款渠道列表项
 *
 */
public class ChannelListItemInfo {

  private String channelId;  // 1:支付宝 2:微信
  private String isSelect;   // 0:未选中 1:选中
  private String acctNo;     // 渠道账户号

  public String getAcctNo() {
    return acctNo;
  }

  public String getChannelId() {
    return channelId;
  }

  public String getIsSelect() {
    return isSelect;
  }

  public void setAcctNo(String acctNo) {
    this.acctNo = acctNo;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public void setIsSelect(String isSelect) {
    this.isSelect = isSelect;
  }
}
