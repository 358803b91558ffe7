/*
 * Serializable holder of a city name and whether it is opened. The flag is kept as a String, so
 * callers compare text rather than a boolean.
 */
package com.belrifen.travel.bean.entity;

import java.io.Serializable;

/**
 * 开通城市列表bean类
 */

public class RidingCodeCityInfo implements Serializable{

    private String cityName ;//城市名
    private String isDredge ;//是否开通

    public String getCityName() {
        return cityName;
    }

    public String getIsDredge() {
        return isDredge;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIsDredge(String isDredge) {
        this.isDredge = isDredge;
    }


}
