/*
 * Holds one page of payment order entries plus the page number, page size and total, which read
 * back as empty strings when unset.
 */
package com.belrifen.lib.model.body;

import com.belrifen.lib.model.info.PaymentOrderInfo;

import java.util.List;

public class PaymentOrderBody {
    private String pageNo;
    private String pageSize;
    private String total;
    private List<PaymentOrderInfo> tranInfos;

    public String getPageNo() {
        return pageNo == null ? "" : pageNo;
    }

    public String getPageSize() {
        return pageSize == null ? "" : pageSize;
    }

    public String getTotal() {
        return total == null ? "" : total;
    }

    /**
     * Returns the list as stored, so it is null before setTranInfos is called; only the paging
     * strings get an empty-string fallback.
     */
    public List<PaymentOrderInfo> getTranInfos() {
        return tranInfos;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(String total) {
        // The total is whatever string was set; nothing here checks it against the size of the
        // entry list.
        this.total = total;
    }

    public void setTranInfos(List<PaymentOrderInfo> tranInfos) {
        this.tranInfos = tranInfos;
    }
}
