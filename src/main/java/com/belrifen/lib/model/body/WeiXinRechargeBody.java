package com.belrifen.lib.model.body;

public class WeiXinRechargeBody {
    private String noncestr;
    private String packageValue;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;

    public String getNoncestr() {
        return noncestr == null ? "" : noncestr;
    }

    public String getPackageValue() {
        return packageValue == null ? "" : packageValue;
    }

    public String getPartnerid() {
        return partnerid == null ? "" : partnerid;
    }

    public String getPrepayid() {
        return prepayid == null ? "" : prepayid;
    }

    public String getSign() {
        return sign == null ? "" : sign;
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }
}
