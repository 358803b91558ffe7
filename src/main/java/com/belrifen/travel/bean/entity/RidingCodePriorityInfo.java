/*
 * Describes one payment method in a priority list: its name, an int image value, the bound account
 * and whether it is selected.
 */
package com.belrifen.travel.bean.entity;

/**
 * 乘车码缴费优先级列表bean类
 */

public class RidingCodePriorityInfo {

    private String payMethod ;//缴费方式
    private int payMethodImg ;//缴费方式图标
    private String payMethodNum ;//绑定的账号
    private boolean check ;//是否选中

    public String getPayMethod() {
        return payMethod;
    }

    public int getPayMethodImg() {
        return payMethodImg;
    }

    public String getPayMethodNum() {
        return payMethodNum;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * check starts false. Nothing here keeps other entries in a list unchecked; that is left to
     * whoever calls setCheck.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayMethodImg(int payMethodImg) {
        this.payMethodImg = payMethodImg;
    }

    public void setPayMethodNum(String payMethodNum) {
        this.payMethodNum = payMethodNum;
    }
}
