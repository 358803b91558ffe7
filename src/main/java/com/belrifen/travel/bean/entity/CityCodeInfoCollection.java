/*
 * Holds a list of CityCodeInfo entries, stored and returned as given and null until set.
 */
package com.belrifen.travel.bean.entity;

import java.util.List;

/**
 * 城市编码集合
 */

public class CityCodeInfoCollection {

    private List<CityCodeInfo> cityList ;

    public List<CityCodeInfo> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityCodeInfo> cityList) {
        this.cityList = cityList;
    }
}
