/*
 * Pairs a token string with a CustInfo record. Both getters return the stored references as they
 * are, so either can be null until set.
 */
package com.belrifen.travel.bean.model.body;

import com.belrifen.travel.bean.model.info.CustInfo;

public class LoginBody {
    private String token;
    private CustInfo cust_info;

    public CustInfo getCust_info() {
        return cust_info;
    }

    public String getToken() {
        return token;
    }

    public void setCust_info(CustInfo cust_info) {
        this.cust_info = cust_info;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
