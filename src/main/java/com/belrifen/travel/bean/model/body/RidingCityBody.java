/*
 * Holds one city entry as five string fields. Its getters return an empty string in place of null,
 * and its setters store values unchanged.
 */
package com.belrifen.travel.bean.model.body;

public class RidingCityBody {

    private String cityCode;
    private String cityIcon;
    private String cityName;
    private String id;
    private String remarks;

    /**
     * For example, a body whose cityCode was never set gives "" here, so string methods such as
     * isEmpty can be called on the result without a null check.
     */
    public String getCityCode() {
        return null == cityCode ? "" : cityCode;
    }

    public String getCityIcon() {
        return null == cityIcon ? "" : cityIcon;
    }

    public String getCityName() {
        return null == cityName ? "" : cityName;
    }

    public String getId() {
        return null == id ? "" : id;
    }

    public String getRemarks() {
        return null == remarks ? "" : remarks;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityIcon(String cityIcon) {
        this.cityIcon = cityIcon;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
