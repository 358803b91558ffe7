/*
 * Holds a sign string and a card number string; both getters return an empty string in place of
 * null, and the setters store values unchanged.
 */
package com.belrifen.lib.model.body;

public class OpenTcardBody {
    private String sign;
    private String cardNo;

    public String getCardNo() {
        return cardNo == null ? "" : cardNo;
    }

    public String getSign() {
        return sign == null ? "" : sign;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
