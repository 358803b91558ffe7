/*
 * Wraps one checkECard string whose getter substitutes an empty string for null.
 */
package com.belrifen.travel.bean.model.body;

public class CheckECardBody {

    String checkECard;

    public String getCheckECard() {
        return (checkECard != null) ? checkECard : "";
    }

    public void setCheckECard(String checkECard) {
        this.checkECard = checkECard;
    }
}
