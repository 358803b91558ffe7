package com.belrifen.lib.model.body;

public class WeiXinRechargeH5Body {
    private String mwebUrl;

    public String getMwebUrl() {
        return mwebUrl == null ? "" : mwebUrl;
    }
}
