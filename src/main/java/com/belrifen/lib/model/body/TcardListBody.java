/*
 * Holds seven display and status strings for one Tcard list entry: card name, balance, front and
 * back picture values, an open flag, an open id and an org code. All seven getters return an empty
 * string in place of null.
 */
package com.belrifen.lib.model.body;

public class TcardListBody {
    private String backPic;
    private String balance;
    private String cardName;
    private String isOpen;
    private String openId;
    private String orgCode;
    private String pic;

    public String getBackPic() {
        return backPic == null ? "" : backPic;
    }

    public String getBalance() {
        // The balance is text, so callers parsing it numerically must treat the empty unset value
        // separately.
        return balance == null ? "" : balance;
    }

    public String getCardName() {
        return cardName == null ? "" : cardName;
    }

    /**
     * isOpen is a string flag, not a boolean, so callers test it by string comparison; when unset,
     * it reads as empty.
     */
    public String getIsOpen() {
        return isOpen == null ? "" : isOpen;
    }

    public String getOpenId() {
        return openId == null ? "" : openId;
    }

    public String getOrgCode() {
        return orgCode == null ? "" : orgCode;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public void setBackPic(String backPic) {
        this.backPic = backPic;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
