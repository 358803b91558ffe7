// Stand-in for the city picker library's CityConfig (library not served): the picker's title,
// button colours, levels and the province/city it opens on, set through the Builder.
package com.lljjcoder.citywheel;

public class CityConfig {

    /** PRO_CITY: pick a province, then one of its cities (no district). */
    public enum WheelType {
        PRO_CITY
    }

    String title;
    WheelType wheelType;
    String confirmTextColor;
    String cancelTextColor;
    String province;
    String city;

    public String getTitle() {
        return title;
    }

    public WheelType getWheelType() {
        return wheelType;
    }

    public String getConfirmTextColor() {
        return confirmTextColor;
    }

    public String getCancelTextColor() {
        return cancelTextColor;
    }

    public String getDefaultProvinceName() {
        return province;
    }

    public String getDefaultCityName() {
        return city;
    }

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder setCityWheelType(WheelType wheelType) {
            config.wheelType = wheelType;
            return this;
        }

        /** Wrap-around scrolling of a wheel; the lists of this picker do not wrap. */
        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder confirTextColor(String color) {
            config.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            config.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            config.province = province;
            return this;
        }

        public Builder city(String city) {
            config.city = city;
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
