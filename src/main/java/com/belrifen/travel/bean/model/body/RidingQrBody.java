/*
 * Holds one qrCode string; the only setter, setEqCode, writes that field.
 */
package com.belrifen.travel.bean.model.body;

public class RidingQrBody {

    String qrCode;

    public String getQrCode() {
        return qrCode;
    }

    public void setEqCode(String eqCode) {
        this.qrCode = eqCode;
    }

}
