/*
 * Holds the h5url and pageInfo strings, each returned as an empty string rather than null when
 * unset; setters store values unchanged.
 */
package com.belrifen.lib.model.body;

public class CmbRechargeBody {
    private String h5url;
    private String pageInfo;

    public String getH5url() {
        return h5url == null ? "" : h5url;
    }

    public String getPageInfo() {
        return pageInfo == null ? "" : pageInfo;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }
}
