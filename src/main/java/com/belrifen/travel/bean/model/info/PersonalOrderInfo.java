/*
 * Holds one order as six string fields with plain getters and setters; unset fields read back as
 * null. PersonalOrderBody keeps a list of these.
 */
package com.belrifen.travel.bean.model.info;

public class PersonalOrderInfo {
    /**
     * orderAmt, orderDate and orderTime are stored as text with no parsing or checks. The date and
     * the time are separate fields that are never combined here.
     */
    private String orderAmt;
    private String orderDate;
    private String orderId;
    private String orderState;
    private String orderTime;
    private String orderType;

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
