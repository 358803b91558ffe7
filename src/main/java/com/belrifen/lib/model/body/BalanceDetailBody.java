/*
 * Holds one page of balance detail entries together with paging values. The page number, size and
 * total are strings that read back as empty when unset, while the entry list is returned as
 * stored.
 */
package com.belrifen.lib.model.body;

import com.belrifen.lib.model.info.BalanceDetailInfo;

import java.util.List;

public class BalanceDetailBody {
    private String pageNo;
    private String pageSize;
    private List<BalanceDetailInfo> rechargeInfos;
    private String total;

    public String getPageNo() {
        return pageNo == null ? "" : pageNo;
    }

    public String getPageSize() {
        return pageSize == null ? "" : pageSize;
    }

    /**
     * Returns the stored list reference itself, so it is null until setRechargeInfos is called,
     * and changes made through it are seen by this object.
     */
    public List<BalanceDetailInfo> getRechargeInfos() {
        return rechargeInfos;
    }

    public String getTotal() {
        // The total is text. For example, Integer.parseInt on the empty string returned when it is
        // unset throws, so callers should check for empty before parsing.
        return total == null ? "" : total;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setRechargeInfos(List<BalanceDetailInfo> rechargeInfos) {
        this.rechargeInfos = rechargeInfos;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
