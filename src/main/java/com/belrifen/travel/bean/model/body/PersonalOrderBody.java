/*
 * Holds a list of PersonalOrderInfo entries. The accessors are named orderInfos but read and write
 * the single orderList field, sharing the same list reference.
 */
package com.belrifen.travel.bean.model.body;

import com.belrifen.travel.bean.model.info.PersonalOrderInfo;

import java.io.Serializable;
import java.util.List;

public class PersonalOrderBody implements Serializable {
    private List<PersonalOrderInfo> orderList;

    public List<PersonalOrderInfo> getOrderInfos() {
        return orderList;
    }

    public void setOrderInfos(List<PersonalOrderInfo> orderInfos) {
        this.orderList = orderInfos;
    }
}
